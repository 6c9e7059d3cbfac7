package com.bratenor.base;

/**
 * Logs an exception caught in the SDK's shared classes, with its stack trace.
 */
public class WeLog {

    public static void ex(Throwable t, Object... msg) {
        BaseLogger.getLogger().e(BaseUtil.buildStr(msg), t);
    }
}
