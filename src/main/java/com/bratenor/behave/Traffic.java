/*
 * An immutable reading of received and sent byte counts together with the time it was taken.
 * Instances are built only through Create, and the three values, fixed at construction, are read
 * back through the getters.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/** A reading of the bytes received and sent, with its time. */
public class Traffic implements WfUnknownItf
{
    private final long mRxBytes;
    private final long mTxBytes;
    private final long mTimeMillis;

    public static Traffic Create(long rxBytes, long txBytes, long timeMillis)
    {
        return new Traffic(rxBytes, txBytes, timeMillis);
    }

    private Traffic(long rxBytes, long txBytes, long timeMillis)
    {
        mRxBytes = rxBytes;
        mTxBytes = txBytes;
        mTimeMillis = timeMillis;
    }

    public long GetRxBytes()
    {
        return mRxBytes;
    }

    public long GetTxBytes()
    {
        return mTxBytes;
    }

    public long GetTimeMillis()
    {
        return mTimeMillis;
    }
}
