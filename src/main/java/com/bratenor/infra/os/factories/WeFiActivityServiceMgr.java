package com.bratenor.infra.os.factories;

import android.content.Context;

/**
 * ActivityManagerItf for the system's activity manager of the given context. The app calls none of
 * its members, so it holds none.
 */
public class WeFiActivityServiceMgr implements ActivityManagerItf
{
    public WeFiActivityServiceMgr(Context ctx)
    {
    }
}
