package com.bratenor.conf.wrap;

import com.bratenor.types.hes.TEncMode;

/**
 * Pairs an encryption mode with the "enc_mode" text that stores it in the spot preference array.
 */
public class WfEncModeString
{
    private final TEncMode mEncMode;
    private final String mConfigValue;

    public static WfEncModeString Create(TEncMode encMode, String configValue)
    {
        return new WfEncModeString(encMode, configValue);
    }

    private WfEncModeString(TEncMode encMode, String configValue)
    {
        mEncMode = encMode;
        mConfigValue = configValue;
    }

    public TEncMode GetEncMode()
    {
        return mEncMode;
    }

    public String GetConfigValue()
    {
        return mConfigValue;
    }
}
