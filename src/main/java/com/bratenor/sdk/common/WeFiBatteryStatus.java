package com.bratenor.sdk.common;

/**
 * Charging state of the battery.
 */
public enum WeFiBatteryStatus
{
    UNKNOWN,
    CHARGING,
    DISCHARGING,
    NOT_CHARGING,
    FULL
}
