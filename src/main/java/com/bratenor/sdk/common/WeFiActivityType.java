package com.bratenor.sdk.common;

/**
 * GUI screens, reported in ActivityOpenedEvent statistics.
 */
public enum WeFiActivityType
{
    HOME_SCREEN_ACTIVITY,
    TUTORIAL_ACTIVITY,
    SETTINGS_ACTIVITY,
    FIND_WIFI_ACTIVITY,
    ACCOUNTS_SCREEN_ACTIVITY
}
