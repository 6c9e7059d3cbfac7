package com.bratenor.infra;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs WeFiTimerTasks later, on one timer thread shared by the app.
 */
public class WeFiThreadPool {

    private static ScheduledExecutorService s_timer;

    /** Runs the task once, delayMillis from now. */
    public static synchronized void scheduleOneTimeTask(WeFiTimerTask task, long delayMillis) {
        if (s_timer == null) {
            s_timer = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "WeFiTimer");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        s_timer.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
