/*
 * Checks timers from WeFiTimeFactory: each started timer calls its observer once with its own
 * context, a cancelled one never does, and a throwing callback does not stop later timers.
 * Starting a one-shot timer a second time must throw WfException. The other test sets the default
 * time zone and checks LocalTime against the system clock.
 */
package com.bratenor.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WfTimerTest
{
    /**
     * Distinct context objects, told apart by identity in the callback.
     */
    private static final WfUnknownItf A = new WfUnknownItf() { };
    private static final WfUnknownItf B = new WfUnknownItf() { };
    private static final WfUnknownItf C = new WfUnknownItf() { };

    @Test
    public void timersFireOnceWithTheirContextUnlessCancelledAndSurviveAFailingCallback() throws Exception
    {
        TimeFactoryItf factory = WeFiTimeFactory.unq();
        final List<WfUnknownItf> fired = Collections.synchronizedList(new ArrayList<WfUnknownItf>());
        final CountDownLatch last = new CountDownLatch(1);
        WfTimerObserverItf observer = new WfTimerObserverItf()
        {
            @Override
            public void Timer_OnTime(WfUnknownItf context)
            {
                fired.add(context);
                // C is due last, so the latch opens only after the other timers had their chance.
                if (context == C)
                    last.countDown();
                if (context == A)
                    throw new IllegalStateException("callback failure must not stop the timer thread");
            }
        };
        WfTimerItf failing = factory.CreateTimer();
        // A is due after 1 ms and its callback throws, yet C must still fire afterwards.
        failing.Start(1, observer, A);
        WfTimerItf cancelled = factory.CreateTimer();
        cancelled.Start(20, observer, B);
        // Cancelled before its 20 ms are up, so B never reaches fired.
        cancelled.Cancel();
        // Fires after both others were due, on the same thread.
        factory.CreateTimer().Start(40, observer, C);

        assertTrue(last.await(10, TimeUnit.SECONDS));
        // Two entries, A and C, with B absent.
        assertEquals(2, fired.size());
        assertTrue(fired.contains(A));
        try
        {
            failing.Start(1, observer, A);
            fail("a one-shot timer started twice");
        }
        catch (WfException expected)
        {
        }
    }

    @Test
    public void localTimeIsWallClockShiftedByTheZone()
    {
        TimeZone saved = TimeZone.getDefault();
        try
        {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            // LocalTime is read before currentTimeMillis, so the difference is at most the
            // 7,200,000 ms shift of the zone.
            long diff = WeFiTimeFactory.unq().LocalTime() - System.currentTimeMillis();
            // The lower bound leaves a minute of slack for a slow run.
            assertTrue(diff > 2 * 3600000L - 60000 && diff <= 2 * 3600000L);
        }
        finally
        {
            // The default zone is shared by the whole JVM, so it is restored even when the
            // assertion fails.
            TimeZone.setDefault(saved);
        }
    }
}
