package com.bratenor.types.core;

/**
 * The user's own choice for an access point.
 */
public enum TUserPreference {
    UPRF_NONE,
    UPRF_BLACKLIST
}
