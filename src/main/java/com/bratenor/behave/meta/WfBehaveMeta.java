/*
 * Static registry through which behavior code reaches the system state, device, package, location,
 * access-point, cellular, WiMAX, engine-state, cache, upload and connection-status providers. Each
 * Set method stores a provider in a static field, and the getters and observer methods delegate to
 * that field. Only ActivePackageGroup_CALLSBACK, Groups_CALLSBACK and GetCacheFiles_CALLSBACK
 * check for a missing provider and fall back to a default. Every other delegating method
 * dereferences its field directly, so the matching setter has to run before it is used. All
 * callers share this class-wide state.
 */
package com.bratenor.behave.meta;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorCacheFileDataItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

import java.util.ArrayList;

public class WfBehaveMeta {
    /**
     * Each provider field starts as null and changes only through its Set method, which overwrites
     * any earlier provider.
     */
    private static WfSystemStateMgrItf mSystemStateMgr;
    private static WfDeviceAndOsItf mDeviceAndOsProvider;
    private static WfPackageSupplierItf mPackageSupplier;
    private static WfLocationMgrItf mLocationMgr;
    private static BehaviorApProviderItf mAccessPointsProvider;
    private static BehaviorEngineStateProviderItf mEngineStateProvider;
    private static WfCellDataSupplierItf mCellDataSupplier;
    private static WfWimaxDataSupplierItf mWimaxDataSupplier;
    private static BehaviorCacheDataProviderItf mCacheDataProvider;
    private static BehaviorFileUploadProviderItf mFileUploadProvider;
    private static WfCurrentConnectionsStatusItf mConnectionStatus;
    /**
     * Public mutable static, set to an empty string at class load; no method in this class reads
     * or writes it.
     */
    public static String mServerHostname = "";
    
    /**
     * Returns the cache provider's group id, or -1 when no cache provider has been set.
     */
    public static int ActivePackageGroup_CALLSBACK() {
        int res = -1;
        
        if (mCacheDataProvider != null) {
            res = mCacheDataProvider.BehaviorCacheDataProvider_GetGroupId();
        }
        
        return res;
    }

    /**
     * Falls back to WfStringUtils.NullString() when no engine-state provider is set, instead of
     * failing like the other engine-state getters further down.
     */
    public static String Groups_CALLSBACK() {
        String res = WfStringUtils.NullString();
        
        if (mEngineStateProvider != null) {
            res = mEngineStateProvider.BehaviorEngineStateProvider_GetGroups();
        }
        
        return res;
    }

    /**
     * The prefix is passed through unchanged; with no cache provider the result is null rather
     * than an empty list, so callers must check for null.
     */
    public static ArrayList<BehaviorCacheFileDataItf> GetCacheFiles_CALLSBACK(String prefix) {
        ArrayList<BehaviorCacheFileDataItf> res = null;
        
        if (mCacheDataProvider != null) {
            res = mCacheDataProvider.BehaviorCacheDataProvider_GetCacheFiles(prefix);
        }
        
        return res;
    }

    /**
     * This getter and the other battery, hotspot and screen getters below dereference
     * mSystemStateMgr without a check, so SetSystemStateMgr must have been called first.
     */
    public static int GetBatteryChargePercent_CALLSBACK() {
        return mSystemStateMgr.GetBatteryChargePercent();
    }

    public static TBatteryChargingState GetBatteryCharge_CALLSBACK() {
        return mSystemStateMgr.GetBatteryCharge();
    }

    public static TMobileHotspotState GetMobileHotspotState_CALLSBACK() {
        return mSystemStateMgr.GetMobileHotspotState();
    }

    public static TScreenLock GetScreenLock_CALLSBACK() {
        return mSystemStateMgr.GetScreenLock();
    }

    public static TScreenState GetScreenState_CALLSBACK() {
        return mSystemStateMgr.GetScreenState();
    }

    /**
     * Registration and removal are forwarded as is; the system state manager decides how it treats
     * duplicate or unknown observers.
     */
    public static void AddSystemStateObserver(WfSystemStateMgrObserverItf observer) {
        mSystemStateMgr.AddObserver(observer);
    }

    public static void RemoveSystemStateObserver(WfSystemStateMgrObserverItf observer) {
        mSystemStateMgr.RemoveObserver(observer);
    }

    /**
     * Hands out the stored provider itself, which is null until SetDeviceAndOsProvider runs;
     * unlike the device getters below, it does not dereference the field.
     */
    public static WfDeviceAndOsItf GetDeviceAndOsData() {
        return mDeviceAndOsProvider;
    }

    /**
     * The device and OS getters from here on require SetDeviceAndOsProvider to have been called.
     */
    public static String GetHomeCarrier_CALLSBACK() {
        return mDeviceAndOsProvider.GetHomeCarrier();
    }

    public static String GetManufacturer_CALLSBACK() {
        return mDeviceAndOsProvider.GetManufacturer();
    }

    public static String GetModel_CALLSBACK() {
        return mDeviceAndOsProvider.GetModel();
    }

    public static TOsCode GetOsCode_CALLSBACK() {
        return mDeviceAndOsProvider.GetOsCode();
    }

    public static String GetOsVersionString_CALLSBACK() {
        return mDeviceAndOsProvider.GetOsVersionString();
    }
    
    public static String GetUeid_CALLSBACK() {
        return mDeviceAndOsProvider.GetUeid();
    }

    /**
     * Requires SetPackageSupplier first; GetCurrnetPackage_CALLSBACK at the end of the class uses
     * the same supplier.
     */
    public static ArrayList<WfPackageItf> GetPackages_CALLSBACK() {
        return mPackageSupplier.GetPackages();
    }

