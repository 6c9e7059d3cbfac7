package com.bratenor.infra.os.factories;

import android.content.Context;

/**
 * LayoutInflaterItf for the system's layout inflater of the given context. The app calls none of
 * its members, so it holds none.
 */
public class WeFiLayoutInflaterMgr implements LayoutInflaterItf
{
    public WeFiLayoutInflaterMgr(Context ctx)
    {
    }
}
