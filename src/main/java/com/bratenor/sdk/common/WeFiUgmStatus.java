package com.bratenor.sdk.common;

/**
 * Whether the user may tag the venue of an access point (UGM).
 */
public enum WeFiUgmStatus
{
    UGMS_UNKNOWN_YET,
    UGMS_NOT_ALLOWED,
    UGMS_ALLOWED
}
