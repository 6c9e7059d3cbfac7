package com.bratenor.sdk.common;

/**
 * Why a connect attempt ended.
 */
public enum WeFiConnectEndReason
{
    SUCCESS,
    UNKNOWN,
    WIFI_DISABLED
}
