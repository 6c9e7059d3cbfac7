/*
 * Runs the engine as an Android bound service. onCreate sets up the app singleton and the shared
 * SingleServiceContext, adds a ClientsNotifier to the engine's listeners, and starts the engine
 * only if the context is not yet initialized. Clients reach the service through one Messenger
 * whose handler runs on the main looper; onRequest turns each message code into a WeFiRequests
 * value and passes it to the context, to a static manager, or to onInit. Clients that onInit
 * accepts are kept in m_clients, and the notifier sends engine events to all of them through
 * sendAll. onDestroy removes the notifier, stops and releases the engine, and forgets every
 * client.
 */
package com.bratenor.engine;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.IServiceInitListener;
import com.bratenor.engine.logic.ISettingAndPreference;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.monitor.WefiInternalMonitorService;
import com.bratenor.engine.util.General;
import com.bratenor.engine.util.WeFiWatcherReceiver;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWifiConfiguration;
import com.bratenor.ui.base.OsGuiFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.bratenor.sdk.client.WeFiBaseClient.*;

/**
 * The engine service the SDK clients bind to. Its first creation brings the engine up; each
 * client's requests arrive as messages (what: the WeFiRequests code) and go to the engine code
 * that handles them, and the engine's events go back to every registered client as the message
 * kinds of WeFiBaseClient. A request the engine has no code for is answered with
 * onRequestError(NOT_SUPPORTED).
 */
