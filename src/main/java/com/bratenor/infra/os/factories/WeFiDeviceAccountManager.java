package com.bratenor.infra.os.factories;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.bratenor.infra.SingleWeFiApp;

/**
 * Reads the accounts registered on the device through the system AccountManager.
 */
public class WeFiDeviceAccountManager
{
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * The first Google account's name, else the first account's name, else null. Null too when
     * the app may not read the accounts.
     */
    public String getPrimaryAccountName()
    {
        try
        {
            AccountManager accMgr = AccountManager.get(SingleWeFiApp.getInstance().App());
            Account[] accounts = accMgr.getAccountsByType(GOOGLE_ACCOUNT_TYPE);
            if (accounts.length == 0)
            {
                accounts = accMgr.getAccounts();
            }
            return (accounts.length > 0) ? accounts[0].name : null;
        }
        catch (SecurityException e)
        {
            return null;
        }
    }
}
