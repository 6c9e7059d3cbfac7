package com.bratenor.conf.wrap;

import java.util.Arrays;

/**
 * A verification site of the service detection (ServiceDetector): a name, a URL and the bytes its
 * page must hold.
 */
public class WfVerificationSite implements WfVerificationSiteItf
{
    private final String mName;
    private final String mUrl;
    private final byte[] mPattern;

    /**
     * The pattern is the first len bytes of pattern.
     */
    public static WfVerificationSite CreateHome(String name, String url, byte[] pattern, int len)
    {
        return new WfVerificationSite(name, url, Arrays.copyOf(pattern, len));
    }

    private WfVerificationSite(String name, String url, byte[] pattern)
    {
        mName = name;
        mUrl = url;
        mPattern = pattern;
    }

    @Override
    public String GetName()
    {
        return mName;
    }

    @Override
    public String GetUrl()
    {
        return mUrl;
    }

    @Override
    public byte[] GetPattern()
    {
        return mPattern;
    }
}
