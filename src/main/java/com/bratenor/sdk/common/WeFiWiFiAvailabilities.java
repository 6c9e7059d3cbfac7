package com.bratenor.sdk.common;

/**
 * Kinds of Wi-Fi available, most important first.
 */
public enum WeFiWiFiAvailabilities
{
    NONE,
    APPROVED,
    OPEN,
    SPOC,
    OPN_WRONG_CREDENTIALS,
    OPN_ACCEPT_TERMS,
    CAPTIVE
}
