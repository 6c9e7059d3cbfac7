package com.bratenor.infra.os.factories;

import android.content.Context;

/**
 * WiFiObserverMethods for the system's Wi-Fi state and scan events of the given context. The app
 * calls none of its members, so it holds none.
 */
public class WeFiWiFiObserver implements WiFiObserverMethods
{
    public WeFiWiFiObserver(Context ctx)
    {
    }
}
