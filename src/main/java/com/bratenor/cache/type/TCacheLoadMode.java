package com.bratenor.cache.type;

/**
 * How a cache files manager loads: at once on the caller's thread, or on a background thread that
 * ends with WfCacheFileMgrObserverItf.CacheFileMgr_OnAsyncLoadComplete.
 */
public enum TCacheLoadMode
{
    CLM_SYNCHRONIC,
    CLM_ASYNCHRONIC
}
