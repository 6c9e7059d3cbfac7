package com.bratenor.infra;

import com.bratenor.infra.ers.ErrorReportsMngr;

/**
 * A named task for WeFiThreadPool's timer: onTimerRun runs when it is due, and an exception from
 * it is filed as an error report.
 */
public abstract class WeFiTimerTask implements Runnable {

    private final String m_name;

    public WeFiTimerTask(String name) {
        m_name = name;
    }

    public abstract void onTimerRun();

    @Override
    public final void run() {
        try {
            onTimerRun();
        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t, "timer task failed: ", m_name);
        }
    }
}
