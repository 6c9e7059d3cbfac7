/*
 * Central event hub of the engine. It receives OS events (WiFi, cell, WiMAX, screen, battery,
 * airplane mode, location), server-talker callbacks, community-cache callbacks and settings
 * changes. For each one it updates shared engine state through the EngineContext: the AP list
 * manager, the engine state and the cross-platform bridge. It then forwards the event to the
 * current connection mode and after that to the EngineEventsLstnr. Server-talker and cache
 * callbacks are wrapped in WeFiRunnables and queued on the ENGINE_CORE pool, so mode logic runs on
 * that executor. Scan results first go to the CROSS pool and then hop back to ENGINE_CORE. init
 * must run before any handler, because almost every handler dereferences m_engnCtx and
 * m_evntsLstnr.
 */
package com.bratenor.engine;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;

import com.bratenor.behave.Traffic;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.monitor.WefiInternalMonitorService;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.notif.WfNotifItf;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.sdk.common.connectivity.ClientModeSettings;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.xcpt.WfException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConnectionSwitcher implements ConnectionMode , LocationDetectedListener, WfCacheConfigItf,
		WfNotifDisplayerItf{

	/**
	 * Shared logger for every handler in this class, tagged with the connection-switcher log
	 * section.
	 */
	final private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONN_SWITCHER);

	//5 mins
	final private static long MAX_ABSOLUTE_TIME_BEWEEN_LOCATIONS = 300000L;
	//2 mins
	final private static long MAX_TIME_BEWEEN_LOCATIONS = 120000L;
	
	//8 secs
	final private static long TIME_AFTER_SERVER_TALK_NOT_ALLOWED = 8000;

	/**
	 * Disconnect count at which a DISCONNECTED state triggers a scan. The counter starts at this
	 * value and DISABLING resets it to this value, so the next disconnects push it to 3, 4 and so
	 * on and never match. Only the reset to 0 in onInternetTestResults makes a later disconnect
	 * reach 2: 0→1 gives no scan, 1→2 gives one scan.
	 */
	private static final int DISCONNECT_COUNT_TO_DO_SCAN_ON = 2;

	/**
	 * Sentinel RSSI returned by getCurrApRssi when WiFi is off. It is far below any real dBm value
	 * and is passed to the bridge unchanged.
	 */
	private static final int NO_RSSI = -1000;

	/**
	 * Delivers a scan result list in two hops. It first reports to the bridge on the CROSS pool,
	 * then has the current mode handle the scan on ENGINE_CORE. A single instance is reused for
	 * every scan, and setScanRes must be called before each submit.
	 */
	private class ScanRunnable extends WeFiRunnable{
		ArrayList<BeaconItf> m_bcnLst;
		WeFiRunnable m_onScanRnbl;
		public ScanRunnable() {
			super(PoolExecutor.CROSS,"ScanRunnable");
			// Created once and resubmitted after every report, so the mode's onScanReceived always
			// runs after the bridge has received the list.
			m_onScanRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE,"onScanRnbl") {

				@Override
				public void onRun() throws Exception {
					BaseConnectionMode currMode = m_engnCtx.currConnMode();
					currMode.onScanReceived();
				}
			};
		}

		public void setScanRes(ArrayList<BeaconItf> bcnLst){
			m_bcnLst = bcnLst;
		}

		@Override
		public void onRun() throws Exception {
			// Reads the user-request flag as it is at run time and then clears it. Only the first
			// scan report after refreshScanByUser is marked as user-requested.
			reportScanToCross(m_bcnLst, m_isScanRequestByUser);
			m_isScanRequestByUser=false;
			m_onScanRnbl.submitOnThreadPool();
		}
	}

	/**
	 * Builds a fresh cell snapshot on each call, so the bridge gets the cell info current at
	 * report time together with the beacons.
	 */
	void reportScanToCross(ArrayList<BeaconItf> bcnLst, boolean isRequestedByUser) {
		AndroidCellImpl cellInf = getAndroidCellImpl();
		m_engnCtx.cpBridge().reportScan(bcnLst, cellInf, isRequestedByUser);
	}

	/**
	 * Static lock that guards m_apMgrOnChangeInQueue and the pending runnable's m_nextConn.
	 * ApMgr_OnChange and ApMgrOnChangeRnbl.onRun both take it.
	 */
	private final static Object APMGR_ONSCAN_SYNC = new Object();

	/**
	 * Coalesces ApMgr_OnChange calls into at most one queued run on ENGINE_CORE. While it is
	 * queued, later calls only replace the connection it will hand to the mode.
	 */
	private final class ApMgrOnChangeRnbl extends WeFiRunnable {

		private ConnPickerItemItf m_nextConn;

		private ApMgrOnChangeRnbl(PoolExecutor executor, String actionName) {
			super(executor, actionName);
		}

		/**
		 * Called only from ApMgr_OnChange while APMGR_ONSCAN_SYNC is held. It logs the replaced
		 * value so dropped connection choices can be traced.
		 */
		public void setNextConn(ConnPickerItemItf nextConn) {
			
			LOG.i("NextConn: {",nextConn,"} <- {",m_nextConn,"}");
			m_nextConn = nextConn;
		}

		@Override
		public void onRun() throws Exception {

			ConnPickerItemItf nextConn;
			// Clears the queued flag and snapshots m_nextConn under the lock before doing the
			// work. A call that arrives during the slow part below queues a fresh run instead of
			// being lost.
			synchronized (APMGR_ONSCAN_SYNC) {
				m_apMgrOnChangeInQueue = false;
				nextConn = m_nextConn;
			}

			LOG.i("^: ", this.getClass().getName(),".onRun: m_nextConn= {",nextConn,"}");
			
			General.logMemoryState();
			
			// Order matters. The active AP is refreshed, the cell quality is copied from the
			// bridge's cell manager into the cell info, and the AP manager is told the scan
			// changed, all before activeAp and apList are read for the venue update and the mode.
			m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());
			WeFiCellInfoGetter cellGtr = m_engnCtx.osState().cellInfo();
			int cellQuality = m_engnCtx.cpBridge().cellMngr().GetCellQuality();
			cellGtr.setQuality(cellQuality);
			LOG.d("Cell quality set to: ",String.valueOf(cellQuality));
			m_engnCtx.apMan().onScanChanged();

			ApListManItf apMan = m_engnCtx.apMan();

			AccessPointItf currentAp = apMan.activeAp();
			ArrayList<AccessPointItf> apList = apMan.apList();

			m_engnCtx.ugmMngr().sendUgmVenueWebUpdateIfRequired(currentAp, ConnectionSwitcher.this, apList);

			BaseConnectionMode currMode = m_engnCtx.currConnMode();
			currMode.ApMgr_OnChange(nextConn);
			m_evntsLstnr.onScanReceived();

			// Marks that a scan arrived since WiFi was turned on. The ENABLING branch of
			// actByWiFiState resets this flag to false.
			m_engnCtx.setFirstScanArrivedAfterWiFiOn(true);
			
			General.logMemoryState();
		}
    }

	/**
	 * Finishes a community-cache download round on ENGINE_CORE. It is built by CommCache_OnChange
	 * with a copied file list and the result last recorded by CommCache_OnAllDownloadsComplete.
	 */
	private final class CommCacheActionComplete extends WeFiRunnable {

		private final TCommCacheDownloadResult m_result;
		private ArrayList<WfCacheFileInfoItf> m_rnblFileLst;

		private CommCacheActionComplete(PoolExecutor executor, String actionName, TCommCacheDownloadResult result, ArrayList<WfCacheFileInfoItf> fileLst) {
			super(executor, actionName);
			m_result = result;
			m_rnblFileLst = fileLst;

			// A null result is reported as a developer error, but the object is still built and
			// queued.
			if (m_result == null) {
				ErrorReportsMngr.developerForcedError(new Exception("Invalid parameter! result=null"));
			}
		}

		/**
		 * Handles one file. Files not fetched in this round are only logged. A fetched file may
		 * update provisioning and is reported to the mode and listener only if it exists on disk.
		 */
		public void reportCommCache_OnDowloadComplete(WfCacheFileInfoItf cFile) {
			if (!cFile.WasDownLoadedNow()) {
				LOG.d("OnDowloadComplete: Not handling file since WasDownLoadedNow=false ", cFile);
			}
			else {
				LOG.ds("In ");

				// A path still ending in .tmp is reported as an error, but processing of that file
				// continues.
				if (cFile.GetFilePath().endsWith(".tmp")) {
					ErrorReportsMngr.errorReport(new Exception("Error - OnDowloadComplete: cache file with .tmp extention"), cFile);
				}

				//check if we have new provision file
				if(cFile.GetFileDownloadResult() == TWfHttpResult.WF_HTTP_OK && cFile.GetFilePath().toLowerCase(Locale.US).indexOf("prov_")!=-1){
					LOG.i("OnDowloadComplete: Download new provision file");
					m_engnCtx.OnProvisionFileChange(cFile.GetFilePath());
				}

				File f = new File(cFile.GetFilePath());
				// The result text has its WF_HTTP_ prefix removed, so WF_HTTP_OK is shown and sent
				// to the listener as "OK".
				String resultStr = TWfHttpResultString(cFile.GetFileDownloadResult());
				if (f.exists()) {
						SingleWeFiApp.customerInfoToast(false, "comm-cache download:\n\n",f.getName(),"\n\n", resultStr);
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.CommCache_OnDowloadComplete(cFile.GetUrl(), cFile.GetFilePath(),cFile.GetFileDownloadResult());

						m_evntsLstnr.CommCache_OnDowloadComplete(f.getName(),cFile.GetFilePath(),resultStr);
				}
				else {
					ErrorReportsMngr.errorReport(new Exception("Error - OnDowloadComplete: could not find cache file"), cFile);
				}
			}
		}

		@Override
		public void onRun() throws Exception {
			LOG.ds("In ");
			// Cleared first, because ServerTalker_OnProgress skips its own traffic read while a
			// cache download is flagged as in progress.
			m_engnCtx.setCommCacheDwnldInPrgrs(false);
			//send on complete to each file info
			for (WfCacheFileInfoItf downComm : m_rnblFileLst) {
				reportCommCache_OnDowloadComplete(downComm);
			}
			// Reports files one by one before the all-done notifications, so the mode sees each
			// file's completion before CommCache_OnAllDownloadsComplete.
			SingleWeFiApp.debugToast(false, "comm-cache files:\n\nDOWNLOAD DONE: \n\n" + TCommCacheDownloadResultToStr(m_result));
			BaseConnectionMode currMode = m_engnCtx.currConnMode();
			//here we want to read traffic data to add the cache data to cumulative data
			// and to show it immediately in GUI
			m_engnCtx.readInterfaceTrafficInfo();
			currMode.CommCache_OnAllDownloadsComplete(m_result);
			m_evntsLstnr.onCommCacheAllDowloadComplete(m_result);
			//on success, report all settings as changed
			if (m_result == TCommCacheDownloadResult.CCDR_SUCCESS){
				// The settings object is read fresh here and sent with ALL_SETTINGS, so listeners
				// reload every property in one call.
				WeFiSettingsData data = General.getWefiSettings();
				m_evntsLstnr.onSettingChanged(SettingsProperties.ALL_SETTINGS, data);
			}
		}
	}

    /**
     * WiFi state seen on the previous actByWiFiState call. It decides whether WiFi traffic data is
     * cleared and is passed to setWifiDisconnected. A null incoming state leaves it unchanged.
     */
    private WiFiState m_lastWiFiState = WiFiState.UNKNOWN;
    /**
     * Last known cell power state, seeded in init. onCellServiceStateChanged compares against it
     * so the bridge is notified only on an on/off transition.
     */
    private boolean m_cellIsOn;
    /**
     * Set on ENGINE_CORE by refreshScanByUser and consumed and reset by ScanRunnable on the CROSS
     * pool.
     */
    private boolean m_isScanRequestByUser = false;
    
    /**
     * Starts at the scan threshold so the first disconnects after start-up do not scan. See
     * DISCONNECT_COUNT_TO_DO_SCAN_ON.
     */
    private int m_consequtiveDisconnectCount = DISCONNECT_COUNT_TO_DO_SCAN_ON;


    /**
     * Single reused scan runnable. onScanReceived overwrites its list before each submit.
     */
    private ScanRunnable m_scanRnbl = new ScanRunnable();

    private EngineEventsLstnr m_evntsLstnr;
	private EngineContext m_engnCtx;
	/**
	 * Cached copy of the last battery info. setBatteryData diffs against it, and
	 * checkAndSwitchModeWhenBatteryChanged reads the battery level from it.
	 */
	private WeFiBatteryInfo m_batteryInfo = new WeFiBatteryInfo();

	ApMgrOnChangeRnbl m_apMgrOnChangeRnbl = new ApMgrOnChangeRnbl(PoolExecutor.ENGINE_CORE,"ApMgrOnChangeRnbl");
    /**
     * True from the moment ApMgr_OnChange queues m_apMgrOnChangeRnbl until its onRun takes the
     * snapshot. Read and written only under APMGR_ONSCAN_SYNC.
     */
    boolean m_apMgrOnChangeInQueue = false;

    /**
     * Defaults to success, so a CommCache_OnChange that arrives before any all-downloads result is
     * treated as a successful round.
     */
    TCommCacheDownloadResult m_lastCommCacheDownloadResult = TCommCacheDownloadResult.CCDR_SUCCESS;

	/**
	 * This flag and the next gate the engine-init-complete event. Whichever of the first cache
	 * OnChange and onEngineInitComplete arrives second triggers sendEngineInitCompleteEvent.
	 */
	private boolean m_onChangeEventArrivedAtLeastOnce = false;
	private boolean m_engineIsInitialized = false;

	/**
	 * Time of the last location request or fix, in milliseconds. It starts at 0, so the first poll
	 * sees an elapsed time far above both location intervals.
	 */
	private long m_lastLocationRequestedOrFoundTime;

	/**
	 * Notification currently shown through this displayer, or null. Show and clear calls keep it
	 * in step with the listener.
	 */
	private WfNotifItf m_wfOpaNotif;

	/**
	 * Wraps the current cell info in a new AndroidCellImpl on each call, so each report gets its
	 * own snapshot object.
	 */
	AndroidCellImpl getAndroidCellImpl() {
		WeFiCellInfoGetter cellInfo = m_engnCtx.osState().cellInfo();
		AndroidCellImpl result = new AndroidCellImpl(cellInfo);
		return result;
	}

	/**
	 * Must be called before any other method. It stores the context and listener, initialises the
	 * listener with the context, refreshes the active AP, seeds the battery cache (which may send
	 * initial battery notifications) and records the starting cell power state.
	 */
	public void init(WeFiEngineContext engnCtx, EngineEventsLstnr evntsLstnr) {
		LOG.ds("In ");
		m_evntsLstnr = evntsLstnr;
		m_engnCtx = engnCtx;
		m_evntsLstnr.init(m_engnCtx);
		
		OSState initOSState = m_engnCtx.osState();
		m_engnCtx.apMan().updateActiveAp(initOSState, m_engnCtx.engineState());
		
		setBatteryData(initOSState);

		m_cellIsOn = getCellServiceStateOn(initOSState);
	}

	@Override
	public void onWiFiStateChanged(OSState newState) {
		
		WiFiState wState = newState.wifiState();
		
		LOG.d("ConnectionSwitcher.onWiFiStateChanged: new state=",wState);
		General.logMemoryState();

		actByWiFiState(newState);

		if (wState == WiFiState.DISABLED || wState == WiFiState.DISABLING) {
			m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.WIFI_DISABLED);
		}
		
		m_evntsLstnr.onWiFiStateChanged();
	}

	/**
	 * Refreshes the active AP, captures the last WiFi traffic measurement, then runs
	 * state-specific engine updates and the matching mode callback, and finally records the state
	 * as m_lastWiFiState.
	 */
	void actByWiFiState(OSState newState) {
		LOG.ds();
		FlowLogger.i("actByWiFiState ", newState.wifiState(), ", ", newState.activeBssid());
		
		ApListManItf apMan = m_engnCtx.apMan();

		//update the AP
		apMan.updateActiveAp(newState, m_engnCtx.engineState());

		WiFiState wState = newState.wifiState();

		// A null state only logs a warning. No mode callback runs and the previous state is kept.
		if (wState == null) {
			LOG.w("given wifi state is null");
		}
		else {

			BaseConnectionMode currMode = m_engnCtx.currConnMode();

			//last wifi traffic measurement, reported on wifi on/off
			long rx = -1;
			// rx and tx stay -1 when there is no WiFi traffic data or no measurement. The bridge
			// receives -1 in that case.
			long tx = -1;
			TrafficData wifiTrafficData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.WIFI);
			if (wifiTrafficData != null) {
				TrafficMeasurement measurement = wifiTrafficData.getLastMeasurement();
				if (measurement != null) {
					rx = measurement.getRxBytes();
					tx = measurement.getTxBytes();
				}
				// Leaving CONNECTED wipes the WiFi measurements, but only after rx and tx were
				// copied, so the final numbers still reach the bridge on enable or disable.
				if (m_lastWiFiState.equals(WiFiState.CONNECTED)) {
					LOG.d("clearing WiFi measurements");
					wifiTrafficData.clear();
				}
			}

			switch (wState) {
				// Starts a fresh WiFi session. It stamps the enabling time, resets connection
				// parameters, reports WiFi on with the last traffic, stops staying on cell and
				// marks that no scan has arrived yet.
				case ENABLING:
				{
					//reset timers at the beginning of the state
					m_engnCtx.setWiFiEnablingTimeNow();
					m_engnCtx.engineState().resetWiFiConnectionParameters();
					m_engnCtx.cpBridge().notifyWiFiEnabledStatus(true, rx, tx);
					m_engnCtx.engineState().setStayingOnCell(false);
					m_engnCtx.setFirstScanArrivedAfterWiFiOn(false);
					currMode.onEnabling();
					break;
				}
				case DISABLING:
				{
					// Puts the disconnect counter back at the threshold, so disconnects while WiFi
					// is going down cannot match it and trigger a scan.
					m_consequtiveDisconnectCount = DISCONNECT_COUNT_TO_DO_SCAN_ON;

					m_engnCtx.engineState().resetWiFiConnectionParameters();
					currMode.onDisabling();
					break;
				}
				case DISABLED:
				{
					LOG.d("Wifi state changed to DISABLED - reporting OnWiFiOff");
					//reset timers at the beginning of the state
					m_engnCtx.engineState().resetWiFiConnectionParameters();

					m_engnCtx.cpBridge().notifyWiFiEnabledStatus(false, rx, tx);

					// The scan list is cleared when WiFi is fully off, so stale APs are not
					// offered to the mode.
					m_engnCtx.apMan().apList().clear();

					currMode.onDisabled();
					break;
				}
				case CONNECTED:
				{
					// Connection bookkeeping runs before the mode sees CONNECTED. It records the
					// time, reads interface traffic and sets the internet result to
					// check-in-progress, the value onInternetTestResults later compares against.
					m_engnCtx.setLastConnectedTime(System.currentTimeMillis());

					m_engnCtx.readInterfaceTrafficInfo();

					// change ap status to check in progress
					m_engnCtx.engineState().setInetRes(WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS);

					AccessPointItf ap = m_engnCtx.apMan().activeAp();

					// The DHCP result is recorded only when an active AP is known.
					if (ap!=null){
						m_engnCtx.apMan().SetDhcpResult(ap, true);
					}

					currMode.onConnected();
	    			// Pushes the connected AP's RSSI once right after connecting, through the same
	    			// path as a real RSSI change.
	    			onWiFiRssiChanged();
					break;
				}
				case DISCONNECTED:
				{
					// Example: after an internet test the counter is 0. The first disconnect makes
					// it 1 with no scan, the second makes it 2 and starts a scan, and a third
					// makes it 3 with no scan.
					m_consequtiveDisconnectCount++;

					if (m_consequtiveDisconnectCount == DISCONNECT_COUNT_TO_DO_SCAN_ON) {
						WiFiCommands wCmds = OsObjects.factory().wifiCmds();
						LOG.i("Doing scan on disconnect number: " + DISCONNECT_COUNT_TO_DO_SCAN_ON);
						wCmds.scan();														
					}

					//reset timers at the beginning of the state
					m_engnCtx.engineState().resetWiFiConnectionParameters();
					// The AP manager gets the previous state, not the new one, so it can tell
					// which state the disconnect came from.
					m_engnCtx.apMan().setWifiDisconnected(m_lastWiFiState);

					currMode.onDisconnected();
                    // Location is refreshed on disconnect only while the screen is on.
                    if(m_engnCtx.osState().screenIsOn()){
                    	m_engnCtx.locationDetector().acquireCurrentLocation();
                    }
					break;
				}
				case ASSOCIATING:
				{
					m_engnCtx.engineState().resetWiFiConnectionParameters();

					m_engnCtx.associatingStarted();
					currMode.onAssociating();
                    break;
				}
				case OBTAINING_IPADDR:
				{
					//set the ap's associate result
					m_engnCtx.apMan().SetAssociateResult(m_engnCtx.apMan().activeAp(), true);

					currMode.onObtainingIp();
					break;
				}
				case UNKNOWN:
				{
					m_engnCtx.engineState().resetWiFiConnectionParameters();
					currMode.onUnknown();
					break;
				}
				
				default:
					LOG.w("received unhandled wifi state",wState);
				break;
			}
			
			// Updated only for a non-null state, after the state-specific work has run.
			m_lastWiFiState = wState;
		}
	}

	/**
	 * Sends the bridge a fresh cell snapshot. The phone-type and cell-type handlers call it after
	 * the mode has handled the change.
	 */
	private void notifyCellChanged() {
		AndroidCellImpl cellInf = getAndroidCellImpl();
		m_engnCtx.cpBridge().notifyCellTechChanged(cellInf);
	}

	@Override
	public void onCellServiceStateChanged(OSState newState) {
		LOG.ds("In ");
		boolean cellServiceStateOn = getCellServiceStateOn(newState);

		// The bridge hears only on/off transitions. It gets the last mobile traffic measurement,
		// or -1 for rx and tx when none exists. The mode and the listener are told on every call.
		if (cellServiceStateOn != m_cellIsOn){
			
			long rx = -1;
			long tx = -1;
			TrafficData cellTrafficData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE);
			if (cellTrafficData != null) {
				TrafficMeasurement measurement = cellTrafficData.getLastMeasurement();
				if (measurement != null) {
					rx = measurement.getRxBytes();
					tx = measurement.getTxBytes();
				}
			}
			m_engnCtx.cpBridge().notifyCellEnabledStatus(cellServiceStateOn, rx, tx);
			m_cellIsOn = cellServiceStateOn;
		}

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellServiceStateChanged(newState);

		m_evntsLstnr.onCellServiceStateChanged();
	}

	/**
	 * A missing cell info counts as off. Every service state other than POWER_OFF, including
	 * unknown ones, counts as on.
	 */
	private boolean getCellServiceStateOn(OSState newState) {
		boolean result = false;

		WeFiCellInfoGetter cellInfo = newState.cellInfo();

		if (cellInfo != null) {
			WeFiCellServiceState cellServiceState = cellInfo.getCellServiceState();
			result = !WeFiCellServiceState.POWER_OFF.equals(cellServiceState);
		}

		return result;
	}

	@Override
	public void doPollingActionsOnEngineCore(long currentTime) {
		//check traffic counter
		long TrafficMeasureInterval = -1;
		
		General.logMemoryState();
		
		try {
			long lastStopServerTalkTime = SingleServiceContext.getInstance().getLastStopServerTalkTime();
			boolean isInfoAvailable = SingleServiceContext.getInstance().isInfoAvailable();
			// Once more than 8000 ms have passed since the last server talk stopped, info is
			// marked available and the bridge is notified. Because the flag is then true, the
			// notification is not repeated on the following polls.
			if(!isInfoAvailable && (System.currentTimeMillis()-lastStopServerTalkTime)>TIME_AFTER_SERVER_TALK_NOT_ALLOWED){
				SingleServiceContext.getInstance().setInfoAvailable(true);
				m_engnCtx.cpBridge().notifyOnInfoInitialized();
			}
			// The traffic interval depends on the screen. For example, with an interval of 60000
			// ms and the last measurement 50000 ms ago, nothing is read. At 60000 ms or more, both
			// interface and per-application traffic are read.
			TrafficMeasureInterval=m_engnCtx.osState().screenIsOn() ? SingleWeFiApp.settingChanger().getTrafficMeasureTimeoutScreenOn() :SingleWeFiApp.settingChanger().getTrafficMeasureTimeoutScreenOff();
            if ((currentTime - m_engnCtx.lastMeasurementCall()) >= TrafficMeasureInterval) {
            	//call traffic counter
				m_engnCtx.readInterfaceTrafficInfo();
    			
    			m_engnCtx.readApplicationsTrafficInfo();
            }
		} catch (Throwable t) {
			// Any throwable from the first stage is reported with the chosen interval, and the
			// location and mode stages still run.
			ErrorReportsMngr.errorReport(t,"TrafficMeasureInterval = ",TrafficMeasureInterval,", m_engnCtx=",m_engnCtx);
		}
		
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();

		// Three location conditions: screen on while WiFi is not connected, screen off with WiFi
		// disabled, and screen off with WiFi in any other state. The last one suppresses the
		// 5-minute fallback.
		boolean screenOnWifiNotConnected = m_engnCtx.osState().screenIsOn() && !wCmds.isConnected();
		boolean screenOffWifiDisabled = !m_engnCtx.osState().screenIsOn() && (m_engnCtx.osState().wifiState() == WiFiState.DISABLED);
		boolean screenOffWifiEnabled = !m_engnCtx.osState().screenIsOn() && (m_engnCtx.osState().wifiState() != WiFiState.DISABLED);

		boolean wifiControlEnabled = SingleServiceContext.getInstance().cmds().getSettingChanger().getWfAutomaticWiFiOnEnabled();
		
		// location is requested when the network location service was enabled,
		// every 2 mins when wifi control is enabled and wifi is not connected (screen on) or disabled (screen off),
		// otherwise every 5 mins unless the screen is off and wifi is enabled
		if (WeFiLocationDetector.isNetworkLocationServiceChangedToEnable()) {
			// Each branch stamps the time before requesting, so the next request is spaced from
			// now. A detected enable of the network location service requests at once, regardless
			// of the other conditions.
			m_lastLocationRequestedOrFoundTime = currentTime;
			m_engnCtx.locationDetector().acquireCurrentLocation();
		}
		else if (wifiControlEnabled && (currentTime - m_lastLocationRequestedOrFoundTime > MAX_TIME_BEWEEN_LOCATIONS)
				&& (screenOnWifiNotConnected || screenOffWifiDisabled)) {
			// Example: WiFi control is on, the screen is on and WiFi is not connected. The last
			// request was at 0 and the poll is at 130000, and 130000 > 120000, so a request is
			// made.
			m_lastLocationRequestedOrFoundTime = currentTime;
			m_engnCtx.locationDetector().acquireCurrentLocation();
		}
		else if ((currentTime - m_lastLocationRequestedOrFoundTime) > MAX_ABSOLUTE_TIME_BEWEEN_LOCATIONS && !screenOffWifiEnabled) {
			m_lastLocationRequestedOrFoundTime = currentTime;
			m_engnCtx.locationDetector().acquireCurrentLocation();
		}

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		// The mode polls last, after traffic and location state were updated.
		currMode.doPollingActionsOnEngineCore(currentTime);
	}

	@Override
	public void onUGMUpdateFinished(boolean tagSuccessfully, final WeFiAPInfo activeAP, final WeANDSFApCategories newCat, final WeFiApAffinity affinity) {
		LOG.ds("In ");
		
		final WeFiRunnable ugmUpdateRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "ugmUpdateRnbl") {
			
			@Override
			public void onRun() throws Exception {
				LOG.i("onUGMUpdateFinished:newCat=",newCat,",aff=",affinity,",succ=",tagSuccessfully,",ap=",activeAP);
				if(newCat != null && affinity != null) {
					m_engnCtx.apMan().setUgmCategory(activeAP, newCat);
					m_engnCtx.apMan().setAffinity(activeAP, affinity);

					BaseConnectionMode currMode = m_engnCtx.currConnMode();
					currMode.onUGMUpdateFinished(tagSuccessfully, activeAP, newCat, affinity);
				}
				m_evntsLstnr.onUGMUpdateFinished(tagSuccessfully);
				
			}
		};
		boolean inEngineCoreThread = Thread.currentThread().getName().equals(PoolExecutor.ENGINE_CORE.name());
		if (!inEngineCoreThread) {
			ugmUpdateRnbl.submitOnThreadPool();
		}
		else {
			try {
				// On the direct path, a failure is only logged so the caller is not interrupted.
				// On the queued path, failures are left to the pool.
				ugmUpdateRnbl.onRun();
			} catch (Throwable e) {
				LOG.e("Unable to run ugmUpdateRnbl: activeAp=",activeAP,",newCat=",newCat,",aff=",affinity);
			}
		}
	}

	@Override
	public void onWiFiRssiChanged() {
		LOG.ds("In ");

		// do NOT handle rssi changed event when the scan list is filtered
		if (m_engnCtx.apMan().hasFilter()) {
			LOG.i("ConnectionSwitcher.onWiFiRssiChanged - not notify on rssi changed when the scan list is filtered");
		}
		else if (m_engnCtx.osState().wifiState() == WiFiState.CONNECTED) {

			int currRssi = getCurrApRssi();

			m_engnCtx.cpBridge().notifyApRssiChanged(currRssi);

			BaseConnectionMode currMode = m_engnCtx.currConnMode();
			currMode.onWiFiRssiChanged();
		}
	}

	// returns NO_RSSI if wifi is not on
	private int getCurrApRssi() {

		int rssi=NO_RSSI;

		// The RSSI is read only when WiFi is on, and NO_RSSI is kept otherwise.
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		if (wCmds.isOn()) {
			rssi = wCmds.getConnectedRssi();
		}

		LOG.d("getCurrRssi: curr=" + rssi);
		return rssi;
    }

    @Override
    public void onCellDataActivityChanged(OSState newState) {
		LOG.ds(newState.cellInfo().getCellDataActivity()," ");

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellDataActivityChanged(newState);
		
		m_evntsLstnr.onCellDataActivityChanged();
	}

	@Override
	public void onCellDataStateChanged(OSState newState) {
		LOG.ds(newState.cellInfo().getCellDataState()," ");

		General.logMemoryState();

		WeFiCellDataState cellDataState = newState.cellInfo().getCellDataState();
		LOG.d("Cell state is: ",cellDataState);
		// CONNECTING needs no engine work. CONNECTED gives the cell manager the host app's total
		// traffic in its own type. SUSPENDED and DISCONNECTED both end staying on cell and mark
		// the cell as disconnected. The mode and listener are told after the switch in every case.
		switch (cellDataState) {
			case CONNECTING: {
				break;
			}
			case CONNECTED: {
				TrafficMeasurement hostTotalTraffic = TrafficCounter.readHostAppTraffic();
				Traffic hostTraffic = CrossConversion.fromTrafficMeasurement(hostTotalTraffic);

				m_engnCtx.cpBridge().cellMngr().SetCellConnected(getAndroidCellImpl(), hostTraffic);
				break;
			}
			case SUSPENDED:
			case DISCONNECTED: {
				m_engnCtx.engineState().setStayingOnCell(false);
				m_engnCtx.cpBridge().cellMngr().SetCellDisconnected();
				break;
			}
			default:
				LOG.e("Got unknown cell data state: ",cellDataState);
				break;
		}
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellDataStateChanged(newState);
		
		m_evntsLstnr.onCellDataStateChanged();
	}

	@Override
	public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid) {
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		WiFiState currState = m_engnCtx.osState().wifiState();
		// Foreign connection attempts are ignored while WiFi is disabled, enabling or disabling.
		if (currState != WiFiState.DISABLING && currState != WiFiState.ENABLING && currState != WiFiState.DISABLED) {
			currMode.onForeignConnectionAttemptDetected(foreignSsid, foreignBssid);
			m_evntsLstnr.onForeignConnectionAttemptDetected(foreignSsid, foreignBssid);
		}
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newState) {
		LOG.ds("In ");

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellPhoneTypeChanged(newState);
		
		notifyCellChanged();
		
		m_evntsLstnr.onCellPhoneTypeChanged();
	}

	@Override
	public void onWiMaxStateChanged(OSState newState) {
		LOG.ds("In ");

		BaseConnectionMode currMode = m_engnCtx.currConnMode();

		WeFiWimaxInfo wimaxInfo = newState.wimaxInfo();
		// Only the CONNECTED and DISCONNECTED WiMAX states change the bridge. A missing WiMAX info
		// is logged, and the mode and listener are still notified.
		if(wimaxInfo != null){
			NetworkInfo.State wmxState = wimaxInfo.getWimaxNetworkInfo().getState();
			if(wmxState.equals(NetworkInfo.State.CONNECTED)){
				m_engnCtx.cpBridge().SetWimaxConnected();
			}
			else if(wmxState.equals(NetworkInfo.State.DISCONNECTED)){
				m_engnCtx.cpBridge().SetWimaxDisconnected();
			}
		}
		else {
			LOG.w("ConnectionSwitcher.onWiMaxStateChanged: newState.wimaxInfo() returnes null");
		}

		currMode.onWiMaxStateChanged(newState);
		
		m_evntsLstnr.onWiMaxStateChanged();
	}

	@Override
	public void onCellTypeChanged(OSState newState) {
		LOG.ds("In ");
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellTypeChanged(newState);
		
		notifyCellChanged();
		
		m_evntsLstnr.onCellTypeChanged();
	}

	@Override
	public void onScanReceived() {
		LOG.ds("In ");

		General.logMemoryState();
		// Scan results are read on the calling thread. Reporting and mode handling are handed to
		// the reused ScanRunnable on the CROSS pool.
		ArrayList<BeaconItf> bcnLst = m_engnCtx.apMan().readScanResults();
		General.logMemoryState();

		m_scanRnbl.setScanRes(bcnLst);

		m_scanRnbl.submitOnThreadPool();
	}

	@Override
	public void onScreenStateChanged(OSState newState) {
		boolean screenOn = newState.screenIsOn();
		LOG.ds("screenOn=" + screenOn," ");

		General.logMemoryState();

		//trigger location detect event
		if (screenOn) {
			m_engnCtx.locationDetector().acquireCurrentLocation();
		}

		m_engnCtx.cpBridge().notifyScreenStatus(screenOn);
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onScreenStateChanged(newState);
		
		m_evntsLstnr.onScreenStateChanged();
	}

	@Override
	public void onUserPresentReceived() {
		m_engnCtx.cpBridge().notifyUserPresentReceived();			
	}

	@Override
	public void onConnectionModeChanged(BaseConnectionMode prevConMode, BaseConnectionMode nextConMode) {
		
		// The mode change is delivered to the outgoing mode, which gets both the old and the new
		// mode.
		prevConMode.onConnectionModeChanged(prevConMode, nextConMode);
		m_evntsLstnr.onConnectionModeChanged();
	}
	
	@Override
	public void onConnectRequest(WeFiAPInfo ap, String pswd, boolean isRequestedByUser) {
		LOG.ds("In ");

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onConnectRequest(ap, pswd, isRequestedByUser);
	}

	@Override
	public void onWeFiQuit() {
		LOG.ds("In ");

		// Tolerates a missing context or mode and reports any exception, so a quit never throws
		// out of this method.
		BaseConnectionMode currMode = null;
		try {
			if (m_engnCtx != null) {
				currMode = m_engnCtx.currConnMode();
				if (currMode != null) {
					currMode.onWeFiQuit();
				}
			}
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e, "m_engnCtx:",m_engnCtx," currMode",currMode);
		}
	}

	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf opaque) {
		return null;
	}

	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode encMode, WfUnknownItf opaque) {
		return null;
	}

	@Override
	public void ApMgr_OnChange(ConnPickerItemItf nextConn) {
		// Example: three calls arrive before the queued run starts, with connections A, null and
		// C. Only one run happens, and it uses C. A null while a run is pending keeps the previous
		// value, but a null that starts a new run is stored.
		synchronized (APMGR_ONSCAN_SYNC) {
			if (m_apMgrOnChangeInQueue) {
				if(nextConn!=null){
					m_apMgrOnChangeRnbl.setNextConn(nextConn);
				}
				LOG.d("ApMgr_OnChange: m_apMgrOnChangeRnbl task already pending - not putting new one on queue ",WeFiUtil.getStackTraceStr());
			}
			else {
				LOG.d("ApMgr_OnChange: stack = ",WeFiUtil.getStackTraceStr());
				m_apMgrOnChangeInQueue = true;
				m_apMgrOnChangeRnbl.setNextConn(nextConn);
				m_apMgrOnChangeRnbl.submitOnThreadPool();
			}
		}
	}

	@Override
	public void ApMgr_ShouldDisconnectFromSpot() {
		LOG.ds("In ");

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.ApMgr_ShouldDisconnectFromSpot();
	}

	@Override
	public void ServerTalker_OnBackgroundScanInterval(final int interval) {
		// Each server-talker callback below wraps its arguments in a runnable named with the
		// caller's stack trace and queues it on ENGINE_CORE. The mode therefore always sees server
		// events on the engine-core pool.
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() throws Exception {
				LOG.ds("In ");

				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnBackgroundScanInterval(interval);
			}
		};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnCommercialRequest(final String request, final boolean flag) {
		// Queued on ENGINE_CORE. The request text and flag are passed to the mode unchanged.
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() throws Exception {
				LOG.ds("In ");

				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnCommercialRequest(request, flag);
			}
		};
		srvrTkrRnbl.submitOnThreadPool();

	}

	@Override
	public void ServerTalker_OnConnectResult(final boolean isSuccess, final long cnr, final long cnu) {
		// On success the active AP is refreshed before the mode and listener see the result. A
		// failed connect leaves the AP state as it is.
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() throws Exception {
				LOG.ds("In ");
				//update the active AP on a successful connect
				if (isSuccess) {
					m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());
				}
				
				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnConnectResult(isSuccess, cnr, cnu);
				
				m_evntsLstnr.onServerConnectResult(isSuccess);
			}


		};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnFinalResult(final TServerTalkerResult result) {
		// Queued on ENGINE_CORE. The final result goes only to the mode, not to the listener.
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() throws Exception {
				LOG.ds("In ");

				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				
				currMode.ServerTalker_OnFinalResult(result);
			}
		};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnLatencyHost(final String host) {
		// Queued on ENGINE_CORE. The latency host goes only to the mode.
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() throws Exception {
				LOG.ds("In ");

				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnLatencyHost(host);
			}
		};

		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnLogConfig(final int logLevel, final long logDuration) {
		// Queued on ENGINE_CORE. The log level and duration go only to the mode.
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() throws Exception {
				LOG.ds("In ");

				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnLogConfig(logLevel, logDuration);
			}
		};
		srvrTkrRnbl.submitOnThreadPool();
	}


	@Override
	public void ServerTalker_OnNewSessionId(final String sessionId) {
		// Queued on ENGINE_CORE. The new session id goes only to the mode.
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() {
				LOG.ds("In ");

				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnNewSessionId(sessionId);
			}
		};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnProgress(final TServerTalkerProgress srvrState) {

		//Debug: show toast of the server talker states on customer's phones
		SingleWeFiApp.customerInfoToast(false, "Server state: ",srvrState.toString().substring(4));

		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() {
				LOG.ds("In ");

				FlowLogger.i("Server state: ",srvrState);

				General.logMemoryState();

				//update the active AP
				m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());

				m_engnCtx.engineState().setSrvrState(srvrState);
				// Sending access or connect ends the cache-download flag, so traffic reads after
				// the conversation are no longer blocked.
				if (srvrState == TServerTalkerProgress.STP_SEND_ACCESS || srvrState == TServerTalkerProgress.STP_SEND_CONNECT) {
					m_engnCtx.setCommCacheDwnldInPrgrs(false);
				}
				
				//read the traffic measurement once the server conversation ended
				boolean noSrvrTalk = srvrState == TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED || srvrState == TServerTalkerProgress.STP_LAST_PACKET_FAILED;
				// Traffic is read when the conversation ends, either on success or when the last
				// packet failed. It is skipped while a cache download runs, because
				// CommCacheActionComplete reads it once the download finishes.
				if (noSrvrTalk && !m_engnCtx.getCommCacheDwnldInPrgrs()) {
					m_engnCtx.readInterfaceTrafficInfo();
				}
				
				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnProgress(srvrState);
				
				m_evntsLstnr.onServerStateChanged();
				
				General.logMemoryState();
			}
		};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnScanInterval(final int interval) {
		// Queued on ENGINE_CORE. The scan interval goes only to the mode.
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {
			
			@Override
			public void onRun() {
				LOG.ds("In ");

				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnScanInterval(interval);
			}
		};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void onCidOrBsidChanged(OSState newState) {
		LOG.ds("Cell ID changed: CdmaCellLocatio=",newState.cellInfo().getCdmaCellIdentity()," GsmCellLocatio=",newState.cellInfo().getGsmCellIdentity());

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCidOrBsidChanged(newState);
		
		m_evntsLstnr.onCellIdChanged();
	}

	@Override
	public void onLacOrNidChanged(OSState newState) {
		LOG.ds("Cell Lac changed: CdmaCellLocatio=",newState.cellInfo().getCdmaCellIdentity()," GsmCellLocatio=",newState.cellInfo().getGsmCellIdentity());

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onLacOrNidChanged(newState);
		
		m_evntsLstnr.onCellLacChanged();
	}

	@Override
	public void onCellSidChanged(OSState newState) {
		LOG.ds("Cell Sid changed: CdmaCellLocatio=",newState.cellInfo().getCdmaCellIdentity()," GsmCellLocatio=",newState.cellInfo().getGsmCellIdentity());

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellSidChanged(newState);
		
		m_evntsLstnr.onCellSidChanged();
	}

	@Override
	public void onCellSignalStrengthChanged(OSState newState) {
		LOG.ds(String.valueOf(newState.cellInfo().getRssi())," ");
		
		// With no context, an error report replaces the mode and listener calls.
		if(m_engnCtx != null){
			BaseConnectionMode currMode = m_engnCtx.currConnMode();
			currMode.onCellSignalStrengthChanged(newState);
			m_evntsLstnr.onCellSignalStrengthChanged();
		}
		else{
			ErrorReportsMngr.errorReport(new Exception("EngineContext is null in connection switcher!"));
		}
	}

	@Override
	public void onAirplaneModeChanged(OSState newState) {
		LOG.ds(newState.airplaneMode()+" ");
		boolean isAirplaneMode = newState.airplaneMode();
		// The bridge receives airplane mode as the device operation mode before the mode and
		// listener are told.
		m_engnCtx.cpBridge().notifyDeviceOperationMode(isAirplaneMode);
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onAirplaneModeChanged(newState);
		
		m_evntsLstnr.onAirplaneModeChanged();
	}

	@Override
	public void onFirstRunAfterCrash() {
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onFirstRunAfterCrash();
		
		m_evntsLstnr.onFirstRunAfterCrash();
	}

	@Override
	public void onEngineInitComplete() {
		LOG.ds("onEngineInitComplete called, engine initialized=",m_engineIsInitialized,", on change arrived=",m_onChangeEventArrivedAtLeastOnce," ");
		// Marks init as done. The event is sent now only if a cache OnChange already arrived.
		// Otherwise CommCache_OnChange sends it later.
		m_engineIsInitialized = true;
		if (m_onChangeEventArrivedAtLeastOnce) {
			sendEngineInitCompleteEvent();
		}
	}

	/**
	 * Sends the init-complete event to the mode first and then to the listener.
	 */
	private void sendEngineInitCompleteEvent() {
		LOG.ds(" ");
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onEngineInitComplete();

		m_evntsLstnr.onEngineInitComplete();
	}

	@Override
	public void onInternetTestStart(AccessPointItf currentAp) {
		
	}

	@Override
	public void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetRes) {

		General.logMemoryState();
		// The counter is reset on every result, even one discarded below, so the second disconnect
		// after this call triggers a scan.
		m_consequtiveDisconnectCount = 0;

		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		AccessPointItf activeAp = m_engnCtx.apMan().activeAp();
		
		boolean isWiFiOff = !wCmds.isOn();
		
		// A result is dropped when WiFi is off, when either AP is unknown, or when it belongs to a
		// different BSSID than the active AP.
		if (activeAp == null || currentAp == null || isWiFiOff) {
			LOG.d("Internet test result is not relevant anymore: isWiFiOff=" + isWiFiOff,
					  ", activeAp=",activeAp,", currentAp=",currentAp);
			return;
		}
		else if (!activeAp.GetBssid().equals(currentAp.GetBssid())) {
			return;
		}
		
		// The previous result is read before it is overwritten, so a change can be detected after
		// the mode runs.
		WeANDSFInternetStatus lastInetRes = m_engnCtx.engineState().inetRes();
		
		//if wifi state is disconnected (for example) the internet test results is not relevant
		WiFiState wStt = m_engnCtx.osState().wifiState();
		// Results apply only while still CONNECTED.
		if (wStt != WiFiState.CONNECTED) {
			LOG.d("Internet test result is not relevant anymore, wifi state=",wStt,", ignoring");
			return;
		}
		
		try {
			m_engnCtx.engineState().setInetRes(inetRes);

			//captive portal counts as connect end reason SUCCESS
			switch (inetRes) {
				// An unknown outcome sets the end reason to UNKNOWN without a location request.
				case WF_INTERNET_UNKNOWN:
				{
					m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.UNKNOWN);
					LOG.w("Internet verification has failed. What could be the reason?");
					break;
				}
				
				// Both a verified internet and a confirmed lack of internet end the connect
				// attempt as SUCCESS and refresh the location.
				case WF_INTERNET_VERIFIED:
				case WF_NO_INTERNET:
				{
					m_engnCtx.locationDetector().acquireCurrentLocation();
					m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.SUCCESS);
					break;
				}
				case WF_CAPTIVE:
				{
					// A captive result on an SSID containing either test marker raises a developer
					// error. The flow then continues like any captive result.
					if (currentAp.GetSsid().toString().contains("CORP-WEFI") ||
						currentAp.GetSsid().toString().contains("QA"))
					{
						ErrorReportsMngr.developerForcedError(new Exception("corp-wefi... or qa... identified captive"), "inetResult=",inetRes);
					}
					
					m_engnCtx.locationDetector().acquireCurrentLocation();
					m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.SUCCESS);
					break;
				}
				default:
					LOG.w("ConnectionSwitcher.onInternetTestResults: no state found, default called");
					break;
			}
			
			BaseConnectionMode currMode = m_engnCtx.currConnMode();
			currMode.onInternetTestResults(currentAp, inetRes);

			// Example: CONNECTED set the result to WF_CHECK_IN_PROGRESS, so a WF_INTERNET_VERIFIED
			// result fires the listener's onWiFiStateChanged, while a repeated
			// WF_INTERNET_VERIFIED does not. onInternetTestResult fires either way.
			if (inetRes != lastInetRes) {
				m_evntsLstnr.onWiFiStateChanged();
			}
			else {
				LOG.d("Internet verification already known: ",lastInetRes);
			}

			m_evntsLstnr.onInternetTestResult();
			
		} catch (Exception e) {
			// An exception from the mode or listener is reported and swallowed. The stored
			// internet result keeps the new value.
			ErrorReportsMngr.errorReport(e, "Ctx=",m_engnCtx);
		}
	}

    @Override
    public void refreshScanByUser() {
        WeFiRunnable rnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "ConnectionSwitcher.refreshScanByUser") {
            
            @Override
            public void onRun() throws Exception {

                // Set on ENGINE_CORE before the scan is requested. If the scan fails, the flag
                // stays set and marks the next scan report as user-requested.
                m_isScanRequestByUser= true;
                
                WiFiCommands wCmds = OsObjects.factory().wifiCmds();
                boolean scanDone = wCmds.scan();
                
                LOG.i("GUI refresh requested, scanDone=" + scanDone);
            }
        };
        rnbl.submitOnThreadPool();
        
    }

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
		// The version-download callbacks except the new-version one only show debug toasts.
		// Progress is ignored.
		SingleWeFiApp.debugToast(true, "Downloaded version update is no longer available");
	}

	@Override
	public void ServerTalker_OnNewVersionAvailable(final String fullPath, final long version, final TUpdateImportance importance, final String title,
			final String description, final int sizeInBytes) {
		// Queued on ENGINE_CORE. The importance is converted to the SDK type and all update
		// details go to the listener.
		WeFiRunnable newVerRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {

			@Override
			public void onRun() throws Exception {
				StringBuilder msg = new StringBuilder("new version available: ");
				msg.append(version).append(", ").append(importance).append(", ").append(title).append(", ").append(description).append(", size - ")
						.append(sizeInBytes);
				SingleWeFiApp.debugToast(true, msg);
				LOG.i(msg, ", full path=", fullPath);
				
				WeFiUpdateImportance wefiImportance = CrossConversion.fromTUpdateImportance(importance);
				m_evntsLstnr.onSoftwareUpdateReady(fullPath, wefiImportance, version, title, description, sizeInBytes);
			}
		};
		newVerRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnVersionDownloadCompleted(boolean success) {
		SingleWeFiApp.debugToast(true, "version download completed - " + success);
	}

	@Override
	public void ServerTalker_OnVersionDownloadProgress(int progress) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadSizeFound(int size) {
		SingleWeFiApp.debugToast(true, "version download size is " + size);
	}

	@Override
	public void ServerTalker_OnVersionDownloadStart() {
		SingleWeFiApp.debugToast(true, "new version started downloading");
	}

	@Override
	public void onSettingsChanged(SettingsProperties property, WeFiSettingsData data) {
		// Some properties need engine work first: a mode switch, battery re-evaluation, the
		// diagnostic service or client-mode settings. Every property, handled or not, then goes to
		// the mode and the listener.
		switch(property){
		case CLIENT_MODE:
			switchToMonitorOrActiveMode(data.getClientMode());
			break;
		case LAST_CLIENT_MODE_REQUESTED_BY_API:
			// A client-mode request re-checks the battery rule with the stored threshold,
			// reapplies the current client-mode settings, then passes the request to the bridge's
			// user policy.
			checkAndSwitchModeWhenBatteryChanged(EnginePrefs.getInstance().getBatteryThresholdForMonitor());
			setClientModeSettings(EnginePrefs.getInstance().getCurrentClientModeSettings());
			m_engnCtx.cpBridge().changeUserPolicy(data.getLastClientModeRequestedByApi());
			break;
			
		case BATTERY_THRESHOLD_FOR_MONITOR:
			checkAndSwitchModeWhenBatteryChanged(data.getBatteryThresholdForMonitor());
			break;
		case DIAGNOSTIC_MODE_ENABLE:
			boolean isDiagnosticEnable = data.isDiagnosticModeEnable();
			// Diagnostic mode starts or stops the internal monitor service through the application
			// context.
			Intent monitorIntent = new Intent(SingleWeFiApp.getInstance().App(), WefiInternalMonitorService.class);
			if(isDiagnosticEnable){
				SingleWeFiApp.getInstance().App().startService(monitorIntent);
			}else{
				SingleWeFiApp.getInstance().App().stopService(monitorIntent);
			}
			break;
		case CURRENT_CLIENT_MODE_SETTINGS:
			// Only the field named by getLastChanged is written. See the property-based
			// setClientModeSettings.
			setClientModeSettings(data.getCurrentClientModeSettings().getLastChanged(), data.getCurrentClientModeSettings());
			break;
		default:
			break;
		}
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onSettingsChanged(property, data);

		m_evntsLstnr.onSettingChanged(property, data);
	}

	/**
	 * Battery-driven mode switch. Example: current mode ACTIVE_MODE, user mode ACTIVE_MODE, level
	 * 15, threshold 20. Monitor mode is queued, ACTIVE_MODE is remembered and BATTERY_OFF_MODE is
	 * recorded. Later, at level 25 with monitor mode and BATTERY_OFF_MODE, an auto mode is queued
	 * and the remembered mode restored. A level equal to the threshold switches neither way, and a
	 * threshold of -1 disables the switch down.
	 */
	private void checkAndSwitchModeWhenBatteryChanged(int batteryThresholdForMonitor) {
		ProvisionClientMode currentMode = SingleWeFiApp.settingChanger().monitorMode();
		ProvisionClientMode userMode = SingleWeFiApp.settingChanger().getLastClientModeRequestedByApi();
		int currentBatteryLevel = m_batteryInfo.getLevel();
		BaseConnectionMode newConMode = null;
		
		if(currentMode.equals(ProvisionClientMode.ACTIVE_MODE) && 
				(userMode.equals(ProvisionClientMode.ACTIVE_MODE) || userMode.equals(ProvisionClientMode.ACTIVE_MODE_SECONDARY))
				&& currentBatteryLevel<batteryThresholdForMonitor && 
				batteryThresholdForMonitor!=-1){
			LOG.d("checkAndSwitchModeWhenBatteryChanged - switch to monitor - battery level=",currentBatteryLevel," is lower than threshold=",batteryThresholdForMonitor);
			newConMode = new MonitorConnectionMode(m_engnCtx);
			m_engnCtx.setNextConnMode(newConMode);
			EnginePrefs.getInstance().setModeBeforeBatteryOffMode(userMode);
			SingleWeFiApp.settingChanger().setLastClientModeRequestedByApi(ProvisionClientMode.BATTERY_OFF_MODE);
		}
		// Both checks use the modes read at entry. They need ACTIVE_MODE and MONITOR_MODE
		// respectively, so at most one fires per call.
		if(currentMode.equals(ProvisionClientMode.MONITOR_MODE) && 
				userMode.equals(ProvisionClientMode.BATTERY_OFF_MODE) && currentBatteryLevel>batteryThresholdForMonitor){
			LOG.d("checkAndSwitchModeWhenBatteryChanged - switch to active - battery level=",currentBatteryLevel," is higher than threshold=",batteryThresholdForMonitor);
			// The auto mode variant follows the current screen state, as in
			// switchToMonitorOrActiveMode.
			if (m_engnCtx.osState().screenIsOn()){
				newConMode = new AutoOnScreenOnConnectionMode(m_engnCtx, true);
			}
			else {
				newConMode = new AutoOnScreenOffConnectionMode(m_engnCtx);
			}
			m_engnCtx.setNextConnMode(newConMode);

			SingleWeFiApp.settingChanger().setLastClientModeRequestedByApi(EnginePrefs.getInstance().getModeBeforeBatteryOffMode());
		}
		LOG.d("checkAndSwitchModeWhenBatteryChanged - currentMode=",currentMode,",userMode=",userMode,",currentBatteryLevel=",currentBatteryLevel,",batteryThresholdForMonitor=",batteryThresholdForMonitor,",newConMode=",newConMode);
	}

	/**
	 * Copies a whole ClientModeSettings into the setting changer. Each field is written only when
	 * it differs from the stored value, so unchanged settings see no setter call.
	 */
	private void setClientModeSettings(ClientModeSettings clientModeSettings) {
		IWefiSettingChanger settingChanger = SingleWeFiApp.settingChanger();
		if (settingChanger.getBatteryThresholdForMonitor() != clientModeSettings.getBatteryThresholdForMonitor()) {
			settingChanger.setBatteryThresholdForMonitor(clientModeSettings.getBatteryThresholdForMonitor());
		}
		if (settingChanger.getWfApproveOpenNetworksEnabled() != clientModeSettings.getApproveOpenNetworksEnabled()) {
			settingChanger.setWfApproveOpenNetworksEnabled(clientModeSettings.getApproveOpenNetworksEnabled());
		}

		// Compared with equals, not !=, because the battery optimisation status is an object.
		if (!settingChanger.getLastBatteryOptRequestedByApi().equals(clientModeSettings.getBatteryOptimizationStatus())) {
			settingChanger.setLastBatteryOptRequestedByApi(clientModeSettings.getBatteryOptimizationStatus());
		}

		if (settingChanger.getWfSwitchWiFiSuspendMinutes() != clientModeSettings.getBatteryOptimizationSuspendMinutes()) {
			settingChanger.setWfSwitchWiFiSuspendMinutes(clientModeSettings.getBatteryOptimizationSuspendMinutes());
		}

		if (settingChanger.getWfShowOpenNetworkNotif() != clientModeSettings.getShowOpenNetworkNotif()) {
			settingChanger.setWfShowOpenNetworkNotif((clientModeSettings.getShowOpenNetworkNotif()));
		}

		if (settingChanger.getWfShowCaptiveNetworkNotif() != clientModeSettings.getShowCaptiveNetworkNotif()) {
			settingChanger.setWfShowCaptiveNetworkNotif((clientModeSettings.getShowCaptiveNetworkNotif()));
		}

		if (settingChanger.getWfShowOpnNetworkNotif() != clientModeSettings.getShowOpnNetworkNotif()) {
			settingChanger.setWfShowOpnNetworkNotif((clientModeSettings.getShowOpnNetworkNotif()));
		}

		if (settingChanger.getShowManuallyConnectionNotif() != clientModeSettings.getShowManuallyConnectionNotif()) {
			settingChanger.setShowManuallyConnectionNotif((clientModeSettings.getShowManuallyConnectionNotif()));
		}

		if (settingChanger.getWfShowConnectedWiFiNotif() != clientModeSettings.getShowConnectedWiFiNotif()) {
			settingChanger.setWfShowConnectedWiFiNotif((clientModeSettings.getShowConnectedWiFiNotif()));
		}



	}

	/**
	 * Writes the single field named by the property. Approving open networks also rewrites the
	 * open-network and captive-network notification flags. Unlisted properties write nothing.
	 */
	private void setClientModeSettings(SettingsProperties property, ClientModeSettings clientModeSettings) {
		IWefiSettingChanger settingChanger = SingleWeFiApp.settingChanger();
		switch (property) {
			case BATTERY_THRESHOLD_FOR_MONITOR:
				settingChanger.setBatteryThresholdForMonitor(clientModeSettings.getBatteryThresholdForMonitor());
				break;

			case CROSS_WfApproveOpenNetworksEnabled:
				settingChanger.setWfApproveOpenNetworksEnabled(clientModeSettings.getApproveOpenNetworksEnabled());
				settingChanger.setWfShowOpenNetworkNotif((clientModeSettings.getShowOpenNetworkNotif()));
				settingChanger.setWfShowCaptiveNetworkNotif((clientModeSettings.getShowCaptiveNetworkNotif()));
				break;

			case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
				settingChanger.setLastBatteryOptRequestedByApi(clientModeSettings.getBatteryOptimizationStatus());
				break;

			case CROSS_WfSwitchWiFiSuspendMinutes:
				settingChanger.setWfSwitchWiFiSuspendMinutes(clientModeSettings.getBatteryOptimizationSuspendMinutes());
				break;

			case SHOW_OPEN_NETWORK_NOTIF:
				settingChanger.setWfShowOpenNetworkNotif((clientModeSettings.getShowOpenNetworkNotif()));
				break;

			case SHOW_CAPTIVE_NETWORK_NOTIF:
				settingChanger.setWfShowCaptiveNetworkNotif((clientModeSettings.getShowCaptiveNetworkNotif()));
				break;

			case SHOW_OPN_NETWORK_NOTIF:
				settingChanger.setWfShowOpnNetworkNotif((clientModeSettings.getShowOpnNetworkNotif()));
				break;

			case SHOW_MANUALLY_CONNECTION_NOTIF:
				settingChanger.setShowManuallyConnectionNotif((clientModeSettings.getShowManuallyConnectionNotif()));
				break;

			case SHOW_CONNECTED_WIFI_NOTIF:
				settingChanger.setWfShowConnectedWiFiNotif((clientModeSettings.getShowConnectedWiFiNotif()));
				break;

			default:
				break;
		}
	}

	@Override
	public void onDataAvailableChanged(OSState newState) {
		boolean dataAvailable = newState.cellInfo().isDataAvailable();
		LOG.ds(dataAvailable," ");
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onDataAvailableChanged(newState);
		
		m_evntsLstnr.onDataAvailableChanged();
	}

	@Override
	public void onLocationDetected(WeFiLocation loc) {
		LOG.ds("In ");

		//keep time was last location request executed
		m_lastLocationRequestedOrFoundTime = System.currentTimeMillis();
		
        m_engnCtx.cpBridge().notifyLocationDetected(loc);

		// The bridge is notified before the location is stored in the engine state and passed to
		// the mode.
		m_engnCtx.engineState().setLocation(loc);

        BaseConnectionMode currMode = m_engnCtx.currConnMode();
        currMode.onNewLocationFound(loc);

        m_evntsLstnr.onNewLocationFound();		
	}

	@Override
	public void onBatteryStateChanged(OSState newState) {
		LOG.ds("In ");

		setBatteryData(newState);

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onBatteryStateChanged(newState);
		
		m_evntsLstnr.onBatteryStateChanged();
		
		int batteryThrehold = SingleWeFiApp.settingChanger().getBatteryThresholdForMonitor();
		checkAndSwitchModeWhenBatteryChanged(batteryThrehold);
	}

	/**
	 * Diffs the new battery info against the cached copy and notifies the bridge only of changed
	 * parts, then overwrites the cache. The cache must be updated last, or every comparison would
	 * see equal values.
	 */
	private void setBatteryData(OSState newState) {
		WeFiBatteryInfo currBatteryInfo = newState.batteryInfo();

		boolean powerSupplyChanged = true;
		WeFiPowerSupply powerSupply = currBatteryInfo.getPlugged();
		WeFiPowerSupply lastPowerSupply = m_batteryInfo.getPlugged();
		// With no previous power supply, the change is treated as new and reported.
		if (lastPowerSupply == null) {
			powerSupplyChanged = true;
		}
		else {
			// Compared after conversion to the bridge's types, so two SDK values that map to the
			// same bridge value count as unchanged.
			TPowerSupply currTPowerSupply = CrossConversion.fromWeFiPowerSupply(powerSupply);
			TPowerSupply lastTPowerSupply = CrossConversion.fromWeFiPowerSupply(lastPowerSupply);
			if (!currTPowerSupply.equals(lastTPowerSupply)) {
				powerSupplyChanged = true;
			}
			else {
				powerSupplyChanged = false;
			}
		}

		if (powerSupplyChanged) {
			m_engnCtx.cpBridge().notifyPowerSupply(powerSupply);
		}

		int batteryPercentage = currBatteryInfo.getChargePercentage();
		// The charge percentage is compared directly, and any difference, even 1%, is reported.
		if (batteryPercentage != m_batteryInfo.getChargePercentage()) {
			m_engnCtx.cpBridge().notifyBatteryChargePercent(batteryPercentage);
		}

		boolean batteryChargeStatusChanged = true;
		WeFiBatteryStatus batteryChargeStatus = currBatteryInfo.getStatus();
		WeFiBatteryStatus lastBatteryChargeStatus = m_batteryInfo.getStatus();
		// Same rule as the power supply: no previous status means reported, and otherwise the
		// converted values are compared.
		if (lastBatteryChargeStatus == null) {
			batteryChargeStatusChanged = true;
		}
		else {
			TBatteryChargingState currTBatteryChargeStatus = CrossConversion.fromWeFiBatteryStatus(batteryChargeStatus);
			TBatteryChargingState lastTBatteryChargeStatus = CrossConversion.fromWeFiBatteryStatus(lastBatteryChargeStatus);
			if (!currTBatteryChargeStatus.equals(lastTBatteryChargeStatus)) {
				batteryChargeStatusChanged = true;
			}
			else {
				batteryChargeStatusChanged = false;
			}
		}

		if (batteryChargeStatusChanged) {
			m_engnCtx.cpBridge().notifyBatteryCharge(batteryChargeStatus);
		}

		//update the cache batteryInfo
		m_batteryInfo.shallowClone(currBatteryInfo);
	}

	@Override
	public void setNewConnectionMode(boolean isAuto) {
		
		WeFiConnectionModeType currMode = m_engnCtx.currConnMode().type();
		if (isAuto) {
			if (!currMode.equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON)) {
				m_engnCtx.setNextConnMode(new AutoOnScreenOnConnectionMode(m_engnCtx, true));
				
				//trigger scan when switching to auto on connection mode
				WiFiCommands wCmds = OsObjects.factory().wifiCmds();
				wCmds.scan();
			}
		}
		else {
			if (!currMode.equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF)) {
				m_engnCtx.setNextConnMode(new AutoOnScreenOffConnectionMode(m_engnCtx));
			}
		}
	}
	
	/**
	 * Only MONITOR_MODE and ACTIVE_MODE requests can switch. Any other request, or a request
	 * matching the current mode, leaves newConMode null and only logs a warning. Leaving monitor
	 * picks the auto mode that matches the screen state.
	 */
	private void switchToMonitorOrActiveMode(ProvisionClientMode monModeRequest) {
		BaseConnectionMode newConMode = null;
		
		WeFiConnectionModeType currMode = m_engnCtx.currConnMode().type();
		if (monModeRequest == ProvisionClientMode.MONITOR_MODE) {
			if (currMode != WeFiConnectionModeType.MONITOR) {
				newConMode = new MonitorConnectionMode(m_engnCtx);
			}
		}
		else if(monModeRequest == ProvisionClientMode.ACTIVE_MODE){
			if (currMode == WeFiConnectionModeType.MONITOR) {
				if (m_engnCtx.osState().screenIsOn()){
					newConMode = new AutoOnScreenOnConnectionMode(m_engnCtx, true);
				}
				else {
					newConMode = new AutoOnScreenOffConnectionMode(m_engnCtx);
				}
			}
		}
		if (newConMode == null) {
			LOG.w("Got switchToMonitorOrActiveMode event but no real need to change the mode. monModeRequest=",monModeRequest," current mode=",currMode);
		}
		else {
			LOG.w("switchToMonitorOrActiveMode: new mode=",newConMode.type()," monModeRequest=",monModeRequest," current mode=",currMode);
			m_engnCtx.setNextConnMode(newConMode);
		}
	}

	@Override
	public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles) {
		if (changedProfiles != null) {
			m_engnCtx.currConnMode().onWiFiProfilesChanged(changedProfiles);
			m_evntsLstnr.onProfilesChanged(changedProfiles);
			
			for (WeFiApProfile weFiApProfile : changedProfiles) {
				m_engnCtx.cpBridge().reportProfileChange(weFiApProfile);
			}
		}
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF statEvent) {
		m_evntsLstnr.onStatisticEventSent(statEvent);
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result) {
		LOG.d("ConnectionSwitcher.CommCache_OnAllDownloadsComplete: result=",result);
		m_lastCommCacheDownloadResult = result;
	}

	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> fileInfoList) {
		LOG.d("ConnectionSwitcher.CommCache_OnChange: m_lastCommCacheDownloadResult=",m_lastCommCacheDownloadResult,", first OnChange event=",m_onChangeEventArrivedAtLeastOnce);
		// The file list is copied so the queued runnable does not share the caller's list after
		// this returns.
		ArrayList<WfCacheFileInfoItf> fileInfoArr = new ArrayList<WfCacheFileInfoItf>();

		//copy the elements to new array list
		fileInfoArr.addAll(fileInfoList);

		WeFiRunnable srvrTkrRnbl = new CommCacheActionComplete(PoolExecutor.ENGINE_CORE,
				WeFiUtil.getStackTraceStr(), m_lastCommCacheDownloadResult, fileInfoArr);
		srvrTkrRnbl.submitOnThreadPool();

		// On the first OnChange, if init already completed, the init-complete event is queued on
		// ENGINE_CORE after the cache runnable. If init is not done yet, onEngineInitComplete
		// sends it later.
		if (!m_onChangeEventArrivedAtLeastOnce) {
			
			m_onChangeEventArrivedAtLeastOnce = true;
			if (m_engineIsInitialized) {
				WeFiRunnable engineInitComplete = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "engineInitComplete") {
					
					@Override
					public void onRun() throws Exception {
						sendEngineInitCompleteEvent();
					}
				};
				
				engineInitComplete.submitOnThreadPool();
			}
		}
		
	}

	/**
	 * Turns a round result into toast text. Values not listed fall back to "?" followed by the
	 * constant.
	 */
	private String TCommCacheDownloadResultToStr(TCommCacheDownloadResult result) {
		String s;
		switch (result) {
			case CCDR_SUCCESS:
				s = "OK";
				break;
			case CCDR_BLOCKED_BY_TRAFFIC_REDUCTION:
				s = "!TRAFFIC REDUCTION!";
				break;
			case CCDR_GENERAL_FAILURE:
				s = "FAILURE!";
				break;
			case CCDR_NO_UPDATE_REQUIRED:
				s = "OK (No update)";
				break;
			default:
				s = "?\n\n" + result;
		}
		return s;
	}

	@Override
	public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result) {
		LOG.d("ConnectionSwitcher.CommCache_OnDowloadComplete: url=",url,", path=",fullPath,", result=",result);
	}

	@Override
	public void CommCache_OnDownloadStart() {
		WeFiRunnable srvrTkrRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()) {
			@Override
			public void onRun() throws Exception {
				LOG.ds("In ");
				SingleWeFiApp.debugToast(false, "comm-cache files:\n\nDOWNLOAD START");
				m_engnCtx.setCommCacheDwnldInPrgrs(true);
				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.CommCache_OnDownloadStart();

				m_evntsLstnr.onCommCacheDowloadStart();
			}
		};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void CommCache_OnLoadComplete() {
	}

	@Override
	public void CommCache_OnLoadStart() {
	}


	/**
	 * Strips WF_HTTP_ only when the name starts with it. For example WF_HTTP_OK gives "OK", and a
	 * name without the prefix is returned unchanged.
	 */
	private String TWfHttpResultString(TWfHttpResult result) {
		String resultStr = result.name();
		int pos = resultStr.indexOf("WF_HTTP_");
		if (pos == 0) {
			resultStr = resultStr.substring("WF_HTTP_".length());
		}
		return resultStr;
	}

	@Override
	public boolean EnableCommunityCache() {
		return true;
	}

	@Override
	public CommunityCacheObserverItf GetComCacheObserver() {
		return this;
	}

	@Override
	public int GetMaxApCacheSize() {
		return 250;
	}

	@Override
	public int GetMaximumCategoryFiles() {
		return 3;
	}

	/**
	 * Clones each realm from the bridge into SDK objects and publishes the list. With no context
	 * or bridge, an empty list is still published.
	 */
	public void requestRealmsList(){
		ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList = new ArrayList<WeFiOpnRealmInfo>();
		List<WfOpnRealmItf> wfOpnRealmList;
		if(m_engnCtx != null && m_engnCtx.cpBridge() != null){
			wfOpnRealmList = m_engnCtx.cpBridge().getRealms();
			int realmListSize = wfOpnRealmList.size();
			for (int i=0; i<realmListSize; i++) {
				wefiOpnRealmList.add(General.cloneWfOpnRealmItf(wfOpnRealmList.get(i)));
			}
		}		
		onRealmListUpdate(wefiOpnRealmList);
	}
	
	@Override
	public void onSetUserPreference(WeFiSpotPreference userPref){
		if(m_engnCtx != null && m_engnCtx.cpBridge() != null){
			m_engnCtx.cpBridge().setUserPreference(userPref);
		}
		getPreferncesList();
	}
	
	/**
	 * Explicit location request, independent of the polling intervals and not stamped in
	 * m_lastLocationRequestedOrFoundTime.
	 */
	public void onLocationRequest() {
		LOG.i("Location requested");
		m_engnCtx.locationDetector().acquireCurrentLocation();
	}
	
	@Override
	public boolean ServerTalker_IsInfoAvailable() {
		return SingleServiceContext.getInstance().isInfoAvailable();
	}
	
	@Override
	public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList) {
		// Realm list delivery order: the mode first, then the listener.
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onRealmListUpdate(wefiOpnRealmList);

		m_evntsLstnr.onRealmListUpdate(wefiOpnRealmList);
	}

	@Override
	public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList) {
		// Preference list delivery order: the mode first, then the listener.
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onPreferncesListUpdate(wefiPrefList);

		m_evntsLstnr.onPreferncesListUpdate(wefiPrefList);
		
	}

	/**
	 * Copies the OS's configured networks, converts them to detailed entries and hands them to the
	 * listener.
	 */
	public void getProfilesList(){
		WiFiCommands m_wifiCommands = OsObjects.factory().wifiCmds();
		List<WifiConfiguration> wifiConfigurationList = new ArrayList<WifiConfiguration>(m_wifiCommands.getConfiguredNets());
		
		List<WeFiDetailedWiFiConf> weFiDetailedWiFiConfList = getWeFiDetailedWiFiConf(wifiConfigurationList);
		
		m_evntsLstnr.onGetProfilesList(weFiDetailedWiFiConfList);
	}
	
	private List<WeFiDetailedWiFiConf> getWeFiDetailedWiFiConf(List<WifiConfiguration> wifiConfigurationList) {
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		List<WeFiDetailedWiFiConf> detailedProfList = new ArrayList<WeFiDetailedWiFiConf>();
		for (WifiConfiguration wifiConf : wifiConfigurationList) {
			// Each entry carries the encryption mode as text and whether the profile status says
			// it was created by this client.
			String enc = wifiCmds.getWifiConfigurationEncMode(wifiConf).toString();
			TProfileStatus createdBy = wifiCmds.getProfileStatus(wifiConf);
			boolean createdByWeFi = createdBy.equals(TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI);
			WeFiDetailedWiFiConf toAdd = new WeFiDetailedWiFiConf(wifiConf, enc, createdByWeFi);
			detailedProfList.add(toAdd);
		}
		return detailedProfList;
	}
	
	public void getPreferncesList(){
		ArrayList<WeFiSpotPreference> wefiPrefList = new ArrayList<WeFiSpotPreference>();
		List<WfSpotPreferenceItf> wfSpotsPrefsList;
		if(m_engnCtx != null && m_engnCtx.cpBridge() != null){
			wfSpotsPrefsList = m_engnCtx.cpBridge().GetAllPreferences();
			if(wfSpotsPrefsList != null){
				int prefListSize = wfSpotsPrefsList.size();
				for (int i=0; i<prefListSize; i++) {
					wefiPrefList.add(General.cloneWfSpotPreferenceItf(wfSpotsPrefsList.get(i)));
				}
			}
		}
		onPreferncesListUpdate(wefiPrefList);
	}
	
	/**
	 * After removal, the refreshed profile list is sent to the listener. The REMOVE_WEFI case
	 * passes each configured network, with its BSSID unquoted and its SSID converted, to
	 * removeWeFiProfile.
	 */
	public void removeProfiles(RemoveProfilesType removeType) {
		switch (removeType) {
			case REMOVE_ALL:
				OsObjects.factory().wifiCmds().removeAllNetworks(true, true);
				break;
			case REMOVE_OPEN:
				OsObjects.factory().wifiCmds().removeAllNetworks(false, true);
				break;
			case REMOVE_WEFI:
				List<WifiConfiguration> nets = OsObjects.factory().wifiCmds().getConfiguredNets();
				for (WifiConfiguration wifiConf : nets) {
					OsObjects.factory().wifiCmds().removeWeFiProfile(TextUtil.removeDoubleQuotes(wifiConf.BSSID),
																	 Global.fromString(wifiConf.SSID),
																	 OsObjects.factory().wifiCmds().getWifiConfigurationEncMode(wifiConf),
																	 true);
				}
				break;
			default:
				break;
		}
		getProfilesList();
	}
	
	/**
	 * A bridge failure is only logged. The realm list is republished either way, so the UI
	 * reflects the stored state.
	 */
	public void saveRealmCredentials(String realmId,String userName,String password,boolean autoLogin) {
		try {
			m_engnCtx.cpBridge().saveRealmCredentials(realmId,userName,password,autoLogin);
		} catch(WfException wfe) {
			LOG.w("Failed to saveRealmCredentials in CP for ", realmId);
		}
		requestRealmsList();
	}

	/**
	 * A WfException from the bridge is caught and logged here, and the realm list is republished
	 * either way.
	 */
	public void setAcceptTermsAutoLogin(String realmId,boolean autoLogin) throws WfException{
		try {
			m_engnCtx.cpBridge().setAcceptTermsAutoLogin(realmId,autoLogin);
		} catch(WfException wfe) {
			LOG.w("Failed to setAcceptTermsAutoLogin in CP for ", realmId);
		}
		requestRealmsList();
	}

	@Override
	public void NotifDisplayer_ClearNotification(WfNotifItf wfNotif) {
		if (m_wfOpaNotif != null) {
			m_evntsLstnr.onOpaNotificationChanged(null);
			m_wfOpaNotif = null;
		}

	}

	@Override
	public void NotifDisplayer_ShowNotification(WfNotifItf wfNotif) {
		// Replaces any stored notification and hands it to the listener.
		m_wfOpaNotif = wfNotif;
		m_evntsLstnr.onOpaNotificationChanged(wfNotif);

	}

	/**
	 * User-side removal: clears the notification object itself, then drops it from this displayer
	 * and tells the listener.
	 */
	public void onOpaNotifRemoved() {
		if (m_wfOpaNotif != null) {
			m_wfOpaNotif.Clear();
			NotifDisplayer_ClearNotification(null);
		}
	}

	/**
	 * Package status is updated before the listener is told of the app change.
	 */
	public void onAppChangeAction(final WeFiAppChange appAction, final String appName) {
		WeFiPackageInfoUtil.updatePackageStatus(appAction, appName);
		m_evntsLstnr.onAppChangeAction(appAction, appName);
	}

	/**
	 * Resets every mode's client settings to defaults, makes the defaults current without saving
	 * them, then writes the differing fields into the setting changer.
	 */
	public void resetClientModeSettings() {

		EnginePrefs.getInstance().resetDefaultsClientModeSettingsforAllModes();

		ClientModeSettings defaultClientModeSettings = EnginePrefs.getInstance().getDefaultClientModeSettings();

		EnginePrefs.getInstance().setCurrentClientModeSettingsWithoutSavingValues(defaultClientModeSettings);
		setClientModeSettings(defaultClientModeSettings);
	}

}
