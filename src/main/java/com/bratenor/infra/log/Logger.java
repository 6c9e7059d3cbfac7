package com.bratenor.infra.log;

/**
 * Static view of the log gate that LoggerWrapper keeps: one minimum level, as android.util.Log's
 * levels (2 verbose ... 6 error), for every section.
 */
public class Logger {

    public static int getMinLogLevel() {
        return LoggerWrapper.getMinLogLevel();
    }

    /** True when a line of the given level would be printed. */
    public static boolean isLevelAllowed(LogSection section, int level) {
        return level >= LoggerWrapper.getMinLogLevel();
    }
}
