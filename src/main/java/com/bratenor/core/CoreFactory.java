/*
 * Exposes the core to callers through static methods that each forward their arguments unchanged
 * to the matching static method of CoreFactoryImpl and hand back its result. The class keeps no
 * fields, so every instance, setting and lifecycle state reached through it lives behind
 * CoreFactoryImpl. Setup goes through CreateWfConfig, the Upgrade methods and Create, teardown
 * through Destroy, and the getters return the managers and values that CoreFactoryImpl holds.
 */
package com.bratenor.core;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.conf.WfConfigInitItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.impl.CoreFactoryImpl;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.WfServerTalkerReportedApsItf;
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

// WeFi core factory
// =================
public class CoreFactory 
{
	/**
	 * The root directory and config initializer go through untouched, and any WfException from
	 * CoreFactoryImpl reaches the caller because nothing is caught here.
	 */
	public static void CreateWfConfig (String wefiRootDir, WfConfigInitItf configInitializer) throws WfException
	{
		CoreFactoryImpl.CreateWfConfig (wefiRootDir, configInitializer);
	}
	
    /**
     * Declares no checked exception, so any failure in the forwarded call can reach the caller
     * only as an unchecked exception.
     */
    public static void UpgradeTwcFile(String wefiRootDir, String filePath)
    {
    	CoreFactoryImpl.UpgradeTwcFile(wefiRootDir, filePath);
    }
    
    public static void UpgradeOpnFile(String wefiRootDir, String filePath)
    {
    	CoreFactoryImpl.UpgradeOpnFile(wefiRootDir, filePath);
    }

    public static void UpgradeQEFile(String wefiRootDir, String filePath)
    {
    	CoreFactoryImpl.UpgradeQEFile(wefiRootDir, filePath);
    }
    
    /**
     * Unlike its siblings, the second argument is named fileName rather than filePath, but it is
     * forwarded the same way, with no path handling in this class.
     */
    public static void UpgradeProvFile(String wefiRootDir, String fileName)
    {
    	CoreFactoryImpl.UpgradeProvFile(wefiRootDir, fileName);
    }
    

    /**
     * Every dependency and initial device state arrives as one long positional parameter list,
     * none of it checked or defaulted here, so a null or out-of-range value such as
     * batteryChargingPercent goes to CoreFactoryImpl exactly as given.
     */
    public static void
    	Create(    String             wefiRootDir,
 		      WfVersion 		  version,
 		      WfDeviceAndOsItf    deviceAndOsData,
 		      WfPackageSupplierItf    packageSupplier,	         
 		      ApMgrObserverItf    apmgrObserver,
 		      ServerTalkerObserverItf    serverTalkerObserver,
 		      ServerTalkerDataSupplierItf    serverTalkerDataSupplier,
 		      WfLocationPollItf    locationPoll,
 		      ScannerItf    scanner,
  		      WfServiceDetectionNotifierItf   serviceDectionNotifier,
 		      String                    serviceDectionLogsDir,
 		      BehaviorMgrItf				behaviorMgr,
 		      WfCacheConfigItf				cacheConfig,
 		      WfSystemRequestProviderItf 	systemRequestProvider,
 		      TInitMode initMode,
 		      TDeviceOperationMode deviceOperationMode,
 		      TPowerSupply powerSupply,
 		      TScreenState screenState,
 		      TScreenLock screenLock,
 		      TWiFiCardState wifiCardState,
 		      TCellCardState cellCardState,
 		      TConnMode connMode,
 		      TConnModeReason connModeReason,
 		      TBatteryChargingState  batteryChargingState,
 		      int   batteryChargingPercent,
 		      WfNetworkTestObserverItf networkTestObserver,
 		      WfNotifDisplayerItf notifDisplayer,
 		      TUserPolicy		userPolicy
    		  ) throws WfException
    {
    	// Arguments are passed in declaration order. Because wefiRootDir and serviceDectionLogsDir
    	// are both Strings, swapping them would still compile, so any change to the parameter list
    	// must be matched here by position as well as by type.
    	CoreFactoryImpl.Create(wefiRootDir, version, deviceAndOsData, packageSupplier, apmgrObserver, serverTalkerObserver, serverTalkerDataSupplier, locationPoll, scanner, 
    							  serviceDectionNotifier, serviceDectionLogsDir, behaviorMgr, cacheConfig,
    							  systemRequestProvider, initMode, deviceOperationMode, powerSupply, screenState, screenLock, wifiCardState,
    							  cellCardState, connMode, connModeReason, batteryChargingState, batteryChargingPercent, networkTestObserver, notifDisplayer, userPolicy);
 
    }
    /**
     * Returns whatever CoreFactoryImpl holds, including null if it has nothing to give; this
     * method adds no caching of its own.
     */
    public static WfCellMgrItf GetCellMgr ()
    {
    	return CoreFactoryImpl.GetCellMgr ();
    }
    
