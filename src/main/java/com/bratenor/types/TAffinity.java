package com.bratenor.types;

/**
 * The user's relation to an access point, as the user or the server tags it.
 */
public enum TAffinity {
    APA_NONE,
    APA_HOME_OR_FRIEND,
    APA_WORKPLACE,
    APA_MY_MOBILE_HOTSPOT,
    APA_LOCAL_OTHER
}
