package com.bratenor.conf.wrap;

import com.bratenor.types.TAffinity;

/**
 * Pairs an affinity with the "affinity" text that stores it in the spot preference array.
 */
public class WfAffinityString
{
    private final TAffinity mAffinity;
    private final String mConfigValue;

    public static WfAffinityString Create(TAffinity affinity, String configValue)
    {
        return new WfAffinityString(affinity, configValue);
    }

    private WfAffinityString(TAffinity affinity, String configValue)
    {
        mAffinity = affinity;
        mConfigValue = configValue;
    }

    public TAffinity GetAffinity()
    {
        return mAffinity;
    }

    public String GetConfigValue()
    {
        return mConfigValue;
    }
}
