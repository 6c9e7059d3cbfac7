package com.bratenor.sdk.common;

/**
 * Whether a Wi-Fi profile exists for an access point, and who made it.
 */
public enum WeFiProfileStatus
{
    NO_PROFILE,
    HAS_PROFILE_CREATED_BY_WEFI,
    HAS_PROFILE_NOT_CREATED_BY_WEFI
}
