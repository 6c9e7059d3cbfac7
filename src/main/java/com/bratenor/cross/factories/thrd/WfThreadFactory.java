/*
 * Runs each WfAsyncItf's StartLongOperation on a new daemon thread named WfAsync and logs the
 * outcome. LaunchAsyncOperation returns at once, without waiting for the operation.
 */
package com.bratenor.cross.factories.thrd;

import com.bratenor.logger.WfLog;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.WfAsyncItf;

/**
 * The Java thread factory, installed by EnginePrefs: each async operation gets its own daemon
 * thread.
 */
public class WfThreadFactory implements ThreadsFactoryItf
{
    private static final String module = "Thrd";

    @Override
    public void LaunchAsyncOperation(final WfAsyncItf operation)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    int ret = operation.StartLongOperation();
                    // A nonzero result is only logged, and only at log level 2 or higher.
                    if (ret != 0 && WfLog.mLevel >= 2)
                        WfLog.Warn(module, "Async operation returned " + ret);
                }
                catch (Throwable t)
                {
                    // Any Throwable is caught, so the failure goes to the core log with its stack
                    // trace instead of reaching the thread's default handler.
                    if (WfLog.mLevel >= 1)
                        WfLog.Err(module, "Async operation failed: " + WfLog.GetStackTraceString(t));
                }
            }
        }, "WfAsync");
        thread.setDaemon(true);
        thread.start();
    }
}
