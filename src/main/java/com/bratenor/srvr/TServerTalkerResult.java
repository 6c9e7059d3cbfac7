package com.bratenor.srvr;

/** How a server conversation ended. */
public enum TServerTalkerResult
{
    STR_SUCCESS,
    STR_FAILURE
}
