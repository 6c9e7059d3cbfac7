package com.bratenor.thrd;

/**
 * Holds the platform's thread factory, installed once at engine start (EnginePrefs).
 */
public class ThreadsGlobals
{
    private static ThreadsFactoryItf mFactory;

    public static void SetFactory(ThreadsFactoryItf factory)
    {
        mFactory = factory;
    }

    public static ThreadsFactoryItf GetFactory()
    {
        return mFactory;
    }
}
