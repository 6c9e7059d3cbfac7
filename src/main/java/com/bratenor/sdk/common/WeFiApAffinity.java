package com.bratenor.sdk.common;

/**
 * What an access point is to the user (home, work, ...).
 */
public enum WeFiApAffinity
{
    APA_NONE,
    APA_HOME_OR_FRIEND,
    APA_WORKPLACE,
    APA_MOBILE_HOTSPOT,
    APA_OTHER_LOCAL
}
