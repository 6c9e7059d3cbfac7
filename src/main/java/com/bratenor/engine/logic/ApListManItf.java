package com.bratenor.engine.logic;

import com.bratenor.engine.EngineState;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's access point list: reads the scans, keeps the list the app sees and the active
 * access point, and passes the connection's steps and the user's tags on to the core.
 */
public interface ApListManItf
{
	// The access points of the last scan, as Beacons for the core
	ArrayList<BeaconItf> readScanResults();

	// The core's access point table changed
	void onScanChanged();

	// The access point the Wi-Fi is connected or connecting to, by the OS state
	void updateActiveAp(OSState osState, EngineState engineState);

	AccessPointItf activeAp();

	// The visible access points, best first; the list itself, emptied while Wi-Fi is off
	ArrayList<AccessPointItf> apList();

	WeFiWiFiAvailability wifiAvailability();

	void SetAssociateResult(AccessPointItf ap, boolean success);

	void SetDhcpResult(AccessPointItf ap, boolean success);

	void setWifiDisconnected(WiFiState prevState);

	void setUgmCategory(WeFiAPInfo ap, WeANDSFApCategories category);

	void setAffinity(WeFiAPInfo ap, WeFiApAffinity affinity);

	// The app shows only these access points; null or empty shows all
	void setFilter(List<WeFiAPInfo> aps);

	boolean hasFilter();
}
