/*
 * Turns engine events into short sounds. The engine calls the WeFiEventsLstnr methods, and only
 * Wi-Fi state changes and venue-tag updates reach play; every other callback does nothing.
 * m_lastWiFiState is the only state shared between calls. init seeds it from the current state, so
 * a start that is already connected plays nothing, and onWiFiStateChanged compares against it and
 * then updates it. play checks the sound setting on each call and reports any failure, so nothing
 * is thrown back into the engine's event delivery.
 */
package com.bratenor.wefi.sound;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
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
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.List;

/**
 * Engine events listener that plays the connect sound when Wi-Fi connects with internet, and the
 * tagging sound when a venue tag (UGM) succeeds, while the sound setting is on.
 */
public class SoundMan implements WeFiEventsLstnr
{
	/**
	 * Logs under the WeFiApplication section, the same one the application class uses.
	 */
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

	/**
	 * Set once in the constructor and used only by play; a null here shows up in play as an
	 * exception, which the catch reports.
	 */
	private final SoundManagerItf m_soundManager;
	/**
	 * Stays null until init or the first state event arrives, and null counts as "not INTERNET".
	 * If init got no state, the first INTERNET event plays.
	 */
	private WeFiWiFiState m_lastWiFiState = null;

	public SoundMan(SoundManagerItf soundManager)
	{
		m_soundManager = soundManager;
	}

	private void play(SoundManager.Sound sound)
	{
		try
		{
			// The setting is read on every play, so switching sound off takes effect at the next
			// event without registering again.
			if (SingleWeFiApp.settingChanger().playSound())
			{
				LOG.d("SoundMan.play ", sound);
				m_soundManager.play(sound);
			}
		}
		catch (Throwable t)
		{
			// Catching Throwable covers failures in both the settings lookup and the player; the
			// error is reported and the callback returns normally.
			ErrorReportsMngr.errorReport(t);
		}
	}

	/**
	 * Plays once on the change into a connection with internet, not on every event in it.
	 */
	@Override
	public void onWiFiStateChanged(WeFiExtendedState newState)
	{
		WeFiWiFiState wifiState = newState.getWiFiState();
		// Example: a state sequence of other, INTERNET, INTERNET, other, INTERNET plays on the
		// second and fifth events only, because the check needs the previous state to differ from
		// INTERNET.
		if (wifiState == WeFiWiFiState.INTERNET && m_lastWiFiState != WeFiWiFiState.INTERNET)
		{
			play(SoundManager.Sound.CONNECTION);
		}
		// Updated after the check on every event, including ones that aren't INTERNET, so leaving
		// INTERNET makes the next arrival play again.
		m_lastWiFiState = wifiState;
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState)
	{
		// A failed update plays nothing.
		if (wefiState.isUgmSuccess())
		{
			play(SoundManager.Sound.MAPPING);
		}
	}

	@Override
	public void init(WeFiExtendedState currState)
	{
		// With a null state the field keeps its value, which is null at start.
		if (currState != null)
		{
			m_lastWiFiState = currState.getWiFiState();
		}
	}

	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.SOUND_MAN;
	}

	// The events below play nothing.

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription) { }

	@Override
	public void onScanReceived(WeFiExtendedState newState) { }

	@Override
	public void onServerStateChanged(WeFiExtendedState newState) { }

	@Override
	public void onQuit(WeFiExtendedState newState) { }

	@Override
	public void onScreenStateChanged(WeFiExtendedState newState) { }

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

	@Override
	public void onMeasurement(WeFiExtendedState mState, WeFiDataConnectionType mMeasuredInterface) { }

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState) { }

	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state) { }

	@Override
	public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title,
			String description, int sizeInBytes) { }

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) { }

	@Override
	public void onSettingsChange(WeFiExtendedState mState, SettingsProperties property, WeFiSettingsData data) { }

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state) { }

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state) { }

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

	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr) { }

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList) { }

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated) { }

	@Override
	public void onGetWeFiTechState(String weFiTechState) { }

	@Override
	public void onGetSessions(String sessions) { }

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

	@Override
	public void onAppChangeAction(WeFiAppChange appAction, String appChangeName) { }
}
