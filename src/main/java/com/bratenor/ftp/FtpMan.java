/*
 * Implements every callback of WeFiEventsLstnr with an empty body, so the listener can sit among
 * the engine's listeners and be told apart by its type while acting on no event. getType is the
 * only member returning a value. The class has no fields, so calls in any order, or from any
 * thread, change nothing, and every argument is dropped unread.
 */
package com.bratenor.ftp;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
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
 * The FTP feature's engine events listener, registered with the others when the engine is up.
 * The project holds no FTP feature, so it reacts to no event.
 */
public class FtpMan implements WeFiEventsLstnr
{
	/**
	 * FTP_MAN is the type this listener reports, and the only thing it gives back to the engine.
	 */
	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.FTP_MAN;
	}

	/**
	 * The starting state is not kept; no later callback relies on it.
	 */
	@Override
	public void init(WeFiExtendedState currState) { }

	/**
	 * Nothing was set up by init, so a failed init needs no undo.
	 */
	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription) { }

	@Override
	public void onScanReceived(WeFiExtendedState newState) { }

	@Override
	public void onWiFiStateChanged(WeFiExtendedState newState) { }

	@Override
	public void onServerStateChanged(WeFiExtendedState newState) { }

	/**
	 * Quit has nothing to release: no thread, file or listener is held.
	 */
	@Override
	public void onQuit(WeFiExtendedState newState) { }

	@Override
	public void onScreenStateChanged(WeFiExtendedState newState) { }

	/**
	 * The connect result is ignored whether isSuccess is true or false.
	 */
	@Override
	public void onServerConnectResult(WeFiExtendedState newState, boolean isSuccess) { }

	@Override
	public void onCellTypeChanged(WeFiExtendedState newState) { }

	@Override
	public void onCellDataActivityChanged(WeFiExtendedState newState) { }

	@Override
	public void onCellDataStateChanged(WeFiExtendedState newState) { }

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState newState) { }

	@Override
	public void onConnectionModeChanged(WeFiExtendedState newState) { }

	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state) { }

	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state) { }

	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state) { }

	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state) { }

	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state) { }

	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState mState) { }

	/**
	 * The measured interface is not recorded.
	 */
	@Override
	public void onMeasurement(WeFiExtendedState mState, WeFiDataConnectionType mMeasuredInterface) { }

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState) { }

	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state) { }

	/**
	 * The update file at fullPath is neither opened nor deleted here, and its size and version are
	 * not checked.
	 */
	@Override
	public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title,
			String description, int sizeInBytes) { }

	/**
	 * Request errors are neither logged nor retried by this listener.
	 */
	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) { }

	/**
	 * The changed property and its new settings data are ignored.
	 */
	@Override
	public void onSettingsChange(WeFiExtendedState mState, SettingsProperties property, WeFiSettingsData data) { }

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state) { }

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state) { }

	/**
	 * A null or empty changedProfiles array does no harm, as the array is never read.
	 */
	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles) { }

	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state) { }

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent, WeFiExtendedState state) { }

	@Override
	public void onCommCacheDowloadStart() { }

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) { }

	/**
	 * The downloaded file and its HTTP result are left untouched.
	 */
	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr) { }

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState) { }

	/**
	 * The realm list is not stored or read, so a null list is accepted.
	 */
	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList) { }

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated) { }

	@Override
	public void onGetWeFiTechState(String weFiTechState) { }

	@Override
	public void onGetSessions(String sessions) { }

	/**
	 * The file list is neither read nor kept.
	 */
	@Override
	public void onGetFileList(List<String> fileList) { }

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) { }

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState state) { }

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList) { }

	@Override
	public void onInternetResult(WeFiExtendedState state) { }

	@Override
	public void onOpaNotificationChanged(WeFiExtendedState newState) { }

	/**
	 * The last callback is empty too; an app change causes no action here.
	 */
	@Override
	public void onAppChangeAction(WeFiAppChange appAction, String appChangeName) { }
}
