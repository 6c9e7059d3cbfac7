package com.bratenor.thrd;

import com.bratenor.lang.WfUnknownItf;

/**
 * Runs long core work away from the caller's thread.
 */
public interface ThreadsFactoryItf extends WfUnknownItf
{
    /**
     * Returns at once; the operation's StartLongOperation then runs on a new background thread.
     */
    void LaunchAsyncOperation(WfAsyncItf operation);
}
