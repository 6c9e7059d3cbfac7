package com.bratenor.engine.factory;

import com.bratenor.infra.EnginePrefsItf;

/**
 * Process-wide registry of the engine's shared objects, so each has one instance however it is
 * reached.
 */
public class GlobalFactoriesPool
{
    private static EnginePrefsItf s_enginePrefs;

    /**
     * Null until one is set.
     */
    public static synchronized EnginePrefsItf getEnginePrefFactory()
    {
        return s_enginePrefs;
    }

    public static synchronized void setEnginePrefFactory(EnginePrefsItf enginePrefs)
    {
        s_enginePrefs = enginePrefs;
    }
}
