package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;

/**
 * One access point that a scan saw.
 */
public interface BeaconItf extends WfUnknownItf {
    Ssid GetSsid();

    Bssid GetBssid();

    TEncMode GetEncMode();

    int GetRssi_dBm();

    TBeaconType GetBeaconType();

    /** Whether the device holds a saved profile for it, and who made it. */
    TProfileStatus GetProfileStatus();
}
