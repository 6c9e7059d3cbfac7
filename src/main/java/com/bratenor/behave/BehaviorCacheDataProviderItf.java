package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/** Cache data the behaviour code reads through WfBehaveMeta. */
public interface BehaviorCacheDataProviderItf extends WfUnknownItf
{
    int BehaviorCacheDataProvider_GetGroupId();

    ArrayList<BehaviorCacheFileDataItf> BehaviorCacheDataProvider_GetCacheFiles(String prefix);
}
