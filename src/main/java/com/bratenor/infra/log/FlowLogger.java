package com.bratenor.infra.log;

import android.util.Log;

/**
 * Logs the app's flow milestones (init, quit, level and mode changes). These lines are printed
 * whatever the minimum level is, so the flow can be followed in any build.
 */
public class FlowLogger {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FLOW);

    public static void i(Object... msg) {
        LOG.print(Log.INFO, msg, true);
    }

    public static void e(Object... msg) {
        LOG.print(Log.ERROR, msg, true);
    }
}
