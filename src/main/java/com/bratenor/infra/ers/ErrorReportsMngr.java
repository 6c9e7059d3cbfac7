package com.bratenor.infra.ers;

import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.srvr.WfReportsUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the app's error reports. Each report is logged and kept: in memory (the last
 * MAX_KEPT_REPORTS) and, when the app's home directory can be reached, as a text file in its
 * REPORTS_DIR folder. A report holds the time, the thread, the caller's details, the last app
 * state that eventsLstnr() was told of, and the stack. sendAllErrors hands the files to the crash
 * server. Nothing here ever throws to the caller.
 */
public class ErrorReportsMngr {

    public static final String REPORTS_DIR = "error_reports";
    static final int MAX_KEPT_REPORTS = 50;

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
    private static final List<String> s_reports = new ArrayList<String>();
    private static volatile Object s_lastState;
    private static int s_count;

    /**
     * Listens for the app's state: init and onWiFiStateChanged keep the state for the next
     * reports; getType names it ERROR_REPORTS_MNGR; every other event is ignored.
     */
    private static final WeFiEventsLstnr s_eventsLstnr = (WeFiEventsLstnr) Proxy.newProxyInstance(
            WeFiEventsLstnr.class.getClassLoader(), new Class<?>[] { WeFiEventsLstnr.class },
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if (method.getDeclaringClass() == Object.class) {
                        if (name.equals("equals")) {
                            return proxy == args[0];
                        }
                        return name.equals("hashCode") ? (Object) System.identityHashCode(proxy) : "ErrorReportsMngr.eventsLstnr";
                    }
                    if (name.equals("getType")) {
                        return WeFiEventsLstnrType.ERROR_REPORTS_MNGR;
                    }
                    if ((name.equals("init") || name.equals("onWiFiStateChanged")) && args.length == 1) {
                        s_lastState = args[0];
                    }
                    return null;
                }
            });

    /** Reports an error the app caught. */
    public static void errorReport(Throwable t, Object... details) {
        report("error", t, details);
    }

    /** Reports a state the developers hold to be impossible. */
    public static void developerForcedError(Throwable t, Object... details) {
        report("developer", t, details);
    }

    /** Sends the kept report files to the crash server; the uploader deletes those it accepted. */
    public static void sendAllErrors(String crashServerUrl) {
        try {
            File home = WeFiUtil.getHomeDir();
            if (home != null) {
                WfReportsUploader.SendErrorReports(new File(home, REPORTS_DIR), crashServerUrl);
            }
        } catch (Throwable e) {
            LOG.e("sending error reports failed: ", e);
        }
    }

    public static WeFiEventsLstnr eventsLstnr() {
        return s_eventsLstnr;
    }

    private static void report(String kind, Throwable t, Object[] details) {
        try {
            String text = BaseUtil.buildStr(
                    "time=", WeFiTimeType.Y_MONTH_DAY_TIME_MS.gmtTimeFromUtcMillis(System.currentTimeMillis()), " GMT\n",
                    "kind=", kind, "\n",
                    "thread=", Thread.currentThread().getName(), "\n",
                    "details=", BaseUtil.buildStr(details), "\n",
                    "state=", s_lastState, "\n",
                    t == null ? "" : Log.getStackTraceString(t));
            LOG.e("Error report: ", text);
            keep(text);
        } catch (Throwable e) {
            Log.e("WeFi_INFRA", "error report lost", e);
        }
    }

    private static synchronized void keep(String text) throws Exception {
        s_reports.add(text);
        if (s_reports.size() > MAX_KEPT_REPORTS) {
            s_reports.remove(0);
        }
        File home = WeFiUtil.getHomeDir();
        if (home != null) {
            File dir = new File(home, REPORTS_DIR);
            if (dir.isDirectory() || dir.mkdirs()) {
                String name = BaseUtil.buildStr("err_", System.currentTimeMillis(), "_", s_count++, ".txt");
                OutputStream out = new FileOutputStream(new File(dir, name));
                try {
                    out.write(text.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
        }
    }
}
