package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told when a cache files manager that loads on a background thread (WfEncryptedCacheFilesMgr)
 * has finished.
 */
public interface WfCacheFileMgrObserverItf extends WfUnknownItf
{
    void CacheFileMgr_OnAsyncLoadComplete(WfCacheFilesMgrItf mgr, boolean ok);
}