public class WeFiService extends Service
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    /** The clients whose init the engine accepted. */
    private final List<Messenger> m_clients = new CopyOnWriteArrayList<Messenger>();
    /**
     * A single listener instance for the service's whole life, so onDestroy removes the same
     * object that onCreate added to the engine's listener list.
     */
    private final ClientsNotifier m_notifier = new ClientsNotifier();
    /**
     * The Handler is bound to the main looper, so requests are handled on the main thread one at a
     * time, in the order they arrive. onBind hands out this Messenger's binder.
     */
    private final Messenger m_messenger = new Messenger(new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            onRequest(msg);
        }
    });

    @Override
    public void onCreate()
    {
        super.onCreate();
        // This runs before anything reads SingleServiceContext.getInstance(), and the rest of
        // onCreate uses that instance right away.
        SingleWeFiApp.init(getApplicationContext(), new SingleServiceContext(true));
        SingleServiceContext ctx = SingleServiceContext.getInstance();
        ctx.setService(this);
        // The notifier is added on every creation, even when the engine is already running, so
        // clients of a re-created service still receive events.
        ctx.engineEventsLstnr().add(m_notifier);
        // A context that already reports an initialized engine is reused as it is, and no second
        // start is made.
        if (!ctx.isInitialized())
        {
            startEngine(ctx);
        }
    }

    /**
     * Brings the engine up over the OS objects shared with the GUI, with its ConnectionSwitcher
     * hearing every settings change; starts the diagnostic monitor while diagnostic mode is on and
     * the watchdog's alarm while that is on, then tells the app's service init listener.
     */
    private void startEngine(final SingleServiceContext ctx)
    {
        // The OS object factory is set before the engine starts, because the engine code reaches
        // Wi-Fi and telephony through OsObjects.factory().
        OsObjects.init(new OsGuiFactory());
        // A failed start is reported and not rethrown. onCreate still goes on to the monitor, the
        // alarm and the init listener, and the service stays up with no engine set on the context.
        try
        {
            ConnectionSwitcher cs = new ConnectionSwitcher();
            // The switcher is registered before the engine starts, so from this point on it misses
            // no settings change.
            SingleServiceContext.settingChanger().addSettingChangeLstnrItf(cs);
            // The engine reports events to the context's shared listener list, which already holds
            // the notifier. The same switcher is stored on the context together with the engine.
            ctx.setEngine(WeFiEngineContext.start(getApplicationContext(), cs, ctx.engineEventsLstnr()), cs);
        }
        catch (Throwable t)
        {
            ErrorReportsMngr.errorReport(t, "engine start failed");
        }
        // Diagnostic mode is read only here, so turning it on later does not start the monitor
        // from this code.
        if (((ISettingAndPreference) EnginePrefs.getInstance()).getDiagnosticMode())
        {
            startService(new Intent(this, WefiInternalMonitorService.class));
        }
        // The alarm is set whether or not the engine start above succeeded.
        WeFiWatcherReceiver.SetAlarm(this);
        final IServiceInitListener initLstnr = SingleServiceContext.getServiceInitListener();
        // The init listener is optional; when none is set, nothing is posted.
        if (initLstnr != null)
        {
            // On the engine's thread, after the engine's start, its listeners read the engine's
            // settings; a client of the app bound first has none until its init is answered.
            new WeFiRunnable(PoolExecutor.ENGINE_CORE, "onInitFinished")
            {
                @Override
                public void onRun()
                {
                    initLstnr.onInitFinished(ctx.App(), ctx.engineEventsLstnr());
                }
            }.submitOnThreadPool();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Every bind gets the same binder, so all clients share one Messenger and one handler
        // thread.
        return m_messenger.getBinder();
    }

    /**
     * The engine stops with its service; a new start builds it anew.
     */
    @Override
    public void onDestroy()
    {
        SingleServiceContext ctx = SingleServiceContext.getInstance();
        // This is guarded because the context may already be gone by the time the service is
        // destroyed.
        if (ctx != null)
        {
            // The notifier is removed first so that no events reach clients while the engine shuts
            // down. The context is then stopped, detached from this service and released.
            ctx.engineEventsLstnr().remove(m_notifier);
            ctx.stopEngine();
            ctx.setService(null);
            ctx.release();
        }
        // Clients are dropped without being told, so a later service instance starts with an empty
        // list.
        m_clients.clear();
        super.onDestroy();
    }

    private void onRequest(Message msg)
    {
        Bundle args = msg.getData();
        // The service's class loader is needed so that args.get can rebuild the SDK's own types
        // carried in the bundle.
        args.setClassLoader(getClassLoader());
        // replyTo may be null; send then does nothing, so requests from such a sender get no
        // reply.
        Messenger client = msg.replyTo;
        // This maps the client's integer code back to the request enum, using the same code table
        // the client uses.
        WeFiRequests request = fromRequestCode(msg.what);
        SingleServiceContext ctx = SingleServiceContext.getInstance();
        LOG.d("WeFiService request ", request);
        if (ctx == null)
            return; // queued before onDestroy released the engine
        // Only UnsupportedOperationException is caught here. It comes from the default branch or
        // from onInternalCmd, and it turns into a NOT_SUPPORTED reply.
        try
        {
            switch (request)
            {
                case INIT:
                    onInit(client);
                    break;
                case UNREGISTER:
                    // The client is removed before the reply, so it still receives CB_UNREGISTER.
                    // A client that never registered gets the same reply.
                    m_clients.remove(client);
                    send(client, CB_UNREGISTER, null);
                    break;
                case GET_WEFI_EXTENDED_STATE:
                    // Only the requester gets this reply, and the client does not have to be
                    // registered. The state is the engine listener's current one.
                    send(client, CB_EXTENDED_STATE_RECEIVED, args(KEY_STATE, ctx.engineEventsLstnr().getState()));
                    break;
                case SET_WEFI_PROPERTY:
                    // No reply is sent from here. Registered clients learn the result from
                    // onSettingsChange if the engine reports a change.
                    SingleServiceContext.settingChanger().setProperty((SettingsProperties) args.get(KEY_PROPERTY),
                            (WeFiSettingsData) args.get(KEY_SETTINGS));
                    break;
                case TURN_WIFI_ON:
                case TURN_WIFI_OFF:
                    // One context call covers both requests; the boolean is true only for
                    // TURN_WIFI_ON.
                    ctx.setWiFi(request == WeFiRequests.TURN_WIFI_ON);
                    break;
                case TURN_AUTO_MODE_ON:
                case TURN_AUTO_MODE_OFF:
                    ctx.setAutoMode(request == WeFiRequests.TURN_AUTO_MODE_ON);
                    break;
                case CONNECT:
                case CONNECT_WITH_PASSWORD:
                    // Both connect requests share this call. For a plain CONNECT without a
                    // password key, getString yields null.
                    ctx.connect((WeFiAPInfo) args.get(KEY_AP), args.getString(KEY_PASSWORD), true);
                    break;
                case SCAN_REFRESH:
                    ctx.refreshScan();
                    break;
                case RESET_WEFI_CACHE:
                    // A missing KEY_QUIT reads as false.
                    ctx.resetAppSettings(args.getBoolean(KEY_QUIT), null);
                    break;
                case SAVE_REALM_CREDENTIALS:
                    ctx.saveRealmCredentials(args.getString(KEY_REALM), args.getString(KEY_USER),
                            args.getString(KEY_PASSWORD), args.getBoolean(KEY_AUTO_LOGIN));
                    break;
                case SET_ACCEPT_TERMS_AUTO_LOGIN:
                    ctx.setAcceptTermsAutoLogin(args.getString(KEY_REALM), args.getBoolean(KEY_AUTO_LOGIN));
                    break;
                case REMOVE_PROFILES:
                    ctx.removeProfiles((RemoveProfilesType) args.get(KEY_TYPE));
                    break;
                case FORGET_AP:
                    ctx.forgetAP((WeFiAPInfo) args.get(KEY_AP));
                    break;
                case FORCE_SERVER_TALK:
                    ctx.ForceServerTalk();
                    break;
                case QUIT_WEFI:
                    ctx.quitWeFi();
                    break;
                case KILL_WEFI_PROCESS:
                    ctx.killWeFiProcess();
                    break;
                case FILTER_WEFI_SCAN_LIST:
                    ctx.setFilterScanList(listArg(args));
                    break;
                case INTERNAL_CMD:
                    // Sub-commands have a switch of their own. An unknown one throws the same
                    // exception and gets a NOT_SUPPORTED reply naming INTERNAL_CMD.
                    onInternalCmd(ctx, (WeFiInternalCmds) args.get(KEY_CMD));
                    break;
                case STATISTICS_EVENT:
                    ctx.sendStatisticsEvent((WeFiStatEventsITF) args.get(KEY_EVENT));
                    break;
                case UGM_VENUE_WEB_UPDATE:
                    ctx.ugmVenueWebUpdate((WeANDSFWifiInfoRequest) args.get(KEY_REQUEST),
                            (WeFiApAffinity) args.get(KEY_AFFINITY),
                            (WeANDSFUgmCategory) args.get(KEY_CATEGORY),
                            (UgmDialogType) args.get(KEY_TYPE));
                    break;
                case SEARCH_NETWORKS_IN_VICINITY:
                    // The results come back later through onSearchResponse on the engine's
                    // listeners, and the notifier passes them to every registered client, not only
                    // the one that asked.
                    FindWifiMngr.search((WeANDSFSearchFilter) args.get(KEY_FILTER), ctx.engineEventsLstnr());
                    break;
                case SEND_LOG_FILE:
                    ctx.sendLogMail();
                    break;
                case SEND_ALL_ERRORS:
                    // The upload is posted to a thread pool; this main-thread handler returns at
                    // once.
                    sendAllErrors();
                    break;
                case SET_USER_PREFERENCE:
                    ctx.setUserPreference((WeFiSpotPreference) args.get(KEY_PREFERENCE));
                    break;
                case NOTIFY_SPOC_CLICKED:
                    ctx.notifySpocClicked((WeFiSpocButton) args.get(KEY_BUTTON));
                    break;
                default:
                    // A request that has no case here is refused with a reply rather than silently
                    // dropped.
                    throw new UnsupportedOperationException("no engine code for " + request);
            }
        }
        catch (UnsupportedOperationException e)
        {
            LOG.w("WeFiService request not supported: ", request);
            // The error reply goes only to the requester and names the request that was refused.
            send(client, CB_REQUEST_ERROR, args(KEY_REQUEST, request, KEY_RESULT, WeANDSFResults.NOT_SUPPORTED));
        }
    }

    /**
     * A client registers: refused while the EULA is not accepted or the engine stays dormant, else
     * answered with the current state and every setting.
     */
    private void onInit(Messenger client)
    {
        // The checks run in order, so a client that has not accepted the EULA gets
        // EULA_NOT_ACCEPTED even when the engine is also dormant.
        WeANDSFResults result = WeANDSFResults.OK;
        if (!SingleWeFiApp.isEulaAlreadyApproved(this))
        {
            result = WeANDSFResults.EULA_NOT_ACCEPTED;
        }
        else if (EnginePrefs.getInstance().isStayInDormant())
        {
            result = WeANDSFResults.INIT_FAILED_DORMANT_MODE;
        }
        // A refused client gets the reason but is not added, so it receives no broadcasts.
        if (result != WeANDSFResults.OK)
        {
            send(client, CB_INIT_REPLY, args(KEY_RESULT, result));
            return;
        }
        // Messenger equality follows the underlying binder, so a repeated INIT from the same
        // client does not add it twice or make it receive each broadcast twice.
        if (!m_clients.contains(client))
        {
            m_clients.add(client);
        }
        // The reply carries the full current settings, so a new client starts with a complete
        // copy.
        send(client, CB_INIT_REPLY, args(KEY_RESULT, result,
                KEY_STATE, SingleServiceContext.getInstance().engineEventsLstnr().getState(),
                KEY_SETTINGS, General.getWefiSettings()));
    }

    private static void onInternalCmd(SingleServiceContext ctx, WeFiInternalCmds cmd)
    {
        switch (cmd)
        {
            case FORCE_WISPR_LOGIN:
                ctx.ForceWisprLogin();
                break;
            case NOTIFY_NOTIF_CLEARED:
                ctx.notifyNotificationCleared();
                break;
            case NOTIFY_SPOC_DISPLAYED:
                ctx.notifySpocDisplayed();
                break;
            case DO_INTERNET_TEST:
                ctx.doInternetTest();
                break;
            case DISCONNECT:
                ctx.disconnect();
                break;
            case STOP_FOREGROUND_SERVICE:
                ctx.stopForegroundService();
                break;
            case SET_DEFAULT_NOTIF_SETTINGS:
                ctx.setDefaultNotifSettings();
                break;
            case RESET_CLIENT_MODE_SETTINGS:
                ctx.resetClientModeSettings();
                break;
            case REQUEST_REALM_LIST:
                ctx.requestRealmsList();
                break;
            case GET_PREFERENCE_LIST:
                ctx.getPreferncesList();
                break;
            case REQUEST_LOCATION:
                ctx.requestLocation();
                break;
            case GET_PROFILE_LIST:
                ctx.getProfilesList();
                break;
            default:
                throw new UnsupportedOperationException("no engine code for " + cmd);
        }
    }

    /**
     * The cast is unchecked because bundle values are untyped. A missing KEY_LIST yields null,
     * which is passed on unchanged.
     */
    @SuppressWarnings("unchecked")
    private static List<WeFiAPInfo> listArg(Bundle args)
    {
        return (List<WeFiAPInfo>) args.get(KEY_LIST);
    }

    /**
     * The kept error reports go to the crash server, on the CROSS thread.
     */
    private static void sendAllErrors()
    {
        // The error sending is posted to the CROSS pool so that it does not hold up the main
        // thread, which handles every client request.
        new WeFiRunnable(PoolExecutor.CROSS, "sendAllErrors")
        {
            @Override
            public void onRun()
            {
                // The crash server URL is read when the task runs, not when the request arrives.
                ErrorReportsMngr.sendAllErrors(EnginePrefs.getInstance().getCrashServerUrl());
            }
        }.submitOnThreadPool();
    }

    /**
     * A client that is gone is dropped.
     */
    private void send(Messenger client, int what, Bundle data)
    {
        if (client == null)
        {
            return;
        }
        // This takes a pooled Message with no target; the client's Messenger delivers it to its
        // own handler.
        Message msg = Message.obtain(null, what);
        if (data != null)
        {
            msg.setData(data);
        }
        try
        {
            client.send(msg);
        }
        catch (RemoteException e)
        {
            LOG.w("WeFiService client gone: ", e);
            m_clients.remove(client);
        }
    }

    private void sendAll(int what, Bundle data)
    {
        // The loop runs over a snapshot of the copy-on-write list. Clients added or removed during
        // the loop do not disturb it, and every client receives the same Bundle.
        for (Messenger client : m_clients)
        {
            send(client, what, data);
        }
    }

    /**
     * Hands the engine's events to the registered clients, as the observer callbacks of the same
     * meaning. Events no callback carries are not sent.
     */
    private class ClientsNotifier implements WeFiEventsLstnr
    {
        /**
         * The cell, airplane-mode, data-availability, WiMAX and UGM events all become this one
         * callback kind, told apart by the event value.
         */
        private void extendedStateChanged(WeFiExtendedState state, WeFiSdkStateChangedEvents event)
        {
            sendAll(CB_EXTENDED_STATE_CHANGED, args(KEY_STATE, state, KEY_EVENT, event));
        }

        @Override
        public WeFiEventsLstnrType getType()
        {
            return WeFiEventsLstnrType.SDK_CLIENTS;
        }

        /**
         * Nothing is sent here; clients get their starting state in the INIT reply instead.
         */
        @Override
        public void init(WeFiExtendedState currState)
        {
        }

        @Override
        public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription)
        {
        }

        @Override
        public void onScanReceived(WeFiExtendedState newState)
        {
            sendAll(CB_AP_LIST_REFRESHED, args(KEY_STATE, newState));
        }

        @Override
        public void onWiFiStateChanged(WeFiExtendedState newState)
        {
            sendAll(CB_WIFI_STATE_CHANGED, args(KEY_STATE, newState));
        }

        @Override
        public void onServerStateChanged(WeFiExtendedState newState)
        {
            sendAll(CB_SERVER_STATE_CHANGED, args(KEY_STATE, newState));
        }

        /**
         * The engine is quitting: the clients let go of it, so its service can stop.
         */
        @Override
        public void onQuit(WeFiExtendedState newState)
        {
            // Clients are told first and then forgotten. Events after this reach no one until a
            // client sends INIT again.
            sendAll(CB_SERVICE_DISCONNECTED, null);
            m_clients.clear();
        }

        /**
         * This and the other empty methods below drop events that have no client callback, such as
         * screen changes, server connect results and cell ID changes.
         */
        @Override
        public void onScreenStateChanged(WeFiExtendedState newState)
        {
        }

        @Override
        public void onServerConnectResult(WeFiExtendedState newState, boolean isSuccess)
        {
        }

        @Override
        public void onCellTypeChanged(WeFiExtendedState newState)
        {
            extendedStateChanged(newState, WeFiSdkStateChangedEvents.CellTypeChanged);
        }

        @Override
        public void onCellDataActivityChanged(WeFiExtendedState newState)
        {
        }

        @Override
        public void onCellDataStateChanged(WeFiExtendedState newState)
        {
            extendedStateChanged(newState, WeFiSdkStateChangedEvents.CellDataStateChanged);
        }

        @Override
        public void onCellServiceStateChanged(WeFiExtendedState newState)
        {
            extendedStateChanged(newState, WeFiSdkStateChangedEvents.CellServiceStateChanged);
        }

        @Override
        public void onConnectionModeChanged(WeFiExtendedState newState)
        {
            // A connection mode change is sent as the auto-mode callback.
            sendAll(CB_AUTO_MODE_CHANGED, args(KEY_STATE, newState));
        }

        @Override
        public void onNewLocationFoundEvent(WeFiExtendedState state)
        {
        }

        @Override
        public void onCellIdChangedEvent(WeFiExtendedState state)
        {
        }

        @Override
        public void onCellLacChangedEvent(WeFiExtendedState state)
        {
        }

        @Override
        public void onCellSidChangedEvent(WeFiExtendedState state)
        {
        }

        @Override
        public void onCellSignalStrengthChanged(WeFiExtendedState state)
        {
            extendedStateChanged(state, WeFiSdkStateChangedEvents.CellSignalStrengthChanged);
        }

        @Override
        public void onFirstRunAfterCrash(WeFiExtendedState mState)
        {
        }

        @Override
        public void onMeasurement(WeFiExtendedState mState, WeFiDataConnectionType mMeasuredInterface)
        {
        }

        @Override
        public void onCellPhoneTypeChanged(WeFiExtendedState newState)
        {
            extendedStateChanged(newState, WeFiSdkStateChangedEvents.CellPhoneTypeChanged);
        }

        @Override
        public void onAirplaneModeChanged(WeFiExtendedState state)
        {
            extendedStateChanged(state, WeFiSdkStateChangedEvents.AirplaneModeChanged);
        }

        @Override
        public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title,
                String description, int sizeInBytes)
        {
        }

        @Override
        public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
        {
            sendAll(CB_REQUEST_ERROR, args(KEY_REQUEST, reqType, KEY_RESULT, error));
        }

        /**
         * The clients get every setting as it is now, so their copy matches the engine's.
         */
        @Override
        public void onSettingsChange(WeFiExtendedState mState, SettingsProperties property, WeFiSettingsData data)
        {
            // The data argument is not forwarded. The property tells clients which setting
            // changed, and the settings are read fresh here.
            sendAll(CB_SETTINGS_CHANGED, args(KEY_STATE, mState, KEY_PROPERTY, property,
                    KEY_SETTINGS, General.getWefiSettings()));
        }

        @Override
        public void onDataAvailableChanged(WeFiExtendedState state)
        {
            extendedStateChanged(state, WeFiSdkStateChangedEvents.DataAvailableChanged);
        }

        @Override
        public void onBatteryStateChanged(WeFiExtendedState state)
        {
        }

        @Override
        public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles)
        {
        }

        @Override
        public void onWiMaxtateChanged(WeFiExtendedState state)
        {
            extendedStateChanged(state, WeFiSdkStateChangedEvents.WiMaxtateChanged);
        }

        @Override
        public void onStatisticEventSent(WeFiStatEventsITF statEvent, WeFiExtendedState state)
        {
        }

        @Override
        public void onCommCacheDowloadStart()
        {
            sendAll(CB_COMM_CACHE_STATE_CHANGED, args(KEY_EVENT, CommCacheState.DOWNLOAD_START));
        }

        @Override
        public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res)
        {
            // Both cache events share one callback kind, and the download result object is not
            // forwarded.
            sendAll(CB_COMM_CACHE_STATE_CHANGED, args(KEY_EVENT, CommCacheState.DOWNLOAD_COMPLETE));
        }

        @Override
        public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr)
        {
            sendAll(CB_COMM_CACHE_FILE_DOWNLOADED, args(KEY_FILE, fileName, KEY_PATH, fullPath, KEY_RESULT, httpResultStr));
        }

        @Override
        public void onUGMUpdateFinished(WeFiExtendedState wefiState)
        {
            extendedStateChanged(wefiState, WeFiSdkStateChangedEvents.UGMUpdateFinished);
        }

        @Override
        public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList)
        {
            // The list is copied into a new ArrayList before it goes into the bundle.
            sendAll(CB_REALM_LIST_UPDATE, args(KEY_LIST, new ArrayList<WeFiOpnRealmInfo>(wefiOpnRealmList)));
        }

        @Override
        public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated)
        {
            // A null network list is sent as null, and isUpdated goes along with it.
            sendAll(CB_SEARCH_RESPONSE, args(KEY_LIST, (networks == null) ? null
                    : new ArrayList<WeANDSFSearchResponse>(networks), KEY_UPDATED, isUpdated));
        }

        @Override
        public void onGetWeFiTechState(String weFiTechState)
        {
        }

        @Override
        public void onGetSessions(String sessions)
        {
        }

        @Override
        public void onGetFileList(List<String> fileList)
        {
        }

        @Override
        public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
        {
            // The profiles go wrapped in one WeFiWifiConfiguration object rather than as a bare
            // list.
            sendAll(CB_PROFILE_LIST, args(KEY_LIST, new WeFiWifiConfiguration(profiles)));
        }

        @Override
        public void onAppTrafficMeasurement(WeFiExtendedState m_state)
        {
        }

        @Override
        public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList)
        {
            sendAll(CB_PREF_LIST_UPDATE, args(KEY_LIST, new ArrayList<WeFiSpotPreference>(wefiPrefList)));
        }

        @Override
        public void onInternetResult(WeFiExtendedState state)
        {
        }

        @Override
        public void onOpaNotificationChanged(WeFiExtendedState newState)
        {
        }

        @Override
        public void onAppChangeAction(WeFiAppChange appAction, String appChangeName)
        {
        }
    }
}
