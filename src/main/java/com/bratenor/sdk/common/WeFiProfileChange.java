package com.bratenor.sdk.common;

/**
 * Change made to a Wi-Fi profile.
 */
public enum WeFiProfileChange
{
    PROFILE_REMOVED
}
