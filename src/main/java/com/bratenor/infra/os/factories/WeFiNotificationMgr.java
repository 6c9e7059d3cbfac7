package com.bratenor.infra.os.factories;

import android.content.Context;

/**
 * NotificationManagerItf for the system's notification manager of the given context. The app calls
 * none of its members, so it holds none.
 */
public class WeFiNotificationMgr implements NotificationManagerItf
{
    public WeFiNotificationMgr(Context ctx)
    {
    }
}
