package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told when a started WfTimerItf fires, with the context given to Start.
 */
public interface WfTimerObserverItf extends WfUnknownItf
{
    void Timer_OnTime(WfUnknownItf context);
}
