package com.bratenor.infra;

import android.content.Context;

import java.io.File;

/**
 * Small helpers shared by the GUI and the engine: file names, the app's home directory, and the
 * caller's stack for log lines and task names.
 */
public class WeFiUtil {

    public static String getGuiPrefsFileName() {
        return "gui_prefs_file";
    }

    /** Marker file in the home directory: present when the install's environment was changed. */
    public static String getCurrentEnvChangedFileName() {
        return "env_changed";
    }

    /** The app's private files directory, where its own files live. */
    public static File getHomeDir(Context ctx) {
        return ctx.getFilesDir();
    }

    /** The home directory of the running app, or null while no app instance is up. */
    public static File getHomeDir() {
        try {
            SingleWeFiApp app = SingleWeFiApp.getInstance();
            Context ctx = (app == null ? null : app.App());
            return (ctx == null ? null : getHomeDir(ctx));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The stack of the caller, one frame a line, starting at the method that called this one. */
    public static String getStackTraceStr() {
        StackTraceElement[] frames = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < frames.length; i++) {
            sb.append(frames[i]).append('\n');
        }
        return sb.toString();
    }
}
