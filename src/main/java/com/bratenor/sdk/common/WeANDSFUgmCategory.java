package com.bratenor.sdk.common;

/**
 * Venue category the user gives in a UGM venue update.
 */
public enum WeANDSFUgmCategory
{
    NONE,
    ONBOARD,
    OTHER
}
