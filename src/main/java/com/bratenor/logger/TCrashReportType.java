package com.bratenor.logger;

/**
 * The kind of crash report the core files through WfLog.CreateCrashReport.
 */
public enum TCrashReportType {
    CRT_EXCEPTION
}
