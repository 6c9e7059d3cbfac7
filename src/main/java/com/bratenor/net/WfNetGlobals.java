package com.bratenor.net;

/**
 * Holds the platform's network factory, installed once at engine start (EnginePrefs).
 */
public class WfNetGlobals
{
    private static WfNetFactoryItf mFactory;

    public static void SetFactory(WfNetFactoryItf factory)
    {
        mFactory = factory;
    }

    public static WfNetFactoryItf GetFactory()
    {
        return mFactory;
    }
}
