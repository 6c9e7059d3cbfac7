package com.bratenor.engine.logic;

import android.app.Notification;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.ConnectionSwitcher;
import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.WeFiEngineContext;
import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.srvr.WfReportsUploader;
import com.bratenor.types.hes.TSpocButton;

import java.io.File;
import java.util.List;

/**
 * The engine's part of the app: its setting changer over EnginePrefs, its events listener, the
 * running engine and its commands (WeFiCmds), which run the engine's command methods on the
 * ENGINE_CORE thread. The engine service sets it up (and the watchdog, with the prefs alone). It
 * keeps its own instance, which getInstance() returns whichever part SingleWeFiApp.getInstance()
 * returns.
 */
public class SingleServiceContext extends SingleWeFiApp implements WeFiCmds
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    /** The foreground notification's id. */
    private static final int FOREGROUND_NOTIFICATION_ID = 1;
    /** The manifest's file provider for the log file: the package name followed by this. */
    private static final String LOG_FILE_AUTHORITY = ".logfile";

    private static SingleServiceContext s_unique;
    private static IServiceInitListener s_serviceInitListener;

    private final boolean m_loadPrefs;
    private final EngineEventsLstnr m_engineEventsLstnr = new EngineEventsLstnr();
    private volatile WeFiEngineContext m_engine;
    private volatile ConnectionSwitcher m_connSwitcher;
    private Service m_service;
    private volatile boolean m_infoAvailable;
    private long m_lastStopServerTalkTime;

    /**
     * loadPrefs loads the engine prefs while the context is set up.
     */
    public SingleServiceContext(boolean loadPrefs)
    {
        m_loadPrefs = loadPrefs;
    }

    public static SingleServiceContext getInstance()
    {
        return s_unique;
    }

    /**
     * The engine's setting changer, null while the engine context is not set up.
     */
    public static SettingChanger settingChanger()
    {
        SingleServiceContext ctx = s_unique;
        return (ctx == null) ? null : (SettingChanger) ctx.m_settingChanger;
    }

    /**
     * The listener told once the engine is up. Set it before the engine service starts.
     */
    public static void setServiceInitListener(IServiceInitListener lstnr)
    {
        s_serviceInitListener = lstnr;
    }

    public static IServiceInitListener getServiceInitListener()
    {
        return s_serviceInitListener;
    }

    /**
     * The engine's shared objects left by an earlier context are dropped first, so the prefs and
     * the configuration are those of this application.
     */
    @Override
    protected void init(Context ctx)
    {
        super.init(ctx);
        dropSharedObjects();
        m_settingChanger = new SettingChanger();
        m_cmds = this;
        // Server talk counts as stopped when the engine starts.
        m_lastStopServerTalkTime = System.currentTimeMillis();
        s_unique = this;
        if (m_loadPrefs)
        {
            EnginePrefs.getInstance().loadPrefs(App());
        }
    }

    @Override
    protected boolean isStarted(Context appCtx)
    {
        SingleServiceContext ctx = s_unique;
        return ctx != null && ctx.App() == appCtx;
    }

    @Override
    protected boolean yieldsInstance()
    {
        return true;
    }

    /**
     * The engine's work runs on the PoolExecutor threads, named as their executors.
     */
    @Override
    protected boolean ownsCurrentThread()
    {
        String thread = Thread.currentThread().getName();
        for (PoolExecutor executor : PoolExecutor.values())
        {
            if (executor.name().equals(thread))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the engine's objects when its service ends, so the next start builds them anew: this
     * context, and the engine prefs registered for the process.
     */
    public void release()
    {
        synchronized (SingleWeFiApp.class)
        {
            if (s_unique == this)
            {
                s_unique = null;
            }
        }
        release(this);
        dropSharedObjects();
    }

    private static void dropSharedObjects()
    {
        GlobalFactoriesPool.setEnginePrefFactory(null);
        CrossConfig.release();
    }

    public EngineEventsLstnr engineEventsLstnr()
    {
        return m_engineEventsLstnr;
    }

    /**
     * The running engine; null until the engine service has started it, and after it stopped.
     */
    public WeFiEngineContext engine()
    {
        return m_engine;
    }

    /**
     * The started engine and its ConnectionSwitcher.
     */
    public void setEngine(WeFiEngineContext engine, ConnectionSwitcher cs)
    {
        m_connSwitcher = cs;
        m_engine = engine;
    }

    /**
     * Stops the running engine, if one runs.
     */
    public void stopEngine()
    {
        WeFiEngineContext engine = m_engine;
        m_engine = null;
        if (engine != null)
        {
            engine.stop();
        }
    }

    /**
     * The running engine service, null while there is none.
     */
    public void setService(Service service)
    {
        m_service = service;
    }

    public boolean isInfoAvailable()
    {
        return m_infoAvailable;
    }

    public void setInfoAvailable(boolean available)
    {
        m_infoAvailable = available;
    }

    public long getLastStopServerTalkTime()
    {
        return m_lastStopServerTalkTime;
    }

    /**
     * The engine runs only once the user accepted the EULA.
     */
    public boolean checkWeFiRunAllowed()
    {
        return isEulaAlreadyApproved(App());
    }

    /**
     * Whether one of the external connection managers the prefs list (separated by ';', ',' or
     * spaces) is installed.
     */
    public boolean getOtherManagerInstalled()
    {
        String list = EnginePrefs.getInstance().getExternalCmList();
        if (list == null)
        {
            return false;
        }
        PackageManager pm = App().getPackageManager();
        for (String pkg : list.split("[;,\\s]+"))
        {
            try
            {
                if (pkg.length() > 0 && pm.getPackageInfo(pkg, 0) != null)
                {
                    return true;
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // not installed
            }
        }
        return false;
    }

    /**
     * Applies the client mode last requested through the API as the connection manager's mode:
     * the active modes run active, the others (monitor, user off, battery off) monitor.
     */
    public void setNextClientModeInCM()
    {
        ProvisionClientMode requested = EnginePrefs.getInstance().getLastClientModeRequestedByApi();
        ProvisionClientMode next;
        switch (requested)
        {
            case ACTIVE_MODE:
            case ACTIVE_MODE_SECONDARY:
                next = ProvisionClientMode.ACTIVE_MODE;
                break;
            case MONITOR_MODE:
            case USER_OFF_MODE:
            case BATTERY_OFF_MODE:
                next = ProvisionClientMode.MONITOR_MODE;
                break;
            default:
                return;
        }
        if (EnginePrefs.getInstance().monitorMode() != next)
        {
            m_settingChanger.setMonitorMode(next);
        }
    }

    @Override
    public IAnalyticsPrefs getAnalyticsPrefs()
    {
        return EnginePrefs.getInstance();
    }

    @Override
    public IErrorReportsConfig getErrorReportsConfig()
    {
        return null;
    }

    @Override
    protected String getAppTag()
    {
        return "WeFiEngine";
    }

    /**
     * The stored settings are rewritten from the build defaults on the engine's next start; the
     * engine quits at once when isQuitNeeded.
     */
    @Override
    public void resetAppSettings(boolean isQuitNeeded, EResetMode resetMode)
    {
        EnginePrefs.getInstance().resetApplicationSettings();
        if (isQuitNeeded)
        {
            quitWeFi();
        }
    }

    /* ====================================  WeFiCmds  ==================================== */

    @Override
    public IWefiSettingChanger getSettingChanger()
    {
        return m_settingChanger;
    }

    @Override
    public boolean isInitialized()
    {
        return m_engine != null;
    }

    @Override
    public void resetClientModeSettings()
    {
        runOnEngine("resetClientModeSettings", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.resetClientModeSettings();
            }
        });
    }

    /**
     * Sent on every start of the home screen; the user's own notification choices stay.
     */
    @Override
    public void setDefaultNotifSettings()
    {
        runOnEngine("setDefaultNotifSettings", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                CrossConfig.unique().setDefaultNotifSettings();
            }
        });
    }

    @Override
    public void onOpaNotifRemoved()
    {
        runOnEngine("onOpaNotifRemoved", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.onOpaNotifRemoved();
            }
        });
    }

    @Override
    public void notifyNotificationCleared()
    {
        onOpaNotifRemoved();
    }

    @Override
    public void startForegroundService(Notification notification)
    {
        if (m_service != null)
        {
            m_service.startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void stopForegroundService()
    {
        if (m_service != null)
        {
            m_service.stopForeground(true);
        }
    }

    @Override
    public void refreshScan()
    {
        runOnEngine("refreshScan", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.refreshScanByUser();
            }
        });
    }

    @Override
    public void disconnect()
    {
        runOnEngine("disconnect", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                engine.disconnectActiveAp();
            }
        });
    }

    /**
     * The change comes back as a Wi-Fi state event.
     */
    @Override
    public void setWiFi(boolean isOn)
    {
        if (isOn)
        {
            OsObjects.factory().wifiCmds().turnOn();
        }
        else
        {
            OsObjects.factory().wifiCmds().turnOff();
        }
    }

    /**
     * Starts the feedback mail on the device's send intent, to the build's feedback address and
     * cc, with the log attached while diagnostic mode keeps one. On the CROSS thread, the log file
     * is uploaded to the crash server and, when the build says so, the kept error reports too.
     */
    @Override
    public void sendLogMail()
    {
        final WeFiPrefsDefaults dflt = WeFiPrefsDefaults.getInstance();
        Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_EMAIL, new String[] { dflt.engine_getFeedbackMailAddress() });
        String cc = dflt.engine_getFeedbackMailCCAddress();
        if (cc.length() > 0)
        {
            mail.putExtra(Intent.EXTRA_CC, new String[] { cc });
        }
        File log = LoggerWrapper.getLogFile();
        if (m_settingChanger.getDiagnosticMode() && log != null && log.isFile())
        {
            mail.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(App(), App().getPackageName() + LOG_FILE_AUTHORITY, log));
            mail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            App().startActivity(mail);
        }
        catch (ActivityNotFoundException e)
        {
            LOG.w("sendLogMail - no app sends mail: ", e);
        }
        new WeFiRunnable(PoolExecutor.CROSS, "sendLogMail")
        {
            @Override
            public void onRun()
            {
                String crashServerUrl = EnginePrefs.getInstance().getCrashServerUrl();
                WfReportsUploader.SendLogFile(LoggerWrapper.getLogFile(), crashServerUrl);
                if (dflt.engine_getSendDfeToErsOnFeedback())
                {
                    ErrorReportsMngr.sendAllErrors(crashServerUrl);
                }
            }
        }.submitOnThreadPool();
    }

    /**
     * Tells the engine to quit and stops it, tells the events listeners, then stops the engine
     * service; the quit stays marked in progress until the service has been asked to stop.
     */
    @Override
    public void quitWeFi()
    {
        EnginePrefs.getInstance().setQuitInProgress(true);
        runOnEngine("quitWeFi", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.onWeFiQuit();
                stopEngine();
            }
        });
        m_engineEventsLstnr.onQuit();
        if (m_service != null)
        {
            m_service.stopSelf();
        }
        EnginePrefs.getInstance().setQuitInProgress(false);
    }

    @Override
    public void killWeFiProcess()
    {
        quitWeFi();
        // Queued on the ENGINE_CORE thread after the quit work, so that work runs first.
        new WeFiRunnable(PoolExecutor.ENGINE_CORE, "killWeFiProcess")
        {
            @Override
            public void onRun()
            {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.submitOnThreadPool();
    }

    @Override
    public void notifySpocDisplayed()
    {
        runOnEngine("notifySpocDisplayed", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                CoreFactory.GetApMgr().SpocDisplayed();
            }
        });
    }

    /**
     * The core's button of the same name.
     */
    @Override
    public void notifySpocClicked(final WeFiSpocButton btn)
    {
        runOnEngine("notifySpocClicked", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                CoreFactory.GetApMgr().SpocClicked(TSpocButton.valueOf(btn.name()));
            }
        });
    }

    @Override
    public void setUserPreference(final WeFiSpotPreference spotPref)
    {
        runOnEngine("setUserPreference", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.onSetUserPreference(spotPref);
            }
        });
    }

    @Override
    public void ForceServerTalk()
    {
        runOnEngine("ForceServerTalk", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                CoreFactory.GetServerTalker().ForceServerTalk();
            }
        });
    }

    @Override
    public void setAutoMode(final boolean isOn)
    {
        runOnEngine("setAutoMode", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.setNewConnectionMode(isOn);
            }
        });
    }

    @Override
    public void sendStatisticsEvent(final WeFiStatEventsITF statEventToSend)
    {
        runOnEngine("sendStatisticsEvent", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.sendStatisticsEvent(statEventToSend);
            }
        });
    }

    @Override
    public void doInternetTest()
    {
        runOnEngine("doInternetTest", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                CoreFactory.StartServiceDetection();
            }
        });
    }

    @Override
    public void requestLocation()
    {
        runOnEngine("requestLocation", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.onLocationRequest();
            }
        });
    }

    @Override
    public void connect(final WeFiAPInfo apInfo, final String customPassword, final boolean manualConnect)
    {
        runOnEngine("connect", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.onConnectRequest(apInfo, customPassword, manualConnect);
            }
        });
    }

    /**
     * The engine forgets the access point Wi-Fi is on.
     */
    @Override
    public void forgetAP(WeFiAPInfo apInfo)
    {
        runOnEngine("forgetAP", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                engine.forgetActiveAp();
            }
        });
    }

    @Override
    public void requestRealmsList()
    {
        runOnEngine("requestRealmsList", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.requestRealmsList();
            }
        });
    }

    @Override
    public void saveRealmCredentials(final String realmName, final String realmUser, final String realmPassword,
            final boolean accepted)
    {
        runOnEngine("saveRealmCredentials", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.saveRealmCredentials(realmName, realmUser, realmPassword, accepted);
            }
        });
    }

    @Override
    public void getPreferncesList()
    {
        runOnEngine("getPreferncesList", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.getPreferncesList();
            }
        });
    }

    @Override
    public void setFilterScanList(List<WeFiAPInfo> aList)
    {
        throw notSupported();
    }

    @Override
    public void setAcceptTermsAutoLogin(final String realmName, final boolean accepted)
    {
        runOnEngine("setAcceptTermsAutoLogin", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs) throws Exception
            {
                cs.setAcceptTermsAutoLogin(realmName, accepted);
            }
        });
    }

    /**
     * The profiles left are reported afterwards.
     */
    @Override
    public void removeProfiles(final RemoveProfilesType removeProfiles)
    {
        runOnEngine("removeProfiles", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.removeProfiles(removeProfiles);
            }
        });
    }

    public void getProfilesList()
    {
        runOnEngine("getProfilesList", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                cs.getProfilesList();
            }
        });
    }

    @Override
    public void ForceWisprLogin()
    {
        runOnEngine("ForceWisprLogin", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                CoreFactory.GetApMgr().ForceLogin();
            }
        });
    }

    @Override
    public void ugmVenueWebUpdate(final WeANDSFWifiInfoRequest request, final WeFiApAffinity apAffinity,
            final WeANDSFUgmCategory ugmCategory, UgmDialogType dialogType)
    {
        runOnEngine("ugmVenueWebUpdate", new EngineCmd()
        {
            @Override
            public void run(WeFiEngineContext engine, ConnectionSwitcher cs)
            {
                engine.ugmMngr().ugmVenueWebUpdate(request, apAffinity, ugmCategory, engine.apMan(), cs);
            }
        });
    }

    /**
     * For the commands the engine has no code for; the engine service answers them to the client
     * as NOT_SUPPORTED.
     */
    private static UnsupportedOperationException notSupported()
    {
        return new UnsupportedOperationException("not supported by the engine");
    }

    /**
     * A command to the running engine, run on the ENGINE_CORE thread.
     */
    private interface EngineCmd
    {
        void run(WeFiEngineContext engine, ConnectionSwitcher cs) throws Exception;
    }

    /**
     * Runs cmd on the ENGINE_CORE thread with the running engine; while none runs, the command is
     * dropped.
     */
    private void runOnEngine(final String name, final EngineCmd cmd)
    {
        new WeFiRunnable(PoolExecutor.ENGINE_CORE, name)
        {
            @Override
            public void onRun() throws Exception
            {
                WeFiEngineContext engine = m_engine;
                if (engine == null)
                {
                    LOG.w("engine not running, dropped ", name);
                    return;
                }
                cmd.run(engine, m_connSwitcher);
            }
        }.submitOnThreadPool();
    }
}
