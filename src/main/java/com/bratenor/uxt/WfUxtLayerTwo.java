package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/** A layer-two network (Wi-Fi or cell) as UXT records it: its id, properties, last RSSI and whether it is connected. */
public class WfUxtLayerTwo implements WfUnknownItf
{
    protected final TConnType mConnType;
    protected boolean mIsConnected;
    protected byte mLastRssi;
    protected WfUxtNetId mNetId;
    protected byte mNetProp4;
    protected byte mNetProp5;
    protected byte mNetProp6;
    protected byte mNetProp7;
    protected byte mNetProp8;

    protected WfUxtLayerTwo(TConnType connType)
    {
        mConnType = connType;
    }

    protected void ConstructId()
    {
        mNetId = WfUxtNetId.Create();
    }
}
