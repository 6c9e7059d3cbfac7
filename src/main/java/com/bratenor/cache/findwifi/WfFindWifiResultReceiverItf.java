package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfUnknownItf;

/**
 * Receives the results of ApMgrItf.FindWifi and FindWifiCount.
 */
public interface WfFindWifiResultReceiverItf extends WfUnknownItf
{
}
