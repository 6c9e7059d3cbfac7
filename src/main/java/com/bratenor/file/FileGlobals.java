package com.bratenor.file;

/**
 * Holds the platform's file factory. The engine installs it once at start (EnginePrefs); the core
 * reaches files only through it.
 */
public class FileGlobals
{
    private static FileFactoryItf mFactory;

    public static void SetFactory(FileFactoryItf factory)
    {
        mFactory = factory;
    }

    public static FileFactoryItf GetFactory()
    {
        return mFactory;
    }
}
