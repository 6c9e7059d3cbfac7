package com.bratenor.sdk.common;

/**
 * Power source of the device.
 */
public enum WeFiPowerSupply
{
    UNPLUGGED,
    AC,
    USB,
    WIRELESS
}
