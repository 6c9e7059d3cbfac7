/*
 * Serves local wall-clock time and one-shot timers. unq creates the single instance, whose one
 * Timer thread runs every callback in turn, so a slow callback delays all the others.
 */
package com.bratenor.cross.factories.time;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * The Java time factory, installed by EnginePrefs: the system clock, and timers that all fire on
 * one daemon thread of a java.util.Timer.
 */
public class WeFiTimeFactory implements TimeFactoryItf
{
    private static final String module = "Time";
    private static WeFiTimeFactory mUnique;

    private final Timer mTimer = new Timer("WfTimer", true);

    public static synchronized WeFiTimeFactory unq()
    {
        if (mUnique == null)
            mUnique = new WeFiTimeFactory();
        return mUnique;
    }

    private WeFiTimeFactory()
    {
    }

    @Override
    public long LocalTime()
    {
        long now = System.currentTimeMillis();
        // Adds the time zone's offset at that instant, daylight saving included. Under UTC+2 that
        // adds 7,200,000 ms, so the value is no longer plain UTC epoch time.
        return now + TimeZone.getDefault().getOffset(now);
    }

    @Override
    public WfTimerItf CreateTimer()
    {
        return new OneShot();
    }

    private class OneShot implements WfTimerItf
    {
        private TimerTask mTask;
        /**
         * Set by the first Start or by Cancel, so each timer fires at most once and cannot be
         * restarted.
         */
        private boolean mUsed;

        @Override
        public synchronized void Start(int timeoutMilli, final WfTimerObserverItf observer, final WfUnknownItf context)
                throws WfException
        {
            if (mUsed)
                throw new WfException("Timer already started");
            mUsed = true;
            mTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // An escaping exception would end the timer thread and with it every timer.
                    try
                    {
                        observer.Timer_OnTime(context);
                    }
                    catch (Throwable t)
                    {
                        if (WfLog.mLevel >= 1)
                            WfLog.Err(module, "Timer callback failed: " + WfLog.GetStackTraceString(t));
                    }
                }
            };
            // Timer.schedule rejects a negative delay, so a negative timeout is raised to 0 and
            // fires at once.
            mTimer.schedule(mTask, Math.max(0, timeoutMilli));
        }

        @Override
        public synchronized void Cancel()
        {
            // Cancelling before Start also blocks any later Start; cancelling after the callback
            // has run has no effect.
            mUsed = true;
            if (mTask != null)
                mTask.cancel();
        }
    }
}
