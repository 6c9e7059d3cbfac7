package com.bratenor.types.sys;

/**
 * Whether the device shares its connection as a mobile hotspot.
 */
public enum TMobileHotspotState {
    MHS_UNKNOWN,
    MHS_DISABLED,
    MHS_ENABLED
}
