package com.bratenor.cache.type;

/**
 * Outcome of one round of community cache downloads, told to CommunityCacheObserverItf.
 */
public enum TCommCacheDownloadResult
{
    CCDR_SUCCESS,
    CCDR_BLOCKED_BY_TRAFFIC_REDUCTION,
    CCDR_GENERAL_FAILURE,
    CCDR_NO_UPDATE_REQUIRED
}
