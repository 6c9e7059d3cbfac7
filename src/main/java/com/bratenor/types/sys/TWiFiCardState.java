package com.bratenor.types.sys;

/**
 * Whether the Wi-Fi card is on.
 */
public enum TWiFiCardState {
    WCS_OFF,
    WCS_ON
}
