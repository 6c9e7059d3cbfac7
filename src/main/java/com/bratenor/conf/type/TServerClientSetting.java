package com.bratenor.conf.type;

/**
 * Who decided an on/off setting kept in the configuration as a number. The server's choice is
 * stored as 0 or 1; the user's choice takes other numbers, so that a later server value does not
 * overwrite it (WfProvCacheFileReader).
 */
public enum TServerClientSetting
{
    SCS_DISABLED_BY_SERVER(0),
    SCS_ENABLED_BY_SERVER(1),
    SCS_DISABLED_BY_USER(2),
    SCS_ENABLED_BY_USER(3);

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
