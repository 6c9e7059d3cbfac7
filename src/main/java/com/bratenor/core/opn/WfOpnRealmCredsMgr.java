/*
 * Stores and reads OPN realm credentials through the config. Each call opens the realm's key,
 * works on it and closes it again, so no key stays open between calls. SetCredentials writes the
 * user, the password and a cleared wrong-creds flag. SetWrongCreds changes only the flag. GetCreds
 * reads all three into a fixed Creds object.
 */
package com.bratenor.core.opn;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Keeps the credentials of each OPN realm in the confidential part of the configuration, one key
 * a realm (WfConfStr.mWeFiParamsPath/realms/&lt;realm id&gt;), so they survive a restart.
 */
public class WfOpnRealmCredsMgr
{
    private static final String module = "OpnRealm";
    private static final String USER = "user";
    private static final String PASSWORD = "password";

    public static WfOpnRealmCredsMgr Create()
    {
        return new WfOpnRealmCredsMgr();
    }

    private WfOpnRealmCredsMgr()
    {
    }

    /**
     * Null stands for empty. New credentials are not known to be wrong.
     */
    public void SetCredentials(String realmId, String username, String password) throws WfException
    {
        // Opening can throw before the try, and then there is no key to close. Once the key is
        // open, finally closes it even if a write fails.
        WfConfigKeyItf key = OpenKey(realmId);
        try
        {
            key.SetString(USER, username == null ? "" : username);
            key.SetString(PASSWORD, password == null ? "" : password);
            // Clearing the flag means newly entered credentials count as not wrong until
            // SetWrongCreds marks them again.
            key.SetInt32(WfConfStr.wrong_creds, 0);
        }
        finally
        {
            key.Close();
        }
    }

    public void SetWrongCreds(String realmId, boolean wrongCreds) throws WfException
    {
        WfConfigKeyItf key = OpenKey(realmId);
        try
        {
            key.SetInt32(WfConfStr.wrong_creds, wrongCreds ? 1 : 0);
        }
        finally
        {
            key.Close();
        }
    }

    /**
     * Null when none were set for the realm, or when the configuration cannot be read.
     */
    public WfOpnRealmCredsItf GetCreds(String realmId)
    {
        try
        {
            WfConfigKeyItf key = OpenKey(realmId);
            try
            {
                // A missing user is what tells credentials never set apart from empty ones, which
                // SetCredentials stores as "".
                String user = key.GetString(USER);
                if (user == null)
                    return null;
                String password = key.GetString(PASSWORD);
                Integer wrong = key.GetInt32(WfConfStr.wrong_creds);
                // A missing password reads as empty, and a missing flag as not wrong.
                return new Creds(user, password == null ? "" : password, wrong != null && wrong.intValue() != 0);
            }
            finally
            {
                key.Close();
            }
        }
        catch (WfException e)
        {
            // Read failures are logged at level 1 and up. Callers cannot tell them apart from a
            // realm with no credentials.
            if (WfLog.mLevel >= 1)
                WfLog.Err(module, "Cannot read credentials of realm " + realmId + ": " + e.toString());
            return null;
        }
    }

    private static WfConfigKeyItf OpenKey(String realmId) throws WfException
    {
        // The realm id is used as given as the last part of the path.
        String path = WfConfStr.mWeFiParamsPath + "/" + WfConfStr.realms + "/" + realmId;
        WfConfigKeyItf key = CoreFactory.GetConfig().CreateByAbsolutePath(path);
        // The key is returned open, and each caller closes it in its finally block.
        key.Open();
        return key;
    }

    /**
     * A snapshot: a later SetWrongCreds or SetCredentials does not change a Creds already handed
     * out.
     */
    private static class Creds implements WfOpnRealmCredsItf
    {
        private final String mUser;
        private final String mPassword;
        private final boolean mWrong;

        Creds(String user, String password, boolean wrong)
        {
            mUser = user;
            mPassword = password;
            mWrong = wrong;
        }

        @Override
        public String GetUserName()
        {
            return mUser;
        }

        @Override
        public String GetPassword()
        {
            return mPassword;
        }

        @Override
        public boolean HasWrongCreds()
        {
            return mWrong;
        }
    }
}
