package com.bratenor.types.sys;

/**
 * The device's radio mode.
 */
public enum TDeviceOperationMode {
    DOM_NORMAL,
    DOM_AIRPLANE
}
