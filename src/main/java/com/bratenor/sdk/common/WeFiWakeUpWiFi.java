package com.bratenor.sdk.common;

/**
 * Whether automatic Wi-Fi wake-up is on.
 */
public enum WeFiWakeUpWiFi
{
    ON,
    OFF
}
