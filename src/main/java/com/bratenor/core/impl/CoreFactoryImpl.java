/*
 * Holds the core's managers in static fields. CreateWfConfig must run first. Create then builds
 * the managers in dependency order and wires them to each other, and the static getters hand them
 * out until Destroy clears them. OnConnectionChange, which the cell manager calls, passes each
 * connection change to the behaviour manager, the service detector and the server talker, and
 * counts it in the cycle number that GetCnc returns. Create, Destroy, GetCnc and the snapshot
 * inside OnConnectionChange share the class lock. The manager calls made on events run after that
 * lock is released. The built-in file upgrades go to the community cache, which only logs a
 * failure.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.WfBehaviorMgr;
import com.bratenor.behave.WfFileUploadProvider;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.WfConnNotif;
import com.bratenor.behave.notif.WfTrafficNotif;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigInitItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.wrap.WfVerificationSite;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgr;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.sys.WfSystemStateMgr;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.logger.WfLog;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.WfServerTalker;
import com.bratenor.srvr.WfServerTalkerReportedAps;
import com.bratenor.srvr.WfServerTalkerReportedApsItf;
import com.bratenor.srvr.WfServerTalkerTrafficReduction;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.xcpt.WfException;

import java.io.File;
import java.util.ArrayList;

/**
 * The core: Create builds every manager CoreFactory hands out (config, system state, cell,
 * WiMAX and location managers, the community cache, the OPN realms, the AP manager with its
 * preferences and connection picker, the service detector, the server talker and the behaviour
 * manager) and joins them; the getters hand them out until Destroy.
 */
public class CoreFactoryImpl
{
	/**
	 * Tag put on this class's log lines.
	 */
	private static final String module = "CoreFactory";

	/** Config path of the service detector's verification sites: keys url<i>, pattern<i>. */
	public static final String VERIFICATION_SITES_PATH = "/wefi/runtime/verification_sites";

	private static String sRootDir;
	private static WfVersion sVersion;
	private static WfConfigItf sConfig;
	private static WfSystemStateMgr sSystemStateMgr;
	private static WfCellMgr sCellMgr;
	private static WfWimaxMgr sWimaxMgr;
	private static WfLocationMgr sLocationMgr;
	private static CommunityCacheMgr sCommCache;
	private static WfOpnRealmMgr sOpnRealmMgr;
	private static ApMgr sApMgr;
	private static ServiceDetector sServiceDetector;
	private static WfServerTalkerReportedAps sReportedAps;
	private static WfServerTalkerTrafficReduction sTrafficReduction;
	private static WfServerTalker sServerTalker;
	private static BehaviorMgrItf sBehaviorMgr;
	private static WfVolatileParamsItf sVolatileParams;
	private static WfWiFiControllerDataItf sWiFiControllerData;
	/**
	 * Counts connection changes since the class was loaded. Destroy does not reset it, so it keeps
	 * rising across Create and Destroy cycles.
	 */
	private static long sCnc;

	/**
	 * Must come before Create, which throws while sConfig is still null. Destroy does not clear
	 * sConfig, so a later Create can reuse it without calling this again.
	 */
	public static void CreateWfConfig(String wefiRootDir, WfConfigInitItf configInitializer) throws WfException
	{
		sConfig = WfConfig.Create(wefiRootDir, configInitializer);
	}

	/**
	 * The four upgrade entry points share one path through UpgradeBuiltInFile. They differ only in
	 * which built-in file the caller names.
	 */
	public static void UpgradeTwcFile(String wefiRootDir, String filePath)
	{
		UpgradeBuiltInFile(wefiRootDir, filePath);
	}

	public static void UpgradeOpnFile(String wefiRootDir, String filePath)
	{
		UpgradeBuiltInFile(wefiRootDir, filePath);
	}

	public static void UpgradeQEFile(String wefiRootDir, String filePath)
	{
		UpgradeBuiltInFile(wefiRootDir, filePath);
	}

	public static void UpgradeProvFile(String wefiRootDir, String fileName)
	{
		UpgradeBuiltInFile(wefiRootDir, fileName);
	}

