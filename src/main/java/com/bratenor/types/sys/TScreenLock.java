package com.bratenor.types.sys;

/**
 * Whether the user has set a screen lock.
 */
public enum TScreenLock {
    SCL_NO_LOCK,
    SCL_LOCK
}
