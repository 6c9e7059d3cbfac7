package com.bratenor.sdk.common;

/**
 * Why an internet search ended.
 */
public enum WeFiSearchEndReason
{
}
