package com.bratenor.infra.wifi;

/**
 * The Wi-Fi radio's state as the engine follows it: the adapter's on/off transitions, then the
 * supplicant's connection steps.
 */
public enum WiFiState {
    UNKNOWN,
    ENABLING,
    DISABLING,
    DISABLED,
    DISCONNECTED,
    ASSOCIATING,
    OBTAINING_IPADDR,
    CONNECTED
}
