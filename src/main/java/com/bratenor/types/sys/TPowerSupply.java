package com.bratenor.types.sys;

/**
 * Where the device draws its power from.
 */
public enum TPowerSupply {
    PWS_BATTERY,
    PWS_EXTERNAL
}
