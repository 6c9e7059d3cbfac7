package com.bratenor.sdk.common;

/**
 * The user's preference for a spot.
 */
public enum WeFiUserPreference
{
    UPRF_NONE,
    UPRF_BLACKLIST
}
