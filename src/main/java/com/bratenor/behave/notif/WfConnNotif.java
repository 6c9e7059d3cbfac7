/*
 * An immutable notice that a connection of one type came up or went down, timed at construction.
 * WfBehaviorMgr ends its running session on every such notice and starts a real one when connected
 * is true.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TConnType;

/** A connection of the given type started or ended. */
public class WfConnNotif extends BaseNotif
{
    private final TConnType mConnType;
    private final boolean mConnected;

    public static WfConnNotif Create(TConnType connType, boolean connected)
    {
        return new WfConnNotif(connType, connected);
    }

    private WfConnNotif(TConnType connType, boolean connected)
    {
        mConnType = connType;
        mConnected = connected;
    }

    public TConnType GetConnType()
    {
        return mConnType;
    }

    public boolean IsConnected()
    {
        return mConnected;
    }
}
