package com.bratenor.infra.os.factories;

import android.content.Context;

/**
 * WindowManagerItf for the system's window manager of the given context. The app calls none of its
 * members, so it holds none.
 */
public class WeFiWindowManagerMgr implements WindowManagerItf
{
    public WeFiWindowManagerMgr(Context ctx)
    {
    }
}