    /**
     * Location observer calls and HasFreshLocation require SetLocationMgr first.
     */
    public static void AddLocationObserver(WfLocationMgrObserverItf observer) {
        mLocationMgr.AddObserver(observer);
    }

    public static void RemoveLocationObserver(WfLocationMgrObserverItf observer) {
        mLocationMgr.RemoveObserver(observer);
    }

    /**
     * freshMillis is forwarded unchanged, and the location manager decides what counts as fresh.
     */
    public static boolean HasFreshLocation(long freshMillis) {
        return mLocationMgr.HasFreshLocation(freshMillis);
    }

    /**
     * Unlike Groups_CALLSBACK, these engine-state getters have no null fallback and need
     * SetEngineStateProvider first.
     */
    public static TConnMode GetConnMode_CALLSBACK() {
        return mEngineStateProvider.BehaviorEngineStateProvider_GetConnMode();
    }

    public static TConnModeReason GetConnModeReason_CALLSBACK() {
        return mEngineStateProvider.BehaviorEngineStateProvider_GetConnModeReason();
    }

    public static TUserPolicy GetUserPolicy_CALLSBACK() {
        return mEngineStateProvider.BehaviorEngineStateProvider_GetUserPolicy();
    }

    /**
     * This getter and the other access-point getters below need SetAccessPointProvider first.
     */
    public static TConnFilter GetConnFilter_CALLSBACK() {
        return mAccessPointsProvider.BehaviorApProvider_GetConnFilter();
    }

    public static int GetConnectedGrade_CALLSBACK() {
        return mAccessPointsProvider.BehaviorApProvider_GetConnectedGrade();
    }

    public static double GetConnectedCapex_CALLSBACK() {
        return mAccessPointsProvider.BehaviorApProvider_GetConnectedCapex();
    }

    public static double GetConnectedOpex_CALLSBACK() {
        return mAccessPointsProvider.BehaviorApProvider_GetConnectedOpex();
    }

    public static int GetConnectedOpnNetworkId_CALLSBACK() {
        return mAccessPointsProvider.BehaviorApProvider_GetConnectedOpnNetworkId();
    }

    /**
     * The reset flag is only forwarded; any counter reset happens inside the access-point
     * provider.
     */
    public static BehaviorApProviderDataItf GetAccessPointData_CALLSBACK(boolean resetConnectionFailureCounters) {
        return mAccessPointsProvider.BehaviorApProvider_GetAllData(resetConnectionFailureCounters);
    }

    public static ArrayList<AccessPointItf> GetAccesPointList_CALLSBACK() {
        return mAccessPointsProvider.BehaviorApProvider_GetApList();
    }

    /**
     * The cell getters need SetCellDataSupplier first.
     */
    public static WfCellItf GetCellData_CALLSBACK() {
        return mCellDataSupplier.GetCellData();
    }

    public static int GetCellQuality_CALLSBACK() {
        return mCellDataSupplier.GetCellQuality();
    }

    /**
     * Needs SetWimaxDataSupplier first.
     */
    public static WfWimaxItf GetWimaxData_CALLSBACK() {
        return mWimaxDataSupplier.GetWimaxData();
    }
    
    /**
     * Reads the current main connection type at call time and passes it, with the file name, URL
     * and status callback, to the upload provider. SetCurrentConnectionStatus and
     * SetFileUploadProvider must both have been called first.
     */
    public static void UploadFile(String fileName, String uploadUrl, BehaviorFileUploadStatusItf uploadStatus) {
        TConnType connType = mConnectionStatus.GetMainConnection();
        mFileUploadProvider.BehaviorFileUploadProvider_UploadFile(fileName, uploadUrl, connType, uploadStatus);
    }
    
    /**
     * Setters replace the previous provider silently. Passing null makes the three checked getters
     * return their defaults, while the unchecked delegating methods throw NullPointerException.
     */
    public static void SetCellDataSupplier(WfCellDataSupplierItf cellDataSupplier) {
        mCellDataSupplier = cellDataSupplier;
    }
    
    public static void SetWimaxDataSupplier(WfWimaxDataSupplierItf wimaxDataSupplier) {
        mWimaxDataSupplier = wimaxDataSupplier;
    }
    
    public static void SetAccessPointProvider(BehaviorApProviderItf accessPointProvider) {
        mAccessPointsProvider = accessPointProvider;
    }
    
    public static void SetEngineStateProvider(BehaviorEngineStateProviderItf engineStateProvider) {
        mEngineStateProvider = engineStateProvider;
    }
    
    public static void SetCacheDataProvider(BehaviorCacheDataProviderItf cacheDataProvider) {
        mCacheDataProvider = cacheDataProvider;
    }

    public static void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr) {
        mSystemStateMgr = systemStateMgr;
    }
    
    public static void SetDeviceAndOsProvider(WfDeviceAndOsItf deviceAndOsProvider) {
        mDeviceAndOsProvider = deviceAndOsProvider;
    }
    
    public static void SetPackageSupplier(WfPackageSupplierItf packageSupplier) {
        mPackageSupplier = packageSupplier;
    }
    
    public static void SetLocationMgr(WfLocationMgrItf locationMgr) {
        mLocationMgr = locationMgr;
    }
    
    public static void SetFileUploadProvider(BehaviorFileUploadProviderItf fileUploadProvider) {
        mFileUploadProvider = fileUploadProvider;
    }
    
    public static void SetCurrentConnectionStatus(WfCurrentConnectionsStatusItf connectionsStatus) {
        mConnectionStatus = connectionsStatus;
    }

    public static WfPackageItf GetCurrnetPackage_CALLSBACK() {
        return mPackageSupplier.GetCurrentPackage();
    }
}
