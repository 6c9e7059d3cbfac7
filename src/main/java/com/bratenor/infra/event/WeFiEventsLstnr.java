package com.bratenor.infra.event;

import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;

import java.util.List;

/**
 * Receives the engine's events, each with the engine state after it. The engine's event listener
 * calls every added one (PopupMan, NotifMan, ...); in the GUI, WeFiTestLevelObserver calls one with
 * what the service sends.
 */
public interface WeFiEventsLstnr
{
	void init(WeFiExtendedState currState);
	void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription);
	void onScanReceived(WeFiExtendedState newState);
	void onWiFiStateChanged(WeFiExtendedState newState);
	void onServerStateChanged(WeFiExtendedState newState);
	void onQuit(WeFiExtendedState newState);
	void onScreenStateChanged(WeFiExtendedState newState);
	void onServerConnectResult(WeFiExtendedState newState, boolean isSuccess);
	WeFiEventsLstnrType getType();
	void onCellTypeChanged(WeFiExtendedState newState);
	void onCellDataActivityChanged(WeFiExtendedState newState);
	void onCellDataStateChanged(WeFiExtendedState newState);
	void onCellServiceStateChanged(WeFiExtendedState newState);
	void onConnectionModeChanged(WeFiExtendedState newState);
	void onNewLocationFoundEvent(WeFiExtendedState state);
	void onCellIdChangedEvent(WeFiExtendedState state);
	void onCellLacChangedEvent(WeFiExtendedState state);
	void onCellSidChangedEvent(WeFiExtendedState state);
	void onCellSignalStrengthChanged(WeFiExtendedState state);
	void onFirstRunAfterCrash(WeFiExtendedState state);
	void onMeasurement(WeFiExtendedState state, WeFiDataConnectionType measuredInterface);
	void onCellPhoneTypeChanged(WeFiExtendedState newState);
	void onAirplaneModeChanged(WeFiExtendedState state);
	void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title, String description, int sizeInBytes);
	void onRequestError(WeFiRequests reqType, WeANDSFResults error);
	void onSettingsChange(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData data);
	void onDataAvailableChanged(WeFiExtendedState state);
	void onBatteryStateChanged(WeFiExtendedState state);
	void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles);
	void onWiMaxtateChanged(WeFiExtendedState state);
	void onStatisticEventSent(WeFiStatEventsITF statEvent, WeFiExtendedState state);
	void onCommCacheDowloadStart();
	void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res);
	void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr);
	void onUGMUpdateFinished(WeFiExtendedState wefiState);
	void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList);
	void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated);
	void onGetWeFiTechState(String weFiTechState);
	void onGetSessions(String sessions);
	void onGetFileList(List<String> fileList);
	void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles);
	void onAppTrafficMeasurement(WeFiExtendedState state);
	void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList);
	void onInternetResult(WeFiExtendedState state);
	void onOpaNotificationChanged(WeFiExtendedState newState);
	void onAppChangeAction(WeFiAppChange appAction, String appChangeName);
}
