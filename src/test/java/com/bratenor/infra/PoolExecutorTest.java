/*
 * Submits four tasks to the ENGINE_CORE pool from the test thread. Three record their index and
 * thread name in a shared list, and the second of these throws after recording. The last one
 * counts down a latch, and the test waits on that latch before comparing the list.
 */
package com.bratenor.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Engine work runs one task at a time, in order, on the thread named "ENGINE_CORE"
 * (ConnectionSwitcher tests that name), and a task that throws doesn't stop the ones after it.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolExecutorTest {

    @Test
    public void tasksRunInOrderOnTheNamedThreadPastAFailure() throws Exception {
        // Synchronized because the pool thread adds entries while the test thread reads the list.
        final List<String> runs = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            new WeFiRunnable(PoolExecutor.ENGINE_CORE, "task" + n) {
                @Override
                public void onRun() throws Exception {
                    runs.add(n + "@" + Thread.currentThread().getName());
                    if (n == 1) {
                        throw new Exception("task 1 fails");
                    }
                }
            }.submitOnThreadPool();
        }
        // Submitted after the three, so its countdown comes after all of them have run in
        // submission order.
        new WeFiRunnable(PoolExecutor.ENGINE_CORE, "last") {
            @Override
            public void onRun() {
                done.countDown();
            }
        }.submitOnThreadPool();

        // The wait is bounded at ten seconds, so a stuck pool fails the test instead of hanging
        // it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The list must hold all three runs, task 1 included although it threw, each on
        // ENGINE_CORE.
        assertEquals("[0@ENGINE_CORE, 1@ENGINE_CORE, 2@ENGINE_CORE]", runs.toString());
    }
}
