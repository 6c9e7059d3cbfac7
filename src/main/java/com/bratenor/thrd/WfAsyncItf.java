package com.bratenor.thrd;

import com.bratenor.lang.WfUnknownItf;

/**
 * Work launched through ThreadsFactoryItf.LaunchAsyncOperation.
 */
public interface WfAsyncItf extends WfUnknownItf
{
    /**
     * Runs on the background thread; returns 0 on success.
     */
    int StartLongOperation();
}
