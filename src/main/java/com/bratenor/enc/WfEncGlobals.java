package com.bratenor.enc;

/**
 * Holds the platform's cipher factory, installed once at engine start (EnginePrefs).
 */
public class WfEncGlobals
{
    private static WfEncFactoryItf mFactory;

    public static void SetFactory(WfEncFactoryItf factory)
    {
        mFactory = factory;
    }

    public static WfEncFactoryItf GetFactory()
    {
        return mFactory;
    }
}
