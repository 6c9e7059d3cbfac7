package com.bratenor.types.sys;

/**
 * Whether the cellular data connection is on.
 */
public enum TCellCardState {
    CCS_OFF,
    CCS_ON
}
