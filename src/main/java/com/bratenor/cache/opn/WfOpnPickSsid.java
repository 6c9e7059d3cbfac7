/*
 * Builds an index of OPN records keyed by the SSID text of their canonical names as records are
 * added, then looks up access points and Wi-Fi places through their SSID's string form.
 */
package com.bratenor.cache.opn;

import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;

import java.util.HashMap;

/**
 * Picks Wi-Fi OPN records by SSID; the first record of an SSID wins.
 */
public class WfOpnPickSsid implements WfOpnPickWifiItf
{
    private final HashMap<String, WfOpnRecord> mBySsid = new HashMap<String, WfOpnRecord>();

    public static WfOpnPickSsid Create()
    {
        return new WfOpnPickSsid();
    }

    @Override
    public void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record)
    {
        String ssid = canon.GetSsid();
        if (!mBySsid.containsKey(ssid))
            mBySsid.put(ssid, record);
    }

    @Override
    public WfOpnRecord PickRecord(AccessPointItf ap)
    {
        return Pick(ap.GetSsid());
    }

    @Override
    public WfOpnRecord PickRecord(WfWifiPlaceItf place)
    {
        return Pick(place.GetSsid());
    }

    private WfOpnRecord Pick(Ssid ssid)
    {
        // A null SSID returns null without a lookup; a hit needs the Ssid's toString to equal the
        // stored canonical SSID exactly.
        return ssid == null ? null : mBySsid.get(ssid.toString());
    }
}
