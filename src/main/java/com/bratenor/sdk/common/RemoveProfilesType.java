package com.bratenor.sdk.common;

/**
 * Which Wi-Fi profiles a remove-profiles request deletes.
 */
public enum RemoveProfilesType
{
    REMOVE_ALL,
    REMOVE_OPEN,
    REMOVE_WEFI
}
