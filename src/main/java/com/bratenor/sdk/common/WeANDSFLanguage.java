package com.bratenor.sdk.common;

/**
 * Language of a find-Wi-Fi search.
 */
public enum WeANDSFLanguage
{
    ENGLISH,
    THAI
}
