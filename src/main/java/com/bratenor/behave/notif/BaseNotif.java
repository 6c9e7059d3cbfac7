package com.bratenor.behave.notif;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.time.TimeGlobals;

/** An event the core tells the behaviour manager of (BehaviorMgrItf.Notify), stamped with its local time. */
public abstract class BaseNotif implements WfUnknownItf
{
    private final long mLocalTime;

    protected BaseNotif()
    {
        mLocalTime = TimeGlobals.GetFactory().LocalTime();
    }

    public long GetLocalTime()
    {
        return mLocalTime;
    }
}
