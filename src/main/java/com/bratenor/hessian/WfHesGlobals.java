package com.bratenor.hessian;

/**
 * Holds the platform's Hessian factory, installed once at engine start (EnginePrefs).
 */
public class WfHesGlobals
{
    private static WfHesFactoryItf mFactory;

    public static void SetFactory(WfHesFactoryItf factory)
    {
        mFactory = factory;
    }

    public static WfHesFactoryItf GetFactory()
    {
        return mFactory;
    }
}
