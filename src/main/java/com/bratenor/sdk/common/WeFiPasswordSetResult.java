package com.bratenor.sdk.common;

/**
 * Result of setting a network password.
 */
public enum WeFiPasswordSetResult
{
}
