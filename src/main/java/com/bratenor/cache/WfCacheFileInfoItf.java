package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

/**
 * One community cache file as the server talk saw it: where it was fetched from, where it lies and
 * how its download ended.
 */
public interface WfCacheFileInfoItf extends WfUnknownItf
{
    boolean WasDownLoadedNow();
    String GetFilePath();
    String GetUrl();
    TWfHttpResult GetFileDownloadResult();
}
