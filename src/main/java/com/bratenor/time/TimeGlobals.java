package com.bratenor.time;

/**
 * Holds the platform's time factory, installed once at engine start (EnginePrefs).
 */
public class TimeGlobals
{
    private static TimeFactoryItf mFactory;

    public static void SetFactory(TimeFactoryItf factory)
    {
        mFactory = factory;
    }

    public static TimeFactoryItf GetFactory()
    {
        return mFactory;
    }
}
