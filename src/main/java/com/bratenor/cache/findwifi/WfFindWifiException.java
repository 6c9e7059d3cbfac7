package com.bratenor.cache.findwifi;

import com.bratenor.xcpt.WfException;

/**
 * A find-WiFi search that cannot be made (bad arguments, no data).
 */
public class WfFindWifiException extends WfException
{
    private static final long serialVersionUID = 1L;

    public WfFindWifiException(String msg)
    {
        super(msg);
    }
}
