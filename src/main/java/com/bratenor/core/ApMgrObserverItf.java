package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

/**
 * Observer of the AP manager: told of every change of the access point table, with the
 * connection the picker chose next.
 */
public interface ApMgrObserverItf extends WfUnknownItf
{
	// Opaque data the observer keeps with one BSSID
	WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf opaque);

	// Opaque data the observer keeps with all BSSIDs of one SSID group
	WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode encMode, WfUnknownItf opaque);

	// The access point table changed; nextConn is the connection the picker chose, or null
	void ApMgr_OnChange(ConnPickerItemItf nextConn);

	// The connected spot has no internet and should be left
	void ApMgr_ShouldDisconnectFromSpot();
}
