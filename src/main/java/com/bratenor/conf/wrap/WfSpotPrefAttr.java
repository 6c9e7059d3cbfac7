package com.bratenor.conf.wrap;

import com.bratenor.types.core.TUserPreference;

/**
 * Pairs a user preference with the "attr" text that stores it in the spot preference array.
 */
public class WfSpotPrefAttr
{
    private final TUserPreference mPref;
    private final String mConfigAttr;

    public static WfSpotPrefAttr Create(TUserPreference pref, String configAttr)
    {
        return new WfSpotPrefAttr(pref, configAttr);
    }

    private WfSpotPrefAttr(TUserPreference pref, String configAttr)
    {
        mPref = pref;
        mConfigAttr = configAttr;
    }

    public TUserPreference GetPref()
    {
        return mPref;
    }

    public String GetConfigAttr()
    {
        return mConfigAttr;
    }
}
