package com.bratenor.sqlite;

/**
 * Holds the platform's SQLite factory, installed once at engine start (EnginePrefs). The core
 * keeps no database, so the factory offers nothing yet.
 */
public class WfSqliteGlobals
{
    private static WfSqliteFactoryItf mFactory;

    public static void SetFactory(WfSqliteFactoryItf factory)
    {
        mFactory = factory;
    }

    public static WfSqliteFactoryItf GetFactory()
    {
        return mFactory;
    }
}
