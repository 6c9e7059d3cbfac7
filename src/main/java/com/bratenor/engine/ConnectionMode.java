/*
 * Declares the per-event callbacks a connection mode handles, on top of the settings, AP manager,
 * server talker and community cache observer interfaces it extends, so that one object can be
 * registered with all of those sources. Most OS events carry an OSState. The RSSI, scan,
 * user-present, quit and init events carry no arguments. BaseConnectionMode gives each method
 * declared here an empty body.
 */
package com.bratenor.engine;

import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;

/**
 * The engine's events: OS state changes, polling, scans, the core's AP manager, server talk,
 * community cache and settings, and the requests of the app. ConnectionSwitcher receives them
 * and hands them to the current connection mode, which implements the same set.
 */
public interface ConnectionMode extends SettingChangeLstnrItf, ApMgrObserverItf, ServerTalkerObserverItf,
		CommunityCacheObserverItf
{
	void onWiFiStateChanged(OSState newState);

	void onCellServiceStateChanged(OSState newState);

	/**
	 * Receives the caller's current time in milliseconds; implementations compare it with their
	 * own stored times.
	 */
	void doPollingActionsOnEngineCore(long currentTime);

	void onUGMUpdateFinished(boolean tagSuccessfully, WeFiAPInfo activeAP, WeANDSFApCategories newCat, WeFiApAffinity affinity);

	void onWiFiRssiChanged();

	void onCellDataActivityChanged(OSState newState);

	void onCellDataStateChanged(OSState newState);

	void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid);

	void onCellPhoneTypeChanged(OSState newState);

	void onWiMaxStateChanged(OSState newState);

	void onCellTypeChanged(OSState newState);

	void onScanReceived();

	void onScreenStateChanged(OSState newState);

	void onUserPresentReceived();

	/**
	 * Takes the base class rather than this interface, so both sides of a switch must be
	 * BaseConnectionMode subclasses.
	 */
	void onConnectionModeChanged(BaseConnectionMode prevConMode, BaseConnectionMode nextConMode);

	void onConnectRequest(WeFiAPInfo ap, String pswd, boolean isRequestedByUser);

	void onWeFiQuit();

	void onCidOrBsidChanged(OSState newState);

	void onLacOrNidChanged(OSState newState);

	void onCellSidChanged(OSState newState);

	void onCellSignalStrengthChanged(OSState newState);

	void onAirplaneModeChanged(OSState newState);

	void onFirstRunAfterCrash();

	void onEngineInitComplete();

	void onInternetTestStart(AccessPointItf currentAp);

	void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetRes);

	void refreshScanByUser();

	void onDataAvailableChanged(OSState newState);

	void onBatteryStateChanged(OSState newState);

	void setNewConnectionMode(boolean isAuto);

	void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles);

	void sendStatisticsEvent(WeFiStatEventsITF statEvent);

	void onSetUserPreference(WeFiSpotPreference userPref);

	void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList);

	void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList);
}
