package com.bratenor.cache.opn;

import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.core.AccessPointItf;

/**
 * Finds the OPN record of a Wi-Fi network among the Wi-Fi records of an OPN file.
 */
public interface WfOpnPickWifiItf extends WfUnknownItf
{
    void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record);
    WfOpnRecord PickRecord(AccessPointItf ap);
    WfOpnRecord PickRecord(WfWifiPlaceItf place);
}
