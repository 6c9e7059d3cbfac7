package com.bratenor.sdk.common;

/**
 * What clicking a notification does. Its value rides in the notification's intent extras.
 */
public enum WeFiNotifActionType
{
    ACTION_CONNECT_CAPTIVE(1),
    ACTION_SPOTS_LIST_MOST_AVAILABLE_AP(2),
    ACTION_SPOTS_LIST_ACTIVE_AP(3),
    ACTION_ACCOUNTS_ACTIVITY(4),
    ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP(5),
    ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP(6),
    ACTION_BROWSER_LOGIN(7),
    ACTION_HOME_SCREEN(8),
    ACTION_UGM(9),
    ACTION_SAVE_ACCOUNT_CRED_CONNECTED(10),
    ACTION_SAVE_ACCOUNT_CRED_AVAILABLE(11),
    ACTION_CONNECT_ACCEPT_TERMS_OPN(12),
    ACTION_AUTO_UPDATE(13),
    ACTION_NO_ACTION(14);

    private final int m_value;

    WeFiNotifActionType(int value)
    {
        m_value = value;
    }

    public int getValue()
    {
        return m_value;
    }

    /**
     * Returns null for a value no constant has (such as -1, a missing extra).
     */
    public static WeFiNotifActionType fromIntToEnum(int value)
    {
        for (WeFiNotifActionType type : values())
        {
            if (type.m_value == value)
            {
                return type;
            }
        }
        return null;
    }
}
