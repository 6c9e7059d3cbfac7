package com.bratenor.sdk.common;

import com.bratenor.base.WeLog;

/**
 * Whether the Wi-Fi is turned on when the app starts. The value is also the row of the choice in
 * the settings screen and is stored in the preferences.
 */
public enum TurnWiFiOnPref
{
    DONT_TURN_ON(0),
    ALWAYS_TURN_ON(1);

    private final int m_val;

    TurnWiFiOnPref(int val)
    {
        m_val = val;
    }

    public int value()
    {
        return m_val;
    }

    /**
     * Unknown values are logged and become ALWAYS_TURN_ON, the default.
     */
    public static TurnWiFiOnPref fromInt(int val)
    {
        for (TurnWiFiOnPref pref : values())
        {
            if (pref.m_val == val)
            {
                return pref;
            }
        }
        WeLog.ex(new Exception("TurnWiFiOnPref unknown value"), "Value=", val);
        return ALWAYS_TURN_ON;
    }
}
