/*
 * Accumulates per-app counters. OnTraffic adds byte deltas and feeds the throughput calculator,
 * the foreground pair sums the time spent in the foreground, and the install handlers count
 * events. Clone builds a copy field by field, with the throughput copied into the clone's own
 * calculator. Identity rests on the id alone.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ThroughputCalculator;

/**
 * One application's use of a network: its traffic and throughput, its time in the foreground and
 * its install events. Apps are equal when their ids are, so an app can be a map key.
 */
public class WfUxtApp
{
    private int mId;
    private long mRx;
    private long mTx;
    private ThroughputCalculator mThroughput = ThroughputCalculator.Create();
    /**
     * Zero means the app is not in the foreground; OnSentToBackground resets it to zero.
     */
    private long mForegroundSince;
    private long mForegroundMilli;
    private int mInstalled;
    private int mUninstalled;
    private int mUpgraded;

    public static WfUxtApp Create(int id)
    {
        WfUxtApp self = new WfUxtApp();
        self.mId = id;
        return self;
    }

    public static WfUxtApp Clone(WfUxtApp other)
    {
        WfUxtApp clone = Create(other.mId);
        clone.mRx = other.mRx;
        clone.mTx = other.mTx;
        // Copied into the clone's own calculator rather than shared, so later traffic on one app
        // does not move the other.
        clone.mThroughput.Copy(other.mThroughput);
        clone.mForegroundSince = other.mForegroundSince;
        clone.mForegroundMilli = other.mForegroundMilli;
        clone.mInstalled = other.mInstalled;
        clone.mUninstalled = other.mUninstalled;
        clone.mUpgraded = other.mUpgraded;
        return clone;
    }

    private WfUxtApp()
    {
    }

    /**
     * The id is the hash and equality key, so change it only while the app is in no hashed
     * collection.
     */
    public void SetId(int id)
    {
        mId = id;
    }

    public void OnTraffic(long currTime, long currRx, long currTx, long prevTime, long prevRx, long prevTx)
    {
        mThroughput.SetThroughput(currTime, currRx, currTx, prevTime, prevRx, prevTx);
        // The totals grow by the difference between readings: prevRx 1000 and currRx 1500 add 500.
        mRx += currRx - prevRx;
        mTx += currTx - prevTx;
    }

    public void OnBroughtToForeground(long timestamp)
    {
        mForegroundSince = timestamp;
    }

    public void OnSentToBackground(long timestamp)
    {
        // For example, foreground at 1000 and background at 4000 add 3000; a second background
        // call adds nothing, because the start is then zero.
        if (mForegroundSince > 0)
            mForegroundMilli += timestamp - mForegroundSince;
        mForegroundSince = 0;
    }

    public void OnInstalled()
    {
        mInstalled++;
    }

    public void OnUninstalled()
    {
        mUninstalled++;
    }

    public void OnUpgraded()
    {
        mUpgraded++;
    }

    @Override
    public int hashCode()
    {
        return mId;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof WfUxtApp && ((WfUxtApp) obj).mId == mId;
    }
}
