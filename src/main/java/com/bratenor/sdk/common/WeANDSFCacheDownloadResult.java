package com.bratenor.sdk.common;

/**
 * Outcome of a community-cache download, as listeners receive it.
 */
public enum WeANDSFCacheDownloadResult
{
    SUCCESS,
    BLOCKED_BY_TRAFFIC_REDUCTION,
    GENERAL_FAILURE,
    NO_UPDATE_REQUIRED
}
