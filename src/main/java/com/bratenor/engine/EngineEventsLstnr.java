/*
 * Fans engine events out to the registered WeFiEventsLstnr list. Most event methods first call
 * updateState, which reads the engine context, OsObjects and EnginePrefs, stores the snapshot in
 * m_state and returns it, and then pass that snapshot to each listener. Other methods pass only
 * their own data. onStatisticEventSent and onQuit reuse the last snapshot through getState. init
 * wires in the context and gives listeners added earlier their first snapshot, while add gives the
 * current one to listeners added later. Private helpers map the engine's Wi-Fi, server, cell and
 * cache values to the SDK's.
 */
package com.bratenor.engine;

import android.telephony.TelephonyManager;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsObjectsItf;
import com.bratenor.infra.os.factories.TelephonyMngrItf;
import com.bratenor.notif.WfNotifItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellType;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's events going out. ConnectionSwitcher reports each event here by the engine's name
 * for it; this keeps the current WeFiExtendedState, built anew from the engine context at each
 * event, and hands the event with that state to every added WeFiEventsLstnr under the listener's
 * name for it. Listeners are called on the thread that reports the event.
 */
public class EngineEventsLstnr
{
    /**
     * Used only to log foreign connection attempts.
     */
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    /**
     * Copy-on-write, so each dispatch loop walks a snapshot of the list. A listener added or
     * removed during a callback takes effect from the next event, and the iteration never throws
     * ConcurrentModificationException.
     */
    private final List<WeFiEventsLstnr> m_lstnrs = new CopyOnWriteArrayList<WeFiEventsLstnr>();
    /**
     * Null until init. add uses it to decide whether a listener can be initialized at once, and
     * updateState builds a state of unknowns while it is null.
     */
    private EngineContext m_engnCtx;
    /**
     * Volatile, so getState on any thread sees the latest snapshot published by the synchronized
     * updateState. It stays null until a first build succeeds.
     */
    private volatile WeFiExtendedState m_state;
    /**
     * Holds the last venue-tagging outcome from onUGMUpdateFinished and is copied into every later
     * state; it is false before any update.
     */
    private volatile boolean m_ugmSuccess;
    /**
     * Read from the OS objects once and cached. While the OS objects are missing or return null,
     * it stays null and is asked for again on each build.
     */
    private String m_deviceId;

