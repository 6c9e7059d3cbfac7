package com.bratenor.sdk.common;

/**
 * State of the Wi-Fi, as the GUI shows it.
 */
public enum WeFiWiFiState
{
    UNKNOWN,
    DISABLED,
    DISABLING,
    ENABLING,
    IDLE,
    SEARCHING,
    ASSOCIATING,
    DHCP_PHASE,
    CHECKING_INTERNET,
    INTERNET,
    NO_INTERNET
}
