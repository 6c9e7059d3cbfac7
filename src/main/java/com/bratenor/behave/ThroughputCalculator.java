package com.bratenor.behave;

/**
 * Throughput from successive traffic readings, in bytes per second: the highest seen, and a
 * weighted average where each sample weighs by its duration.
 */
public class ThroughputCalculator
{
    private long mMaxRx;
    private long mMaxTx;
    private long mRxBytes;
    private long mTxBytes;
    private long mMillis;

    public static ThroughputCalculator Create()
    {
        return new ThroughputCalculator();
    }

    private ThroughputCalculator()
    {
    }

    public void Copy(ThroughputCalculator other)
    {
        mMaxRx = other.mMaxRx;
        mMaxTx = other.mMaxTx;
        mRxBytes = other.mRxBytes;
        mTxBytes = other.mTxBytes;
        mMillis = other.mMillis;
    }

    /** Adds the sample between the previous reading and the current one; a sample of no duration is ignored. */
    public void SetThroughput(long currTime, long currRx, long currTx, long prevTime, long prevRx, long prevTx)
    {
        long millis = currTime - prevTime;
        if (millis <= 0)
            return;
        long rx = Math.max(0, currRx - prevRx);
        long tx = Math.max(0, currTx - prevTx);
        mMaxRx = Math.max(mMaxRx, rx * 1000 / millis);
        mMaxTx = Math.max(mMaxTx, tx * 1000 / millis);
        mRxBytes += rx;
        mTxBytes += tx;
        mMillis += millis;
    }

    public long WAvgRxThrpt()
    {
        return mMillis == 0 ? 0 : mRxBytes * 1000 / mMillis;
    }

    public long WAvgTxThrpt()
    {
        return mMillis == 0 ? 0 : mTxBytes * 1000 / mMillis;
    }

    public long MaxRxThrpt()
    {
        return mMaxRx;
    }

    public long MaxTxThrpt()
    {
        return mMaxTx;
    }
}
