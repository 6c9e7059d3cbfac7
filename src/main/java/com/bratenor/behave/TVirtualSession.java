package com.bratenor.behave;

/** A measurement of a real connection, or a virtual one that continues a real one. */
public enum TVirtualSession
{
    VS_REAL_SESSION,
    VS_VIRTUAL_SESSION
}
