package com.bratenor.types.core;

/**
 * The language in which find-Wi-Fi results are asked for.
 */
public enum TLanguage {
    LNG_ENGLISH,
    LNG_THAI
}
