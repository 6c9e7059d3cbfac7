package com.bratenor.sdk.common;

/**
 * How an operator realm logs in.
 */
public enum WeFiOpnRealmType
{
    CREDENTIALS,
    ACCEPT_TERMS
}
