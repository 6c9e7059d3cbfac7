package com.bratenor.sdk.common;

/**
 * A source of location fixes, by the provider name the location manager knows it under
 * ("google_api" is the Play-services client behind WeFiLocationMgr).
 */
public enum WeFiLocationProvider
{
    NETWORK("network"),
    GOOGLE_API("google_api"),
    GPS("gps");

    private final String m_name;

    WeFiLocationProvider(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }
}
