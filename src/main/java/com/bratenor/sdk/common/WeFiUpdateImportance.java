package com.bratenor.sdk.common;

/**
 * How important an available software update is.
 */
public enum WeFiUpdateImportance
{
    OPTIONAL,
    RECOMMENDED,
    MANDATORY
}
