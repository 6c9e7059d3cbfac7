package com.bratenor.infra.os.factories;

import android.content.Context;

/**
 * ConnectivityMngrItf for the system's connectivity manager of the given context. The app calls
 * none of its members, so it holds none.
 */
public class WeFiConnectivityMgr implements ConnectivityMngrItf
{
    public WeFiConnectivityMgr(Context ctx)
    {
    }
}
