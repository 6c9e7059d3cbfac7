package com.bratenor.dtct;

import com.bratenor.dtct.html.WfHtmlLoginDataItf;
import com.bratenor.dtct.html.WfHtmlLoginDataSupplierDefault;

import java.util.ArrayList;

/**
 * What a tester may log in with, taken when the tester is made: the network's SSID, the credentials
 * and the HTML login recipe registered for that SSID (null when there is none).
 */
public class WfLoginData
{
    private final String mSsid;
    private final String mUserName;
    private final String mPassword;
    private final ArrayList<WfHtmlLoginDataItf> mHtmlLoginPages;

    public static WfLoginData Create(WfCaptiveConnectDataSupplierItf supplier)
    {
        String ssid = null;
        String user = null;
        String password = null;
        if (supplier != null)
        {
            ssid = supplier.GetSsidString();
            user = supplier.GetUserName();
            password = supplier.GetPassword();
        }
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
            ssid = ssid.substring(1, ssid.length() - 1);
        return new WfLoginData(ssid, user, password, WfHtmlLoginDataSupplierDefault.Create().GetLoginData(ssid));
    }

    private WfLoginData(String ssid, String userName, String password, ArrayList<WfHtmlLoginDataItf> pages)
    {
        mSsid = ssid;
        mUserName = userName;
        mPassword = password;
        mHtmlLoginPages = pages;
    }

    public String GetSsid()
    {
        return mSsid;
    }

    public String GetUserName()
    {
        return mUserName;
    }

    public String GetPassword()
    {
        return mPassword;
    }

    /** The recipe's pages in order, or null. */
    public ArrayList<WfHtmlLoginDataItf> GetHtmlLoginPages()
    {
        return mHtmlLoginPages;
    }
}
