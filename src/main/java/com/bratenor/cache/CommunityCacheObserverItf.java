package com.bratenor.cache;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

import java.util.ArrayList;

/**
 * Told by CommunityCacheMgr when its files are loaded or downloaded. CommCache_OnChange follows
 * every (re)load, with the files downloaded for it (empty when none were).
 */
public interface CommunityCacheObserverItf extends WfUnknownItf
{
    void CommCache_OnLoadStart();
    void CommCache_OnLoadComplete();
    void CommCache_OnDownloadStart();
    void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result);
    void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result);
    void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> filesFullPath);
}
