package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;

/**
 * A cache files manager that loads its files at once, on the caller's thread.
 */
public abstract class WfSimpleCacheFilesMgr extends WfCacheFilesMgr
{
    protected WfSimpleCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
    {
        super(maxFiles, observer);
    }

    @Override
    public TCacheLoadMode StartLoading()
    {
        LoadSynchronously();
        return TCacheLoadMode.CLM_SYNCHRONIC;
    }
}
