package com.bratenor.sdk.common;

/**
 * State of the community-cache download that the engine reports to its clients.
 */
public enum CommCacheState
{
    DOWNLOAD_START,
    DOWNLOAD_COMPLETE
}
