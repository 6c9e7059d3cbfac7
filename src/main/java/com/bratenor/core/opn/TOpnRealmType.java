package com.bratenor.core.opn;

/**
 * Kind of an OPN realm: one that logs in with the user's credentials, or one that only needs its
 * terms accepted.
 */
public enum TOpnRealmType
{
    ORT_CREDENTIALS,
    ORT_ACCEPT_TERMS
}
