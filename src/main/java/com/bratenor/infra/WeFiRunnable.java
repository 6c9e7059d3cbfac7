package com.bratenor.infra;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

/**
 * A named engine task: submitOnThreadPool queues it on its PoolExecutor, where onRun runs. An
 * exception from onRun is filed as an error report, so one failed task doesn't stop the queue.
 */
public abstract class WeFiRunnable implements Runnable {

    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    private final PoolExecutor m_executor;
    private final String m_actionName;

    public WeFiRunnable(PoolExecutor executor, String actionName) {
        m_executor = executor;
        m_actionName = actionName;
    }

    public abstract void onRun() throws Exception;

    public void submitOnThreadPool() {
        m_executor.execute(this);
    }

    @Override
    public final void run() {
        try {
            onRun();
        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t, "task failed: ", m_actionName);
        }
    }
}
