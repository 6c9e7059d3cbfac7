package com.bratenor.sdk.common;

/**
 * State of the cellular data connection.
 */
public enum WeFiCellDataState
{
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    SUSPENDED
}
