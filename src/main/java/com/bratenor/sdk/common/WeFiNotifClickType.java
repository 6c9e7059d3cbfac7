package com.bratenor.sdk.common;

/**
 * Which notification the user clicked, for the click statistics. Its value rides in the notification's intent extras.
 */
public enum WeFiNotifClickType
{
    NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED(1),
    NCT_SPOC_WHILE_NOT_CONNECTED(2),
    NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED(3),
    NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED(4),
    NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET(5),
    NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED(6),
    NCT_CONNECTED_TO_WIFI_WITH_INTERNET(7),
    NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET(8),
    NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET(9),
    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS(10),
    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS(11),
    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED(12),
    NCT_SAVE_WISPR_CREDENTIALS(13),
    NCT_AUTO_UPDATE(14),
    NCT_NO_INTERNET_WHILE_WAKEUP_ON(15),
    NCT_CONNECTED_TO_WIMAX(16),
    NCT_CONNECTED_TO_WIFI_UGM(17);

    private final int m_value;

    WeFiNotifClickType(int value)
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
    public static WeFiNotifClickType fromIntToEnum(int value)
    {
        for (WeFiNotifClickType type : values())
        {
            if (type.m_value == value)
            {
                return type;
            }
        }
        return null;
    }
}
