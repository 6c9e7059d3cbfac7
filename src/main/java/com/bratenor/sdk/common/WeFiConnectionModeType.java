package com.bratenor.sdk.common;

/**
 * The engine's connection mode.
 */
public enum WeFiConnectionModeType
{
    MONITOR,
    AUTO_ON_SCRN_ON,
    AUTO_ON_SCRN_OFF
}
