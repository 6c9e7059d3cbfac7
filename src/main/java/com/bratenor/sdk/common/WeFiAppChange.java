package com.bratenor.sdk.common;

/**
 * Kind of application change the engine reports.
 */
public enum WeFiAppChange
{
}
