package com.bratenor.logger;

import android.util.Log;

import com.bratenor.infra.ers.ErrorReportsMngr;

/**
 * The core's log. mLevel is how much the core prints: 1 Err, 2 Warn, 3 Info, 4 Debug, 5 Noise
 * (higher is more verbose, 0 prints nothing); the engine sets it from its own log level. Callers
 * usually test mLevel before they build a message; each method tests it again. Lines go to
 * android.util.Log under the tag "Wf_" plus the module name.
 */
public class WfLog {

    public static int mLevel;

    public static void Err(String module, Object msg) {
        print(1, Log.ERROR, module, msg);
    }

    public static void Warn(String module, Object msg) {
        print(2, Log.WARN, module, msg);
    }

    public static void Info(String module, Object msg) {
        print(3, Log.INFO, module, msg);
    }

    public static void Debug(String module, Object msg) {
        print(4, Log.DEBUG, module, msg);
    }

    public static void Noise(String module, Object msg) {
        print(5, Log.VERBOSE, module, msg);
    }

    public static String GetStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** Files the failure as an error report; the report also logs it. */
    public static void CreateCrashReport(TCrashReportType type, String msg, Throwable t, String details) {
        ErrorReportsMngr.errorReport(t, type, ": ", msg, ", ", details);
    }

    private static void print(int coreLevel, int androidLevel, String module, Object msg) {
        if (mLevel >= coreLevel) {
            Log.println(androidLevel, "Wf_" + module, String.valueOf(msg));
        }
    }
}
