package com.bratenor.types.hes;

/**
 * The operating system the client runs on.
 */
public enum TOsCode {
    OSC_ANDROID
}
