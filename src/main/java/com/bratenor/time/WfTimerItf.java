package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * A one-shot timer. Timer_OnTime runs once on the platform's timer thread, unless Cancel comes
 * first. Cancel never waits for a callback that is already running.
 */
public interface WfTimerItf extends WfUnknownItf
{
    /**
     * @throws WfException when the timer was already started or cancelled
     */
    void Start(int timeoutMilli, WfTimerObserverItf observer, WfUnknownItf context) throws WfException;

    void Cancel();
}