    // Get WiMAX manager
    public static WfWimaxMgrItf GetWimaxMgr ()
    {
    	return CoreFactoryImpl.GetWimaxMgr ();
    }
    
    public static ApMgrItf GetApMgr ()
    {
    	return CoreFactoryImpl.GetApMgr ();
    }
    
    public static WfProfileMgrItf GetProfileMgr ()
    {
    	return CoreFactoryImpl.GetProfileMgr ();
    }

    public static ConnPickerItf GetConnPicker () 
    {
    	return CoreFactoryImpl.GetConnPicker ();
    }
    
    public static WfConfigItf GetConfig ()
    {
    	return CoreFactoryImpl.GetConfig();
    }

    public static WfLocationMgrItf GetLocationMgr ()
    {
    	return CoreFactoryImpl.GetLocationMgr();
    }
    
    /**
     * GetWeFiRootDir, GetWeFiVer, GetVersion and GetVersionObject are separate forwards, so their
     * results agree only to the extent that CoreFactoryImpl keeps them in step.
     */
    public static String GetWeFiRootDir ()
    {
    	return CoreFactoryImpl.GetWeFiRootDir ();
    }
    
    public static long GetWeFiVer ()
    {
    	return CoreFactoryImpl.GetWeFiVer();
    }
    
    public static WfSystemStateMgrItf GetSystemStateMgr ()
    {
    	return CoreFactoryImpl.GetSystemStateMgr ();
    }
    
    public static WfOpnRealmMgrItf GetOpnRealmMgr()
    {
    	return CoreFactoryImpl.GetOpnRealmMgr();
    }
    
    public static String GetVersion ()
    {
    	return CoreFactoryImpl.GetVersion ();
    }
    
    public static WfVersion GetVersionObject ()
    {
    	return CoreFactoryImpl.GetVersionObject ();
    }
    
    public static WfVolatileParamsItf GetVolatileParams ()
    {
    	return CoreFactoryImpl.GetVolatileParams ();
    }
    
    public static ServerTalkerItf GetServerTalker ()
    {
    	return CoreFactoryImpl.GetServerTalker();
    }

    public static WfWiFiControllerDataItf GetWiFiControllerData()
    {
    	return CoreFactoryImpl.GetWiFiControllerData();
    }
    
    /**
     * Nothing is cleared in this class, since it has no state; the effect of teardown on later
     * getter calls is decided entirely by CoreFactoryImpl.
     */
    public static void Destroy ()
    {
    	CoreFactoryImpl.Destroy ();
    }
    
    public static void StartServiceDetection()
    {
    	CoreFactoryImpl.StartServiceDetection();
    }
    
    // Notify the WeFi core of traffic counts for the given connection type.
    public static void OnWefiCoreTraffic (
    		TConnType connType,		// Connection type. 
    		long rxCount,			// Number of inbound bytes 
    		long txCount			// Number of outbound bytes 
    	)
    {
    	// Byte counts are forwarded without validation, so a negative or overflowed rxCount or
    	// txCount reaches the core unchanged.
    	CoreFactoryImpl.OnWefiCoreTraffic (connType, rxCount, txCount);
    }
    
    // Get hold on the reported APs
    public static WfServerTalkerReportedApsItf GetServerTalkerReportedApsItf()
    {
    	return CoreFactoryImpl.GetServerTalkerReportedApsItf();
    }
    
    // Check if flood gate is closed for the given connection type
    public static boolean IsFloodgateClosed (TConnType connType)
    {
    	// The connection type is passed straight through, so the answer for each TConnType value
    	// comes from CoreFactoryImpl alone.
    	return CoreFactoryImpl.IsFloodgateClosed (connType);
    }

    // Debug string of all submitters
    public static String FloodgateDebugString ()
    {
    	return CoreFactoryImpl.FloodgateDebugString ();
    }

	// Connection Monitor Cycle Number
	public static long GetCnc ()
	{
		return CoreFactoryImpl.GetCnc ();
	}

	/**
	 * A plain pass-through of the registration flag; this class does not cache it, so each call
	 * asks CoreFactoryImpl again.
	 */
	public static boolean IsRegistered ()
	{
		return CoreFactoryImpl.IsRegistered ();
	}
}
