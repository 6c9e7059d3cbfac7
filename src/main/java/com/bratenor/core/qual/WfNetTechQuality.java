package com.bratenor.core.qual;

import com.bratenor.types.qual.TNetTech;

/**
 * The default quality (H) of each network technology, as the quality (QE) file gives it.
 */
public class WfNetTechQuality
{
    private final int[] mDefaults = new int[TNetTech.values().length];

    public static WfNetTechQuality Create()
    {
        return new WfNetTechQuality();
    }

    public void SetDefault(TNetTech tech, int defaultH)
    {
        mDefaults[tech.ordinal()] = defaultH;
    }

    public int GetDefault(TNetTech tech)
    {
        return mDefaults[tech.ordinal()];
    }
}
