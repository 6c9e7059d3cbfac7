package com.bratenor.infra.log;

import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.LogChannel;
import com.bratenor.infra.WeFiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The app's log: one instance per LogSection, printing through android.util.Log under the tag
 * "WeFi_" plus the section name. Levels are android.util.Log's (2 verbose ... 6 error); a line
 * is printed when its level is at or above the one minimum level that setMinLogLevel sets for
 * every section. Arguments are joined with BaseUtil.buildStr, and the stack of a Throwable among
 * them is added. While the file logger is on, every printed line is also appended to
 * LOG_FILE_NAME in the app's home directory.
 */
public class LoggerWrapper implements LogChannel {

    static final String LOG_FILE_NAME = "wefi_log.txt";
    /** A log file that has grown past this size is started afresh. */
    private static final long MAX_LOG_FILE_BYTES = 1024 * 1024;

    private static final Map<LogSection, LoggerWrapper> s_loggers = new EnumMap<LogSection, LoggerWrapper>(LogSection.class);
    private static volatile int s_minLevel = Log.WARN;
    private static boolean s_fileLoggerOn;
    private static OutputStream s_fileOut;
    private static long s_fileBytes;

    private final String m_tag;

    private LoggerWrapper(LogSection section) {
        m_tag = "WeFi_" + section.name();
    }

    public static synchronized LoggerWrapper getLogger(LogSection section) {
        LoggerWrapper logger = s_loggers.get(section);
        if (logger == null) {
            logger = new LoggerWrapper(section);
            s_loggers.put(section, logger);
        }
        return logger;
    }

    public static void setMinLogLevel(int minLevel) {
        s_minLevel = minLevel;
    }

    public static int getMinLogLevel() {
        return s_minLevel;
    }

    public void v(Object... msg) {
        print(Log.VERBOSE, msg, false);
    }

    @Override
    public void d(Object... msg) {
        print(Log.DEBUG, msg, false);
    }

    @Override
    public void ds(Object... msg) {
        if (Log.DEBUG >= s_minLevel) {
            Object[] line = new Object[(msg == null ? 0 : msg.length) + 2];
            line[0] = callerName();
            line[1] = ": ";
            if (msg != null) {
                System.arraycopy(msg, 0, line, 2, msg.length);
            }
            print(Log.DEBUG, line, false);
        }
    }

    public void i(Object... msg) {
        print(Log.INFO, msg, false);
    }

    public void w(Object... msg) {
        print(Log.WARN, msg, false);
    }

    @Override
    public void e(Object... msg) {
        print(Log.ERROR, msg, false);
    }

    /**
     * Turns the file logger on or off for every section. The engine keeps it on while its
     * "zipped file logger" setting is set (by default, and in diagnostic mode).
     */
    public void setFileLogger(boolean on) {
        synchronized (LoggerWrapper.class) {
            s_fileLoggerOn = on;
            if (!on) {
                closeFile();
            }
        }
    }

    /** The file the file logger writes, or null while the app's home directory is unknown. */
    public static File getLogFile() {
        File dir = WeFiUtil.getHomeDir();
        return (dir == null ? null : new File(dir, LOG_FILE_NAME));
    }

    void print(int level, Object[] msg, boolean always) {
        if (!always && level < s_minLevel) {
            return;
        }
        String line = BaseUtil.buildStr(msg);
        Throwable t = firstThrowable(msg);
        if (t != null) {
            line = line + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, m_tag, line);
        writeToFile(level, line);
    }

    private static Throwable firstThrowable(Object[] msg) {
        if (msg != null) {
            for (Object obj : msg) {
                if (obj instanceof Throwable) {
                    return (Throwable) obj;
                }
            }
        }
        return null;
    }

    /** SimpleClassName.method of the first frame outside this class. */
    private static String callerName() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (!frame.getClassName().equals(LoggerWrapper.class.getName())) {
                String cls = frame.getClassName();
                return cls.substring(cls.lastIndexOf('.') + 1) + "." + frame.getMethodName();
            }
        }
        return "";
    }

    private void writeToFile(int level, String line) {
        synchronized (LoggerWrapper.class) {
            if (!s_fileLoggerOn) {
                return;
            }
            try {
                if (s_fileOut == null) {
                    File file = getLogFile();
                    if (file == null) {
                        return;
                    }
                    boolean append = file.length() < MAX_LOG_FILE_BYTES;
                    s_fileOut = new FileOutputStream(file, append);
                    s_fileBytes = append ? file.length() : 0;
                }
                String text = BaseUtil.buildStr(System.currentTimeMillis(), " ", level, " ", m_tag, " ", line, "\n");
                byte[] bytes = text.getBytes("UTF-8");
                s_fileOut.write(bytes);
                s_fileOut.flush();
                s_fileBytes += bytes.length;
                if (s_fileBytes >= MAX_LOG_FILE_BYTES) {
                    closeFile();
                }
            } catch (IOException e) {
                Log.w(m_tag, "file logger stopped", e);
                s_fileLoggerOn = false;
                closeFile();
            }
        }
    }

    private static void closeFile() {
        if (s_fileOut != null) {
            try {
                s_fileOut.close();
            } catch (IOException e) {
                // nothing more can be done with a log file that can't be closed
            }
            s_fileOut = null;
        }
    }
}
