package com.bratenor.sdk.common;

/**
 * State of the cellular service.
 */
public enum WeFiCellServiceState
{
    POWER_OFF,
    IN_SERVICE,
    OUT_OF_SERVICE,
    EMERGENCY_ONLY
}
