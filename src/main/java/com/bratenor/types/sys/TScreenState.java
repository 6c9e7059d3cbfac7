package com.bratenor.types.sys;

/**
 * Whether the screen is on.
 */
public enum TScreenState {
    SST_SCREEN_ON,
    SST_SCREEN_OFF
}
