package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;

/**
 * The engine's settings for the community cache, handed to CoreFactory.Create.
 */
public interface WfCacheConfigItf extends WfUnknownItf
{
    boolean EnableCommunityCache();
    CommunityCacheObserverItf GetComCacheObserver();
    int GetMaxApCacheSize();
    int GetMaximumCategoryFiles();
}