	/**
	 * Errors from the cache are caught here and logged at level 1 and up, never passed on, so the
	 * caller cannot tell that an upgrade failed.
	 */
	private static void UpgradeBuiltInFile(String wefiRootDir, String filePath)
	{
		try
		{
			CommunityCacheMgr.UpgradeBuiltInFile(wefiRootDir, filePath);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "Upgrade of built-in file " + filePath + " failed: " + e.getMessage());
		}
	}

	public static synchronized void Create(String wefiRootDir, WfVersion version, WfDeviceAndOsItf deviceAndOsData,
			WfPackageSupplierItf packageSupplier, ApMgrObserverItf apmgrObserver, ServerTalkerObserverItf serverTalkerObserver,
			ServerTalkerDataSupplierItf serverTalkerDataSupplier, WfLocationPollItf locationPoll, ScannerItf scanner,
			WfServiceDetectionNotifierItf serviceDectionNotifier, String serviceDectionLogsDir, BehaviorMgrItf behaviorMgr,
			WfCacheConfigItf cacheConfig, WfSystemRequestProviderItf systemRequestProvider, TInitMode initMode,
			TDeviceOperationMode deviceOperationMode, TPowerSupply powerSupply, TScreenState screenState,
			TScreenLock screenLock, TWiFiCardState wifiCardState, TCellCardState cellCardState, TConnMode connMode,
			TConnModeReason connModeReason, TBatteryChargingState batteryChargingState, int batteryChargingPercent,
			WfNetworkTestObserverItf networkTestObserver, WfNotifDisplayerItf notifDisplayer, TUserPolicy userPolicy)
			throws WfException
	{
		// Root and version are stored before the config check, so they stay set even when Create
		// then throws. GetWeFiVer, used for the server talker below, reads the sVersion set here.
		sRootDir = wefiRootDir;
		sVersion = version;
		if (sConfig == null)
			throw new WfException("CoreFactory.CreateWfConfig must come before Create");

		// The system state manager starts from the power, screen, card and battery states the host
		// passes in.
		sSystemStateMgr = new WfSystemStateMgr(deviceOperationMode, powerSupply, screenState, screenLock, wifiCardState,
				cellCardState, batteryChargingState, batteryChargingPercent);
		sCellMgr = new WfCellMgr();
		sWimaxMgr = new WfWimaxMgr();
		sLocationMgr = new WfLocationMgr();
		sVolatileParams = new WfVolatileParamsItf() {};
		sWiFiControllerData = new WfWiFiControllerDataItf() {};

		sCommCache = CommunityCacheMgr.Create(wefiRootDir, cacheConfig, userPolicy);
		// Any non-zero value counts as approval. A missing key reads as 0, which means not
		// approved.
		boolean approveAcceptTerms = sConfig.GetInt32("/wefi/preferences", "user_approval_for_accept_terms", 0) != 0;
		// Realm files live in the opn subdirectory of the root, e.g. root /data/wefi gives
		// /data/wefi/opn.
		sOpnRealmMgr = WfOpnRealmMgr.Create(new File(wefiRootDir, "opn").getPath(), approveAcceptTerms);
		sOpnRealmMgr.SetCommCache(sCommCache);

		sApMgr = ApMgr.Create(AccessPointPreferencer.Create(sConfig), sCommCache, apmgrObserver, networkTestObserver,
				cacheConfig.GetMaxApCacheSize(), userPolicy, connMode);
		// The AP manager can observe realm changes only once it exists, so it is set as observer
		// after ApMgr.Create.
		sOpnRealmMgr.SetObserver(sApMgr);

		// The AP manager fills three of the detector's roles. The detector is then given the
		// configured verification sites (null keeps its own) and registered for system state
		// changes.
		sServiceDetector = ServiceDetector.Create(sApMgr, serviceDectionNotifier, sApMgr, sApMgr, wefiRootDir, serviceDectionLogsDir);
		sServiceDetector.OnConfigurationChange(ReadVerificationSites());
		sSystemStateMgr.AddObserver(sServiceDetector);

		// A behaviour manager passed in by the host is used instead of the built-in one.
		sBehaviorMgr = (behaviorMgr != null) ? behaviorMgr : WfBehaviorMgr.Create(wefiRootDir);
		// The behaviour metadata is pointed at the managers built above before Activate, so the
		// behaviour manager can reach them once it is active.
		WfBehaveMeta.SetSystemStateMgr(sSystemStateMgr);
		WfBehaveMeta.SetDeviceAndOsProvider(deviceAndOsData);
		WfBehaveMeta.SetPackageSupplier(packageSupplier);
		WfBehaveMeta.SetLocationMgr(sLocationMgr);
		WfBehaveMeta.SetCellDataSupplier(sCellMgr);
		WfBehaveMeta.SetWimaxDataSupplier(sWimaxMgr);
		WfBehaveMeta.SetCurrentConnectionStatus(sApMgr);
		WfBehaveMeta.SetFileUploadProvider(new WfFileUploadProvider());
		sBehaviorMgr.Activate();

		// The server talker is built last because it takes the reported-AP list and the traffic
		// reduction built from the AP, system state and cell managers, plus the cache and the
		// behaviour manager.
		sReportedAps = WfServerTalkerReportedAps.Create(sApMgr);
		sTrafficReduction = WfServerTalkerTrafficReduction.Create(sReportedAps, sSystemStateMgr, sCellMgr);
		sServerTalker = WfServerTalker.Create(wefiRootDir, GetWeFiVer(), serverTalkerObserver, serverTalkerDataSupplier,
				sTrafficReduction, sReportedAps, sCommCache, sBehaviorMgr);
		if (WfLog.mLevel >= 3)
			WfLog.Info(module, "Core created in " + wefiRootDir);
	}

	/**
	 * The verification sites the config holds (url0/pattern0, url1/pattern1, ...), or null for
	 * the detector's own.
	 */
	private static ArrayList<WfVerificationSiteItf> ReadVerificationSites()
	{
		ArrayList<WfVerificationSiteItf> sites = new ArrayList<WfVerificationSiteItf>();
		// Indexes are read from 0 up until the first missing url key, so a gap ends the list:
		// url0, url1 and url3 give two sites.
		for (int i = 0;; i++)
		{
			String url = sConfig.GetString(VERIFICATION_SITES_PATH, "url" + i, null);
			if (url == null)
				break;
			// A missing pattern becomes an empty byte array of length 0. getBytes uses the
			// platform's default charset.
			byte[] pattern = sConfig.GetString(VERIFICATION_SITES_PATH, "pattern" + i, "").getBytes();
			sites.add(WfVerificationSite.CreateHome("site" + i, url, pattern, pattern.length));
		}
		return sites.isEmpty() ? null : sites;
	}

	/**
	 * A Wi-Fi or cell connection started or ended: the behaviour manager starts or ends its
	 * session, the detector tests anew and the server talker checks whether to talk.
	 */
	static void OnConnectionChange(TConnType connType, boolean connected)
	{
		ServiceDetector detector;
		WfServerTalker talker;
		BehaviorMgrItf behaviorMgr;
		// The counter and the snapshot of the three managers are taken under the class lock that
		// Create and Destroy hold, so the snapshot comes from one state. The calls below run after
		// the lock is released, and each is skipped while its manager is null.
		synchronized (CoreFactoryImpl.class)
		{
			sCnc++;
			detector = sServiceDetector;
			talker = sServerTalker;
			behaviorMgr = sBehaviorMgr;
		}
		if (behaviorMgr != null)
			behaviorMgr.Notify(WfConnNotif.Create(connType, connected));
		// Only a Wi-Fi change makes the detector test again. Cell changes reach only the behaviour
		// manager and the server talker.
		if (detector != null && connType == TConnType.CNT_WIFI)
			detector.ConnectionChange_OnConnectionChange();
		if (talker != null)
			talker.CheckServerTalk();
	}

	/**
	 * The engine's connection mode changed; the detector tests on its own in automatic mode.
	 */
	public static void OnConnectionMode(boolean automaticMode)
	{
		// The fields are copied to locals so the null check and the call see the same object even
		// if Destroy runs meanwhile.
		ApMgr apMgr = sApMgr;
		ServiceDetector detector = sServiceDetector;
		if (apMgr == null)
			return;
		// False maps to monitor mode.
		apMgr.SetConnMode(automaticMode ? TConnMode.CNM_AUTO : TConnMode.CNM_MONITOR);
		if (detector != null)
			detector.OnConnectionMode(automaticMode, false);
	}

	/**
	 * The engine may now let the server talker talk.
	 */
	public static void OnInfoInitialized()
	{
		// Does nothing while no traffic reduction exists, that is before Create and after Destroy.
		if (sTrafficReduction != null)
			sTrafficReduction.SetInfoAndCacheInitialized(true);
	}

	public static ApMgr GetApMgrImpl()
	{
		return sApMgr;
	}

	static ServiceDetector GetServiceDetector()
	{
		return sServiceDetector;
	}

	public static WfSystemStateMgr GetSystemStateMgrImpl()
	{
		return sSystemStateMgr;
	}

	public static WfLocationMgr GetLocationMgrImpl()
	{
		return sLocationMgr;
	}

	public static WfCellMgrItf GetCellMgr()
	{
		return sCellMgr;
	}

	public static WfWimaxMgrItf GetWimaxMgr()
	{
		return sWimaxMgr;
	}

	public static ApMgrItf GetApMgr()
	{
		return sApMgr;
	}

	public static WfProfileMgrItf GetProfileMgr()
	{
		// The AP manager also serves as profile manager, so this returns the same object as
		// GetApMgr.
		return sApMgr;
	}

	public static ConnPickerItf GetConnPicker()
	{
		// Returns null before Create and after Destroy rather than failing on the missing AP
		// manager.
		return sApMgr == null ? null : sApMgr.GetConnPicker();
	}

	public static WfConfigItf GetConfig()
	{
		return sConfig;
	}

	public static WfLocationMgrItf GetLocationMgr()
	{
		return sLocationMgr;
	}

	public static String GetWeFiRootDir()
	{
		return sRootDir;
	}

	public static long GetWeFiVer()
	{
		// Gives 0 while no version is set.
		return sVersion == null ? 0 : sVersion.ToLong();
	}

	public static WfSystemStateMgrItf GetSystemStateMgr()
	{
		return sSystemStateMgr;
	}

	public static WfOpnRealmMgrItf GetOpnRealmMgr()
	{
		return sOpnRealmMgr;
	}

	public static String GetVersion()
	{
		// String.valueOf gives the text "null" while no version is set.
		return String.valueOf(sVersion);
	}

	public static WfVersion GetVersionObject()
	{
		return sVersion;
	}

	public static WfVolatileParamsItf GetVolatileParams()
	{
		return sVolatileParams;
	}

	public static ServerTalkerItf GetServerTalker()
	{
		return sServerTalker;
	}

	public static WfWiFiControllerDataItf GetWiFiControllerData()
	{
		return sWiFiControllerData;
	}

	public static synchronized void Destroy()
	{
		// Only the server talker is told to shut down; the other managers are just dropped. The
		// config, root, version, volatile params, Wi-Fi controller data and connection counter
		// survive, so GetConfig and GetVersion still answer after Destroy.
		if (sServerTalker != null)
			sServerTalker.Destroy();
		sServerTalker = null;
		sTrafficReduction = null;
		sReportedAps = null;
		sServiceDetector = null;
		sApMgr = null;
		sOpnRealmMgr = null;
		sCommCache = null;
		sLocationMgr = null;
		sWimaxMgr = null;
		sCellMgr = null;
		sSystemStateMgr = null;
		sBehaviorMgr = null;
	}

	public static void StartServiceDetection()
	{
		// Asks the detector for a test on demand. Ignored while no detector exists.
		if (sServiceDetector != null)
			sServiceDetector.OnExternalDetectionRequest();
	}

	public static void OnWefiCoreTraffic(TConnType connType, long rxCount, long txCount)
	{
		BehaviorMgrItf behaviorMgr = sBehaviorMgr;
		// The snapshot in a local keeps a concurrent Destroy from nulling the manager between the
		// check and the call. The counts are dropped while no behaviour manager exists.
		if (behaviorMgr != null)
			behaviorMgr.Notify(WfTrafficNotif.Create(connType, rxCount, txCount));
	}

	public static WfServerTalkerReportedApsItf GetServerTalkerReportedApsItf()
	{
		return sReportedAps;
	}

	public static boolean IsFloodgateClosed(TConnType connType)
	{
		// False while no server talker exists, so before Create no connection type counts as
		// closed.
		return sServerTalker != null && sServerTalker.IsFloodgateClosed(connType);
	}

	public static String FloodgateDebugString()
	{
		return "";
	}

	// Connection monitor cycle number: the count of connection changes
	public static synchronized long GetCnc()
	{
		// Read under the same class lock that OnConnectionChange increments it under, so the long
		// is never seen half-written.
		return sCnc;
	}

	public static boolean IsRegistered()
	{
		// False before Create and after Destroy.
		return sServerTalker != null && sServerTalker.IsRegistered();
	}
}
