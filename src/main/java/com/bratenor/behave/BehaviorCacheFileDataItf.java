package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/** One cache file as the cache data provider gives it. */
public interface BehaviorCacheFileDataItf extends WfUnknownItf
{
}
