package com.bratenor.sdk.common;

/**
 * Data bearer whose traffic is measured.
 */
public enum WeFiDataConnectionType
{
    MOBILE,
    WIFI
}
