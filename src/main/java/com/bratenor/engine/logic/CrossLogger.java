package com.bratenor.engine.logic;

import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.logger.WfLog;

/**
 * Sets how much the core logs through WfLog. Levels here are Android's (2 verbose to 6 error);
 * WfLog counts the other way, from 1 (errors only) to 5 (everything).
 */
public class CrossLogger
{
    private static final int LEVELS_SUM = 7;

    /**
     * Starts the core at the build's default level, until the engine prefs set the stored one.
     */
    public static void init()
    {
        setLoggingLevel(WeFiPrefsDefaults.getInstance().engine_getCrossLogLevel());
    }

    public static int getLogLevel()
    {
        return LEVELS_SUM - WfLog.mLevel;
    }

    public static void setLoggingLevel(int androidLevel)
    {
        WfLog.mLevel = LEVELS_SUM - androidLevel;
    }
}
