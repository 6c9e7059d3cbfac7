package com.bratenor.infra;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The engine's work queues. Each constant runs its tasks one at a time, in order, on its own
 * thread, named as the constant: all engine logic runs on "ENGINE_CORE", so it needs no locks;
 * CROSS hands scan results to the core.
 */
public enum PoolExecutor {
    ENGINE_CORE,
    CROSS;

    private ExecutorService m_executor;

    /** Queues the task on this executor's thread. */
    public synchronized void execute(Runnable task) {
        if (m_executor == null) {
            m_executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, name());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        m_executor.execute(task);
    }
}
