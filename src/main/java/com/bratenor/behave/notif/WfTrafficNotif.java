/*
 * An immutable notice of the bytes received and sent on one connection type, timed at
 * construction. WfBehaviorMgr adds rx and tx to the running session only when that session's type
 * matches.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TConnType;

/** Bytes moved over a connection since the previous reading. */
public class WfTrafficNotif extends BaseNotif
{
    private final TConnType mConnType;
    private final long mRx;
    private final long mTx;

    public static WfTrafficNotif Create(TConnType connType, long rx, long tx)
    {
        return new WfTrafficNotif(connType, rx, tx);
    }

    private WfTrafficNotif(TConnType connType, long rx, long tx)
    {
        mConnType = connType;
        mRx = rx;
        mTx = tx;
    }

    public TConnType GetConnType()
    {
        return mConnType;
    }

    public long GetRx()
    {
        return mRx;
    }

    public long GetTx()
    {
        return mTx;
    }
}
