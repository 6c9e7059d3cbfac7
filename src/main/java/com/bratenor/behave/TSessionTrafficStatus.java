package com.bratenor.behave;

/** Whether a session saw traffic of its own. */
public enum TSessionTrafficStatus
{
    STS_NO_TRAFFIC,
    STS_HAS_TRAFFIC
}
