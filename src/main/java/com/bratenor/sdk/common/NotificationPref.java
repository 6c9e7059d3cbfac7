package com.bratenor.sdk.common;

import com.bratenor.infra.WeFiPrefsDefaults;

/**
 * Which notifications the user wants, as held in the curInetNotif setting ("0", "1" or "2").
 * DEFAULT_VALUE stands for any other stored value.
 */
public enum NotificationPref
{
    ALWAYS_SHOW(0),
    SHOW_RECOMMENDED_OR_REQUIRED(1),
    NEVER_SHOW(2),
    DEFAULT_VALUE(-1);

    private final int m_prefsValue;

    NotificationPref(int prefsValue)
    {
        m_prefsValue = prefsValue;
    }

    /**
     * The curInetNotif value for this preference; for DEFAULT_VALUE, the default setting's.
     */
    public int getPrefsValue()
    {
        if (this == DEFAULT_VALUE)
        {
            return Integer.parseInt(WeFiPrefsDefaults.getInstance().engine_getNotificationSetting());
        }
        return m_prefsValue;
    }
}
