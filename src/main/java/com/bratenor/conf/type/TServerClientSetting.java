package com.bratenor.conf.type;

/**
 * Who decided an on/off setting kept in the configuration as a number. The server's choice is
 * stored as 0 or 1; the user's choice as 10 or 11, as the settings screens store it
 * (SettingsActivity.getUserSettingValue), so that a later server value does not overwrite it
 * (WfProvCacheFileReader). The last digit is the setting.
 */
public enum TServerClientSetting
{
    SCS_DISABLED_BY_SERVER(0),
    SCS_ENABLED_BY_SERVER(1),
    SCS_DISABLED_BY_USER(10),
    SCS_ENABLED_BY_USER(11);

    private final int mValue;

    private TServerClientSetting(int value)
    {
        mValue = value;
    }

    public int FromEnumToInt()
    {
        return mValue;
    }
}
