package com.bratenor.infra;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The running build's versions: the package's version code and name from the manifest, and the
 * EULA version this build asks the user to accept.
 */
public class WeFiVersionManager {

    /** Raised when the EULA text changes, so users accept the new one. */
    private static final int EULA_VERSION = 1;

    public static int versionCode() {
        PackageInfo info = packageInfo();
        return (info == null ? 0 : info.versionCode);
    }

    public static String weFiVer() {
        PackageInfo info = packageInfo();
        return (info == null ? "" : info.versionName);
    }

    public static int getEULAVersion() {
        return EULA_VERSION;
    }

    private static PackageInfo packageInfo() {
        try {
            Context ctx = SingleWeFiApp.getInstance().App();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
