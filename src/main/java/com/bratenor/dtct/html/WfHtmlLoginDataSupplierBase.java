package com.bratenor.dtct.html;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps the captive-portal login recipes by SSID: for each SSID the login data of its pages, in
 * page order. Subclasses register them in BuildSpecialCases.
 */
public abstract class WfHtmlLoginDataSupplierBase
{
    private HashMap<String, ArrayList<WfHtmlLoginDataItf>> mLoginData;

    protected WfHtmlLoginDataSupplierBase()
    {
    }

    protected void Construct()
    {
        mLoginData = new HashMap<String, ArrayList<WfHtmlLoginDataItf>>();
    }

    public abstract void BuildSpecialCases();

    /** A later registration of the same SSID replaces the earlier one. SSIDs match case-insensitively. */
    protected void AddLoginData(String ssid, ArrayList<WfHtmlLoginDataItf> loginData)
    {
        mLoginData.put(Key(ssid), loginData);
    }

    /** @return The pages of the SSID's recipe, or null when it has none. */
    public ArrayList<WfHtmlLoginDataItf> GetLoginData(String ssid)
    {
        return ssid == null ? null : mLoginData.get(Key(ssid));
    }

    private static String Key(String ssid)
    {
        return ssid.toLowerCase(Locale.US);
    }
}
