/*
 * Callbacks from the engine. WeFiBaseClient's onEngineMessage reads each message's arguments from
 * its data and calls the matching method, after any bookkeeping of its own such as storing
 * settings or unbinding.
 */
package com.bratenor.sdk.client;

import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

/**
 * The client's callbacks: what the engine service sends back to one client, replies and events, on
 * the main thread.
 */
public interface IWeFiTestLevelObserver
{
	void onMeasurementRequest(WeFiExtendedState currState);
	/**
	 * Runs after the client has unbound, so requests wait in its queue until the next init binds
	 * again.
	 */
	void onUnregister();
	/**
	 * By the time this runs, the client has already stored settings as its own copy, even when
	 * settings is null.
	 */
	void OnSettingsChanged(WeFiExtendedState newState, SettingsProperties property, WeFiSettingsData settings);
	void OnApAffinityChanged(String ssid, String bssid, WeFiApAffinity aff);
	void OnServerStateChanged(WeFiExtendedState newState);
	void OnCommCacheStateChanged(CommCacheState state);
	void OnCommCacheFileDownloaded(String fileName, String fullPath, String httpResult);
	/**
	 * result also becomes the client's init state, and settings are kept only when the reply
	 * carries some. When bindService fails, the queue is cleared and this arrives posted with
	 * BINDING_FAILED and a null state and description.
	 */
	void onInitReply(WeANDSFResults initResult, WeFiBasicState currState, String initFailDesc);
	void onWeFiAutoModeChanged(WeFiBasicState currState);
	void onWiFiStateChanged(WeFiBasicState currState);
	/**
	 * Called in two cases. When the system drops the binding, it runs after an init is queued to
	 * register again on rebind. On the engine's quit message, it runs after the client unbinds and
	 * clears its init state, so validateInit throws until init runs again.
	 */
	void onServiceDisconnected();
	void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmList);
	void OnPrefListUpdate(List<WeFiSpotPreference> prefList);
	void OnExtendedStateChanged(WeFiExtendedState currState, WeFiSdkStateChangedEvents eventType);
	void onGetWeFiTechState(String weFiTechState);
	void onGetSessions(String sessions);
	void onGetFileList(List<String> fileList);
	void onGetprofileList(WeFiWifiConfiguration profileList);
	void onRemoveAllProfilesRequest(boolean isIncludeEncProf);
	void onForgetApRequest(WeFiAPInfo apInfo);
	void onCreateProfileRequest(String apSsid, String mac, WeANDSFEncryptionType encMode, String password, WeFiAPInfo.EapConfig eapConfig);
	/**
	 * isUpdated is read with getBoolean, so a message without it gives false.
	 */
	void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated);
	void onInternetSearchEnded(WeFiSearchEndReason endReason, WeFiExtendedState currentState);
	void onApListRefreshed(WeFiExtendedState fullState);
	void onApListRefreshedNoChange();
	void onConnectRequestEnded(WeFiConnectEndReason reason, WeFiExtendedState currentState);
	void onPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult pswdErr);
	void onWeFiExtendedStateReceived(WeFiExtendedState currState);
	void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion sdkServiceVer);
	void onRequestError(WeFiRequests reqType, WeANDSFResults error);
}
