/*
 * Groups the callbacks a screen gets: the lifecycle calls init, initFailed and quit; state changes
 * that carry a WeFiExtendedState; and the engine's answers to requests, delivered as lists or
 * strings. A screen gets init again only after a new engine init, even if it registers several
 * times.
 */
package com.bratenor.ui.base.event;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;

import java.util.List;

/**
 * A screen that receives the engine's events through GuiEventsHandler. Every call comes on the
 * main thread, and only while the screen is registered.
 */
public interface GuiListener
{
	/**
	 * Comes when the engine inits, or on registering after it has; the state is either the event's
	 * own or the handler's kept one.
	 */
	void init(WeFiExtendedState wefiState);

	/**
	 * Comes when init fails, or on registering after a failure if the screen had no earlier init
	 * or failure.
	 */
	void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription);

	void connectionModeChanged(WeFiExtendedState wefiState);

	void wifiStateChanged(WeFiExtendedState wefiState);

	void serverStateChanged(WeFiExtendedState wefiState);

	void scanUpdated(WeFiExtendedState wefiState);

	/**
	 * Carries no state, though the handler has kept the quitting state.
	 */
	void quit();

	void onRequestError(WeFiRequests reqType, WeANDSFResults error);

	void onSettingsChange(WeFiExtendedState wefiState, SettingsProperties property, WeFiSettingsData data);

	void onUGMUpdateFinished(WeFiExtendedState wefiState);

	void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList);

	void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList);

	void onSearchResponse(List<WeANDSFSearchResponse> networks);

	void onGetWeFiTechState(String weFiState);

	void onGetSessionsList(String sessions);

	void onGetFileList(List<String> fileList);

	void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles);
}
