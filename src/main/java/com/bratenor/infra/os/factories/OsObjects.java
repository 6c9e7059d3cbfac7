package com.bratenor.infra.os.factories;

import android.content.Context;

import com.bratenor.infra.SingleWeFiApp;

/**
 * Holds the one OS objects factory of the application. The GUI and the engine share it, so the
 * first factory installed for an application stays; a later init for the same application leaves
 * it in place.
 */
public class OsObjects
{
    private static OsObjectsItf s_factory;
    private static Context s_app;

    public static synchronized void init(OsObjectsItf factory)
    {
        Context app = SingleWeFiApp.getInstance().App();
        if (s_factory == null || s_app != app)
        {
            s_factory = factory;
            s_app = app;
        }
    }

    /**
     * Null until a factory is installed.
     */
    public static synchronized OsObjectsItf factory()
    {
        return s_factory;
    }
}
