/*
 * Loads the saved auto-login choices once in Create and then serves them from memory. Each
 * OnSetAutoLogin updates memory first and then rewrites the whole file, so a failed save loses the
 * choice only across a restart. Reads and writes share the object's lock.
 */
package com.bratenor.core.opn;

import com.bratenor.logger.WfLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps the auto-login choice the user made for each realm, in the file PREFS_FILE of the given
 * folder (one "realm id=true|false" line a realm), so it outlives the community cache's defaults
 * and a restart.
 */
public class WfOpnRealmUserPrefsMgr
{
    private static final String module = "OpnRealm";
    private static final String PREFS_FILE = "opn_realm_prefs.ini";

    private final File mFile;
    /**
     * Maps each realm id to "true" or "false". Load and OnSetAutoLogin fill it, and
     * GetRealmUserPrefs answers from it alone.
     */
    private final Properties mAutoLogin = new Properties();

    public static WfOpnRealmUserPrefsMgr Create(String dir)
    {
        WfOpnRealmUserPrefsMgr self = new WfOpnRealmUserPrefsMgr(dir);
        // Load runs before the object is returned, so it needs no lock.
        self.Load();
        return self;
    }

    private WfOpnRealmUserPrefsMgr(String dir)
    {
        mFile = new File(dir, PREFS_FILE);
    }

    public synchronized void OnSetAutoLogin(String realmId, boolean autoLogin)
    {
        mAutoLogin.setProperty(realmId, String.valueOf(autoLogin));
        // Creates the folder on the first save; if that fails, the IOException below reports it.
        mFile.getParentFile().mkdirs();
        try
        {
            OutputStream out = new FileOutputStream(mFile);
            try
            {
                // Writes every realm's choice, not just this one, so a successful save leaves the
                // file equal to the map.
                mAutoLogin.store(out, null);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err(module, "Cannot save " + mFile + ": " + e.toString());
        }
    }

    /**
     * Null while the user made no choice for the realm.
     */
    public synchronized WfOpnRealmUserPrefsItf GetRealmUserPrefs(String realmId)
    {
        String value = mAutoLogin.getProperty(realmId);
        // Any stored text other than true, in any letter case, reads as false: "TRUE" gives true
        // and "yes" gives false.
        return value == null ? null : new Prefs(Boolean.parseBoolean(value));
    }

    private void Load()
    {
        // No file yet means no choices, so the map stays empty.
        if (!mFile.exists())
            return;
        try
        {
            InputStream in = new FileInputStream(mFile);
            try
            {
                mAutoLogin.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err(module, "Cannot read " + mFile + ": " + e.toString());
        }
    }

    private static class Prefs implements WfOpnRealmUserPrefsItf
    {
        private final boolean mAutoLogin;

        Prefs(boolean autoLogin)
        {
            mAutoLogin = autoLogin;
        }

        @Override
        public boolean AutoLogin()
        {
            return mAutoLogin;
        }
    }
}