    /**
     * Takes the engine context the states are built from, and tells the listeners added so far
     * the first state.
     */
    public void init(EngineContext engnCtx)
    {
        m_engnCtx = engnCtx;
        // Built after m_engnCtx is set, so the first state already reflects the context.
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.init(state);
        }
    }

    /**
     * A listener added once the engine runs is told the current state through its init at once.
     * Adding the same listener again changes nothing.
     */
    public void add(WeFiEventsLstnr lstnr)
    {
        // Duplicates are found with equals, through contains.
        if (m_lstnrs.contains(lstnr))
        {
            return;
        }
        m_lstnrs.add(lstnr);
        // Before init, no listener is initialized here; init later initializes all of them
        // together.
        if (m_engnCtx != null)
        {
            lstnr.init(getState());
        }
    }

    public void remove(WeFiEventsLstnr lstnr)
    {
        m_lstnrs.remove(lstnr);
    }

    /**
     * The state of the last event, built now when there was none.
     */
    public WeFiExtendedState getState()
    {
        WeFiExtendedState state = m_state;
        // m_state is read once into a local, so the null check and the returned value are the same
        // snapshot even if another thread rebuilds meanwhile.
        return (state != null) ? state : updateState();
    }

    public void onScanReceived()
    {
        // Each event rebuilds first, so listeners see a state that includes the change being
        // reported, and every listener of one event receives the same object.
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onScanReceived(state);
        }
    }

    public void onWiFiStateChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onWiFiStateChanged(state);
        }
    }

    public void onCellServiceStateChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellServiceStateChanged(state);
        }
    }

    public void onCellDataActivityChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellDataActivityChanged(state);
        }
    }

    public void onCellDataStateChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellDataStateChanged(state);
        }
    }

    public void onCellPhoneTypeChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellPhoneTypeChanged(state);
        }
    }

    public void onWiMaxStateChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onWiMaxtateChanged(state);
        }
    }

    public void onCellTypeChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellTypeChanged(state);
        }
    }

    public void onScreenStateChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onScreenStateChanged(state);
        }
    }

    public void onConnectionModeChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onConnectionModeChanged(state);
        }
    }

    public void onServerStateChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onServerStateChanged(state);
        }
    }

    public void onCellIdChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellIdChangedEvent(state);
        }
    }

    public void onCellLacChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellLacChangedEvent(state);
        }
    }

    public void onCellSidChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellSidChangedEvent(state);
        }
    }

    public void onCellSignalStrengthChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCellSignalStrengthChanged(state);
        }
    }

    public void onAirplaneModeChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onAirplaneModeChanged(state);
        }
    }

    public void onFirstRunAfterCrash()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onFirstRunAfterCrash(state);
        }
    }

    /**
     * The listeners have no event of this name; the state they see next includes it.
     */
    public void onEngineInitComplete()
    {
        updateState();
    }

    public void onInternetTestResult()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onInternetResult(state);
        }
    }

    public void onDataAvailableChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onDataAvailableChanged(state);
        }
    }

    public void onNewLocationFound()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onNewLocationFoundEvent(state);
        }
    }

    public void onBatteryStateChanged()
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onBatteryStateChanged(state);
        }
    }

    /**
     * The cache download events carry no state and do not rebuild it.
     */
    public void onCommCacheDowloadStart()
    {
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCommCacheDowloadStart();
        }
    }

    public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr)
    {
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.CommCache_OnDowloadComplete(fileName, fullPath, httpResultStr);
        }
    }

    public void onCommCacheAllDowloadComplete(TCommCacheDownloadResult result)
    {
        // Converted once, and the same SDK value goes to every listener.
        WeANDSFCacheDownloadResult res = toCacheDownloadResult(result);
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onCommCacheAllDowloadComplete(res);
        }
    }

    public void onSettingChanged(SettingsProperties property, WeFiSettingsData data)
    {
        // Property and data go to the listeners as received, next to the rebuilt state.
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onSettingsChange(state, property, data);
        }
    }

    /**
     * The outcome stays in the states that follow, until the next venue update.
     */
    public void onUGMUpdateFinished(boolean tagSuccessfully)
    {
        // Set before the rebuild, so the state handed out with this event already carries the new
        // outcome.
        m_ugmSuccess = tagSuccessfully;
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onUGMUpdateFinished(state);
        }
    }

    public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated)
    {
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onSearchResponse(networks, isUpdated);
        }
    }

    public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
    {
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onRequestError(reqType, error);
        }
    }

    /**
     * The listeners have no event for another app's connection attempt; only the state is
     * refreshed.
     */
    public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid)
    {
        LOG.d("onForeignConnectionAttemptDetected ", foreignSsid, " ", foreignBssid);
        updateState();
    }

    public void onServerConnectResult(boolean isSuccess)
    {
        // Only the success flag goes out with the state; the server's progress reaches the state
        // through the engine state's srvrState.
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onServerConnectResult(state, isSuccess);
        }
    }

    public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title,
            String description, int sizeInBytes)
    {
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onSoftwareUpdateReady(fullPath, importance, version, title, description, sizeInBytes);
        }
    }

    public void onProfilesChanged(WeFiApProfile[] changedProfiles)
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onProfilesChanged(state, changedProfiles);
        }
    }

    public void onStatisticEventSent(WeFiStatEventsITF statEvent)
    {
        // Reuses the last state rather than rebuilding it; a state is built here only if none
        // exists yet.
        WeFiExtendedState state = getState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onStatisticEventSent(statEvent, state);
        }
    }

    public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> realmList)
    {
        // Refreshed so that later states count the realms the core now reports, but listeners
        // receive only the list.
        updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onRealmListUpdate(realmList);
        }
    }

    public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> prefList)
    {
        // Like the other list-only events, this neither rebuilds nor reads the state.
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onPreferncesListUpdate(prefList);
        }
    }

    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
    {
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onGetProfilesList(profiles);
        }
    }

    /**
     * A notification the core shows or clears; its content reaches the listeners through the
     * state.
     */
    public void onOpaNotificationChanged(WfNotifItf notif)
    {
        WeFiExtendedState state = updateState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onOpaNotificationChanged(state);
        }
    }

    public void onAppChangeAction(WeFiAppChange appAction, String appName)
    {
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onAppChangeAction(appAction, appName);
        }
    }

    /**
     * The engine is quitting.
     */
    public void onQuit()
    {
        // Quitting reuses the last built state instead of reading the context again.
        WeFiExtendedState state = getState();
        for (WeFiEventsLstnr lstnr : m_lstnrs)
        {
            lstnr.onQuit(state);
        }
    }

    private static WeANDSFCacheDownloadResult toCacheDownloadResult(TCommCacheDownloadResult result)
    {
        // Only the three named results keep their meaning; any other download result is reported
        // as GENERAL_FAILURE.
        switch (result)
        {
            case CCDR_SUCCESS:
                return WeANDSFCacheDownloadResult.SUCCESS;
            case CCDR_BLOCKED_BY_TRAFFIC_REDUCTION:
                return WeANDSFCacheDownloadResult.BLOCKED_BY_TRAFFIC_REDUCTION;
            case CCDR_NO_UPDATE_REQUIRED:
                return WeANDSFCacheDownloadResult.NO_UPDATE_REQUIRED;
            default:
                return WeANDSFCacheDownloadResult.GENERAL_FAILURE;
        }
    }

    /**
     * Builds the state from the engine context, the OS objects and the engine prefs, and keeps it
     * as the current one. Before the engine context is set, its parts read as unknown.
     */
    private synchronized WeFiExtendedState updateState()
    {
        // Any Throwable while reading the context or OS is reported, and the previous m_state is
        // returned, which is null if no build ever succeeded.
        try
        {
            EngineContext ctx = m_engnCtx;
            OsObjectsItf os = OsObjects.factory();
            EnginePrefsItf prefs = EnginePrefs.getInstance();
            // With no context, osState stays null. That makes the Wi-Fi state UNKNOWN and the
            // cell, WiMAX and battery info null.
            OSState osState = (ctx == null) ? null : ctx.osState();
            WeANDSFInternetStatus inetRes = (ctx == null) ? WeANDSFInternetStatus.WF_INTERNET_UNKNOWN
                    : ctx.engineState().inetRes();
            WeFiConnectionModeType mode = (ctx == null) ? null : ctx.currConnMode().type();
            // Both flags read false when the OS objects or their Wi-Fi commands are missing.
            boolean wifiOn = os != null && os.wifiCmds() != null && os.wifiCmds().isOn();
            boolean wifiConnected = os != null && os.wifiCmds() != null && os.wifiCmds().isConnected();
            if (m_deviceId == null && os != null)
            {
                m_deviceId = os.deviceId();
            }

            // The new state replaces m_state only once it is fully constructed, so readers never
            // see a partly built one. A non-zero stored terms approval counts as accepted, and the
            // realm count is 0 before the context exists.
            m_state = new WeFiExtendedState(
                    toWeFiWiFiState(osState, inetRes, mode),
                    wifiOn,
                    wifiConnected,
                    (ctx == null) ? null : CrossConversion.toWeFiAPInfo(ctx.apMan().activeAp()),
                    visibleAps(ctx),
                    (ctx == null) ? null : ctx.apMan().wifiAvailability(),
                    inetRes,
                    mode,
                    cellInfo(osState, os),
                    (osState == null) ? null : osState.wimaxInfo(),
                    (osState == null) ? null : osState.batteryInfo(),
                    (ctx == null) ? WeFiServerState.NONE : toServerState(ctx.engineState().srvrState()),
                    m_ugmSuccess,
                    prefs.getWfUserApprovalForAcceptTerms() != 0,
                    (ctx == null) ? 0 : ctx.cpBridge().getRealms().size(),
                    prefs.getWfAutomaticWiFiOnSuspendTime(),
                    m_deviceId,
                    prefs.getWfPolicyId());
        }
        catch (Throwable t)
        {
            ErrorReportsMngr.errorReport(t, "EngineEventsLstnr.updateState");
        }
        return m_state;
    }

    private static WeFiAPInfo[] visibleAps(EngineContext ctx)
    {
        if (ctx == null)
        {
            // Before the context exists, this returns an empty array, not null.
            return new WeFiAPInfo[0];
        }
        ArrayList<AccessPointItf> aps = ctx.apMan().apList();
        // One SDK entry for each access point, in the AP list's order.
        WeFiAPInfo[] result = new WeFiAPInfo[aps.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = CrossConversion.toWeFiAPInfo(aps.get(i));
        }
        return result;
    }

    /**
     * A connection is INTERNET or NO_INTERNET once its internet test ended; while disconnected,
     * the auto modes are SEARCHING for a network and the monitor mode is IDLE.
     */
    private static WeFiWiFiState toWeFiWiFiState(OSState osState, WeANDSFInternetStatus inetRes,
            WeFiConnectionModeType mode)
    {
        // A missing OS state, or a missing Wi-Fi state inside it, reads as UNKNOWN.
        if (osState == null || osState.wifiState() == null)
        {
            return WeFiWiFiState.UNKNOWN;
        }
        switch (osState.wifiState())
        {
            case ENABLING:
                return WeFiWiFiState.ENABLING;
            case DISABLING:
                return WeFiWiFiState.DISABLING;
            case DISABLED:
                return WeFiWiFiState.DISABLED;
            case DISCONNECTED:
                // Any mode other than MONITOR counts as searching.
                return (mode == WeFiConnectionModeType.MONITOR) ? WeFiWiFiState.IDLE : WeFiWiFiState.SEARCHING;
            case ASSOCIATING:
                return WeFiWiFiState.ASSOCIATING;
            case OBTAINING_IPADDR:
                return WeFiWiFiState.DHCP_PHASE;
            case CONNECTED:
                // Example: CONNECTED with WF_CHECK_IN_PROGRESS gives CHECKING_INTERNET, with
                // WF_INTERNET_VERIFIED gives INTERNET, and with any other concluded result gives
                // NO_INTERNET.
                if (inetRes == null || inetRes == WeANDSFInternetStatus.WF_INTERNET_UNKNOWN
                        || inetRes == WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS)
                {
                    return WeFiWiFiState.CHECKING_INTERNET;
                }
                return (inetRes == WeANDSFInternetStatus.WF_INTERNET_VERIFIED) ? WeFiWiFiState.INTERNET
                        : WeFiWiFiState.NO_INTERNET;
            default:
                return WeFiWiFiState.UNKNOWN;
        }
    }

    private static WeFiServerState toServerState(TServerTalkerProgress progress)
    {
        // Only the two final conversation outcomes have SDK counterparts; every other progress
        // value, and null, maps to NONE.
        if (progress == TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED)
        {
            return WeFiServerState.CONVERSATION_SUCCEEDED;
        }
        if (progress == TServerTalkerProgress.STP_LAST_PACKET_FAILED)
        {
            return WeFiServerState.LAST_PACKET_FAILED;
        }
        return WeFiServerState.NONE;
    }

    private static WeFiCellInfo cellInfo(OSState osState, OsObjectsItf os)
    {
        WeFiCellInfoGetter cell = (osState == null) ? null : osState.cellInfo();
        // No cell info is built unless both the OS state's cell getter and the OS objects exist.
        if (cell == null || os == null)
        {
            return null;
        }
        TelephonyMngrItf tlMgr = os.telephonyMgr();
        // Service and data state come from the OS state's cell getter; the operator name and
        // network type come from the telephony manager, read now.
        return new WeFiCellInfo(cell.getCellServiceState(), cell.getCellDataState(), tlMgr.getNetworkOperatorName(),
                null, toCellType(tlMgr.getNetworkType()));
    }

    private static WeFiCellType toCellType(int networkType)
    {
        // Android's NETWORK_TYPE codes are grouped into generations, and a code not listed here,
        // such as NETWORK_TYPE_UNKNOWN, maps to UNKNOWN. Example: NETWORK_TYPE_HSPAP gives
        // CELL_3G.
        switch (networkType)
        {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return WeFiCellType.CELL_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return WeFiCellType.CELL_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return WeFiCellType.CELL_4G;
            default:
                return WeFiCellType.UNKNOWN;
        }
    }
}
