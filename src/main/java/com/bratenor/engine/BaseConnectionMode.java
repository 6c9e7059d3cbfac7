/*
 * Gives the engine's events default handlers, so a concrete connection mode overrides only the
 * events its policy uses. Almost all handlers are empty; the AP manager factories return null and
 * ServerTalker_IsInfoAvailable returns false. Two handlers work for every mode. onSettingsChanged
 * stamps the start of a battery suspend into CrossConfig. ServerTalker_OnLogConfig raises the log
 * levels for a while and keeps the saved levels and the pending restore timer in the EngineState
 * it reaches through the shared EngineContext. The restore itself runs as a task on the
 * ENGINE_CORE pool, not on the timer's callback thread.
 */
package com.bratenor.engine;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.logic.CrossConfig;
import com.bratenor.engine.logic.CrossLogger;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * A connection mode: the engine's policy for the events ConnectionSwitcher hands it. This base
 * acts on what every mode does alike (the battery optimisation's suspend, the server's log
 * config) and ignores the other events; a mode overrides the ones its policy acts on. The Wi-Fi
 * state events come split by state (onEnabling ... onUnknown).
 */
public abstract class BaseConnectionMode implements ConnectionMode
{
	/**
	 * Private, so only the log-config handler in this class writes to it.
	 */
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONN_SWITCHER);

	/**
	 * Holds the engine's shared objects. Subclasses reach the OS state, AP list, core bridge and
	 * EngineState through it, and the log-config handler keeps its timer and saved levels in its
	 * engineState().
	 */
	protected final EngineContext m_engnCtx;

	/**
	 * The context is kept as given, for the whole life of the mode.
	 */
	protected BaseConnectionMode(EngineContext engnCtx)
	{
		m_engnCtx = engnCtx;
	}

	/**
	 * EngineEventsLstnr reads this to choose between IDLE and SEARCHING while Wi-Fi is
	 * disconnected.
	 */
	public abstract WeFiConnectionModeType type();

	// ======== Wi-Fi states
	public void onEnabling()
	{
	}

	public void onDisabling()
	{
	}

	public void onDisabled()
	{
	}

	public void onConnected()
	{
	}

	public void onDisconnected()
	{
	}

	public void onAssociating()
	{
	}

	public void onObtainingIp()
	{
	}

	public void onUnknown()
	{
	}

	public void onNewLocationFound(WeFiLocation loc)
	{
	}

	// ======== OS events
	@Override
	public void onWiFiStateChanged(OSState newState)
	{
	}

	@Override
	public void onCellServiceStateChanged(OSState newState)
	{
	}

	/**
	 * The base mode does no periodic work on the time it is given, so modes without timed checks
	 * need not override this.
	 */
	@Override
	public void doPollingActionsOnEngineCore(long currentTime)
	{
	}

	@Override
	public void onWiFiRssiChanged()
	{
	}

	@Override
	public void onCellDataActivityChanged(OSState newState)
	{
	}

	@Override
	public void onCellDataStateChanged(OSState newState)
	{
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newState)
	{
	}

	@Override
	public void onWiMaxStateChanged(OSState newState)
	{
	}

	@Override
	public void onCellTypeChanged(OSState newState)
	{
	}

	@Override
	public void onScanReceived()
	{
	}

	@Override
	public void onScreenStateChanged(OSState newState)
	{
	}

	@Override
	public void onUserPresentReceived()
	{
	}

	@Override
	public void onCidOrBsidChanged(OSState newState)
	{
	}

	@Override
	public void onLacOrNidChanged(OSState newState)
	{
	}

	@Override
	public void onCellSidChanged(OSState newState)
	{
	}

	@Override
	public void onCellSignalStrengthChanged(OSState newState)
	{
	}

	@Override
	public void onAirplaneModeChanged(OSState newState)
	{
	}

	@Override
	public void onDataAvailableChanged(OSState newState)
	{
	}

	@Override
	public void onBatteryStateChanged(OSState newState)
	{
	}

	// ======== Engine and app events
	@Override
	public void onUGMUpdateFinished(boolean tagSuccessfully, WeFiAPInfo activeAP, WeANDSFApCategories newCat, WeFiApAffinity affinity)
	{
	}

	@Override
	public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid)
	{
	}

	@Override
	public void onConnectionModeChanged(BaseConnectionMode prevConMode, BaseConnectionMode nextConMode)
	{
	}

	@Override
	public void onConnectRequest(WeFiAPInfo ap, String pswd, boolean isRequestedByUser)
	{
	}

	@Override
	public void onWeFiQuit()
	{
	}

	@Override
	public void onFirstRunAfterCrash()
	{
	}

	@Override
	public void onEngineInitComplete()
	{
	}

	@Override
	public void onInternetTestStart(AccessPointItf currentAp)
	{
	}

	@Override
	public void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetRes)
	{
	}

	@Override
	public void refreshScanByUser()
	{
	}

	@Override
	public void setNewConnectionMode(boolean isAuto)
	{
	}

	@Override
	public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles)
	{
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF statEvent)
	{
	}

	@Override
	public void onSetUserPreference(WeFiSpotPreference userPref)
	{
	}

	@Override
	public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList)
	{
	}

	@Override
	public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList)
	{
	}

	/**
	 * The user suspends battery optimisation (DISABLE with suspend minutes): the suspend period
	 * starts now, and the app counts it down from the state's last suspend time.
	 */
	@Override
	public void onSettingsChanged(SettingsProperties property, WeFiSettingsData data)
	{
		// All three conditions must hold: only the API-requested battery setting, only when it
		// turns optimisation off, and only with a configured suspend length. With 0 suspend
		// minutes nothing is stamped.
		if (property == SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API
				&& data.getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.DISABLE
				&& CrossConfig.unique().getSwitchWiFiSuspendMinutes() > 0)
		{
			// The stamp is overwritten each time the conditions hold, so a repeated DISABLE
			// request restarts the suspend from the later local time in milliseconds.
			CrossConfig.unique().setAutomaticWiFiOnSuspendTime(WeFiTimeType.localTimeInMillis());
		}
	}

	// ======== The core's AP manager
	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf opaque)
	{
		// No per-BSSID opaque data is attached by default, and the opaque passed in is ignored.
		return null;
	}

	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode encMode, WfUnknownItf opaque)
	{
		// Likewise, no shared opaque is made per beacon type, SSID and encryption.
		return null;
	}

	@Override
	public void ApMgr_OnChange(ConnPickerItemItf nextConn)
	{
	}

	@Override
	public void ApMgr_ShouldDisconnectFromSpot()
	{
	}

	// ======== Server talk
	@Override
	public void ServerTalker_OnProgress(TServerTalkerProgress progress)
	{
	}

	@Override
	public void ServerTalker_OnFinalResult(TServerTalkerResult result)
	{
	}

	@Override
	public void ServerTalker_OnConnectResult(boolean isSuccess, long cnr, long cnu)
	{
	}

	/**
	 * The server asks for logLevel for logDuration ms: the engine and the core log at that level
	 * until the engine's timer restores the levels they had before. A config that comes while
	 * another applies starts its own duration and keeps those earlier levels to restore.
	 */
	@Override
	public void ServerTalker_OnLogConfig(int logLevel, long logDuration)
	{
		// Final so that the timer callback reads the same EngineState the config was applied to.
		final EngineState state = m_engnCtx.engineState();
		// Each config gets a fresh timer; the callback later compares this object against the
		// stored one.
		final WfTimerItf restore = TimeGlobals.GetFactory().CreateTimer();
		// Levels are saved only when no restore is pending, so they are always the ones from
		// before the first of overlapping configs. Example: the normal level is 3, config A sets
		// 1, and config B sets 0 before A ends. B cancels A's timer, 3 stays saved, and B's expiry
		// restores 3, not 1.
		if (state.logRestoreTimer() == null)
		{
			state.setLogLevelsBefore(LoggerWrapper.getMinLogLevel(), CrossLogger.getLogLevel());
		}
		else
		{
			// Without the cancel, the old timer could restore the saved levels in the middle of
			// the new config's duration.
			state.logRestoreTimer().Cancel();
		}
		// Stored before Start, so a timer that fires at once already finds itself as the current
		// one.
		state.setLogRestoreTimer(restore);
		// LoggerWrapper and CrossLogger both take the same requested level.
		LoggerWrapper.setMinLogLevel(logLevel);
		CrossLogger.setLoggingLevel(logLevel);
		LOG.i("server log config: level ", logLevel, " for ", logDuration, " ms");
		try
		{
			// The timer takes an int duration, so longer values are clamped. Example:
			// 3,000,000,000 ms becomes 2,147,483,647 ms, about 24.8 days.
			restore.Start((int) Math.min(logDuration, Integer.MAX_VALUE), new WfTimerObserverItf()
			{
				@Override
				public void Timer_OnTime(WfUnknownItf context)
				{
					// The restore work is posted to the ENGINE_CORE pool rather than done on the
					// timer's callback thread.
					new WeFiRunnable(PoolExecutor.ENGINE_CORE, "restoreLogLevel")
					{
						@Override
						public void onRun()
						{
							// a later config replaced this timer: its own restores the levels
							if (state.logRestoreTimer() != restore)
								return;
							// Clearing the stored timer makes the next config save the levels
							// current at that time.
							state.setLogRestoreTimer(null);
							LoggerWrapper.setMinLogLevel(state.logLevelBefore());
							CrossLogger.setLoggingLevel(state.crossLogLevelBefore());
							LOG.i("server log config ended: level ", state.logLevelBefore());
						}
					}.submitOnThreadPool();
				}
			}, null);
		}
		catch (WfException e)
		{
			// A WfException from Start is reported under this method's name and is not rethrown.
			ErrorReportsMngr.errorReport(e, "ServerTalker_OnLogConfig");
		}
	}

	@Override
	public void ServerTalker_OnNewSessionId(String sessionId)
	{
	}

	@Override
	public void ServerTalker_OnScanInterval(int interval)
	{
	}

	@Override
	public void ServerTalker_OnBackgroundScanInterval(int interval)
	{
	}

	@Override
	public void ServerTalker_OnCommercialRequest(String request, boolean flag)
	{
	}

	@Override
	public void ServerTalker_OnLatencyHost(String host)
	{
	}

	@Override
	public void ServerTalker_OnNewVersionAvailable(String fullPath, long version, TUpdateImportance importance, String title,
			String description, int sizeInBytes)
	{
	}

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable()
	{
	}

	@Override
	public void ServerTalker_OnVersionDownloadStart()
	{
	}

	@Override
	public void ServerTalker_OnVersionDownloadSizeFound(int size)
	{
	}

	@Override
	public void ServerTalker_OnVersionDownloadProgress(int progress)
	{
	}

	@Override
	public void ServerTalker_OnVersionDownloadCompleted(boolean success)
	{
	}

	@Override
	public boolean ServerTalker_IsInfoAvailable()
	{
		return false;
	}

	// ======== Community cache
	@Override
	public void CommCache_OnLoadStart()
	{
	}

	@Override
	public void CommCache_OnLoadComplete()
	{
	}

	@Override
	public void CommCache_OnDownloadStart()
	{
	}

	@Override
	public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result)
	{
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result)
	{
	}

	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> filesFullPath)
	{
	}
}
