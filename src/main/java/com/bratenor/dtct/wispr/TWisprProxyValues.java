package com.bratenor.dtct.wispr;

/** Whether a WISPr gateway announced itself through a proxy notification. */
public enum TWisprProxyValues
{
    WPV_NO_PROXY,
    WPV_PROXY_NOTIFICATION
}
