/*
 * Keeps the engine's settings in its own preferences file and passes many others through to the
 * CrossConfig store, exposing both behind EnginePrefsItf. A static initializer installs the global
 * factories and copies an older preferences file. When the stored version code differs from the
 * running one, it removes the listed keys, writes every current value back and stamps the new
 * version. getInstance returns the instance held in GlobalFactoriesPool, creating and registering
 * one when the pool has none. Each instance also holds in-memory client-mode settings, loaded from
 * one of two persisted key sets chosen by the last mode requested through the API: priority for
 * ACTIVE_MODE and auto for ACTIVE_MODE_SECONDARY.
 */
package com.bratenor.engine.logic;

import android.content.Context;
import android.util.Log;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.core.CoreFactory;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.hessian.WeFiHesFactory;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.sqllite.WeFiSqlLiteFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.Prefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.sdk.common.connectivity.ClientModeSettings;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.time.TimeGlobals;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;

public class EnginePrefs extends Prefs implements ISettingAndPreference {
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    /**
     * Result of the last getInstance call. It is overwritten from GlobalFactoriesPool on every
     * call, so the pool, not this field, decides which instance is current.
     */
    private static EnginePrefsItf s_unique;
    /**
     * Read from the file once, during static initialization. getVersionCode returns 0 when no code
     * is stored, so 0 marks a file with no recorded version, and both the reset branch and the ctx
     * constructor test for it.
     */
    private static int s_oldVersionCode; // used to indicate an upgrade
    /**
     * Code of the running build from WeFiVersionManager, compared with s_oldVersionCode once, when
     * the class initializes.
     */
    private static int s_newVersionCode; // used to indicate an upgrade

    /**
     * Read by getFirstRunAfterInstall, which treats an absent key as true.
     */
    private static final String FIRST_RUN_AFTER_INSTALL_KEY = "FIRST_RUN_AFTER_INSTALL_KEY";

    /**
     * Absolute end of the dormant period in epoch milliseconds. 0, which is also the fallback when
     * the key is absent, means no dormant period.
     */
    private static final String DORMANT_END_TIME_KEY = "DORMANT_END_TIME_KEY";

    /**
     * Each client-mode setting has two keys. The *_WIFI_PRIORITY_KEY one is read when the last
     * requested mode is ACTIVE_MODE, and the *_WIFI_AUTO_KEY one for ACTIVE_MODE_SECONDARY.
     * setCurrentClientModeSettings writes both keys of a pair with the same value, while
     * resetDefaultsClientModeSettingsforAllModes fills each set from its own defaults.
     */
    private static final String BATTERY_THRESHOLD_FOR_MONITOR_WIFI_PRIORITY_KEY = "BATTERY_THRESHOLD_FOR_MONITOR_WIFI_PRIORITY_KEY"; 
    private static final String APPROVE_OPEN_NETWORK_WIFI_PRIORITY_KEY = "APPROVE_OPEN_NETWORK_WIFI_PRIORITY_KEY";
    private static final String BATTERY_OPTIMIZATION_STATUS_WIFI_PRIORITY_KEY = "BATTERY_OPTIMIZATION_STATUS_WIFI_PRIORITY_KEY";
    private static final String BATTERY_OPTIMIZATION_SUSPEND_WIFI_PRIORITY_KEY = "BATTERY_OPTIMIZATION_SUSPEND_WIFI_PRIORITY_KEY";
    private static final String SHOW_OPEN_NETWORK_NOTIF_WIFI_PRIORITY_KEY = "SHOW_OPEN_NETWORK_NOTIF_WIFI_PRIORITY_KEY";
    private static final String SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_PRIORITY_KEY = "SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_PRIORITY_KEY";
    private static final String SHOW_OPN_NETWORK_NOTIF_WIFI_PRIORITY_KEY = "SHOW_OPN_NETWORK_NOTIF_WIFI_PRIORITY_KEY";
    private static final String SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_PRIORITY_KEY = "SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_PRIORITY_KEY";
    private static final String SHOW_CONNECTED_WIFI_NOTIF_WIFI_PRIORITY_KEY = "SHOW_CONNECTED_WIFI_NOTIF_WIFI_PRIORITY_KEY";

    /**
     * Auto counterparts of the priority keys above. getWifiAutoClientModeSettings and
     * setClientModeSettingActiveSecondary read and write only this set.
     */
    private static final String BATTERY_THRESHOLD_FOR_MONITOR_WIFI_AUTO_KEY = "BATTERY_THRESHOLD_FOR_MONITOR_WIFI_AUTO_KEY"; 
    private static final String APPROVE_OPEN_NETWORK_WIFI_AUTO_KEY = "APPROVE_OPEN_NETWORK_WIFI_AUTO_KEY";
    private static final String BATTERY_OPTIMIZATION_STATUS_WIFI_AUTO_KEY = "BATTERY_OPTIMIZATION_STATUS_WIFI_AUTO_KEY";
    private static final String BATTERY_OPTIMIZATION_SUSPEND_WIFI_AUTO_KEY = "BATTERY_OPTIMIZATION_SUSPEND_WIFI_AUTO_KEY";
    private static final String SHOW_OPEN_NETWORK_NOTIF_WIFI_AUTO_KEY = "SHOW_OPEN_NETWORK_NOTIF_WIFI_AUTO_KEY";
    private static final String SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_AUTO_KEY = "SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_AUTO_KEY";
    private static final String SHOW_OPN_NETWORK_NOTIF_WIFI_AUTO_KEY = "SHOW_OPN_NETWORK_NOTIF_WIFI_AUTO_KEY";
    private static final String SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_AUTO_KEY = "SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_AUTO_KEY";
    private static final String SHOW_CONNECTED_WIFI_NOTIF_WIFI_AUTO_KEY = "SHOW_CONNECTED_WIFI_NOTIF_WIFI_AUTO_KEY";
    
    /**
     * Holds ProvisionClientMode.value() of the last mode requested through the API. When absent,
     * getLastClientModeRequestedByApi falls back to ACTIVE_MODE, so a fresh file selects the
     * priority key set.
     */
    private static final String LAST_CLIENT_MODE_REQUESTED_BY_API_KEY = "LAST_CLIENT_MODE_REQUESTED_BY_API_KEY"; 
    /**
     * Holds BatteryOptimizationStatus.value() of the last API request, read back as DONT_CARE when
     * absent.
     */
    private static final String LAST_BATTERY_OPT_REQUESTED_BY_API_KEY = "LAST_BATTERY_OPT_REQUESTED_BY_API_KEY"; 

    /**
     * Stored in the file rather than in memory, so a quit in progress is still reported by
     * getQuitInProgress after the process restarts. It reads false when absent.
     */
    private static final String QUIT_IN_PROGRESS_KEY = "QUIT_IN_PROGRESS_KEY";

    /**
     * Cache of the minimum log level. -1 means not yet read; getMinLogLevel loads the stored value
     * on its first call, and setMinLogLevel keeps the cache in step.
     */
    private int m_currMinLogLvl = -1;
    /**
     * Kept only in memory for each instance. It starts false on every new instance and is never
     * written to the file.
     */
    private boolean m_techAppActive = false;
    /**
     * In-memory mode set by setServerProvisionClientMode and not persisted. getConnModeReason
     * treats any value other than DONT_CARE as a server decision.
     */
    private ProvisionClientMode m_serverProvisionClientMode = ProvisionClientMode.DONT_CARE;

    /**
     * Settings of the current client mode. setCurrentClientModeSettings updates this object in
     * place through set, while setLastClientModeRequestedByApi and initializeCurrentModeSettings
     * replace it with a freshly loaded object.
     */
    private ClientModeSettings m_currentClientModeSettings = new ClientModeSettings();
	/**
	 * Build defaults for ACTIVE_MODE, filled in the ctx constructor. The no-argument constructor
	 * used by the static initializer leaves this field and m_defaultAutoWiFi null.
	 */
	private ClientModeSettings m_defaultPrioirityWiFi;
	private ClientModeSettings m_defaultAutoWiFi;
	


    /**
     * Holds the value() of the mode given to setModeBeforeBatteryOffMode, read back with
     * ACTIVE_MODE as the fallback.
     */
    private static final String ModeBeforeBatteryOffMode_KEY = "ModeBeforeBatteryOffMode";
    
    /**
     * Static and in-memory only. It is set when diagnostic mode is switched on, or when the
     * duration changes while the mode is on, and is null until then. Because it is not persisted,
     * after a restart it is stamped again only if a constructor or the upgrade path finds
     * diagnostic mode still on.
     */
    private static Timestamp s_diagnosticActivateTime;

    /**
     * Initializes CrossLogger, installs one factory in each global holder, and only then creates
     * the CrossConfig singleton. The rest of the static block and every CrossConfig wrapper below
     * reach CrossConfig through unique().
     */
    private static void setAllFactories() {
        CrossLogger.init();

        // set thread factory first.
        ThreadsGlobals.SetFactory(new WfThreadFactory());
        WfEncGlobals.SetFactory(new EncFactory());
        FileGlobals.SetFactory(new FileFactory());
        WfHesGlobals.SetFactory(new WeFiHesFactory());
        WfNetGlobals.SetFactory(new NetFactory());
        TimeGlobals.SetFactory(WeFiTimeFactory.unq());
        WfSqliteGlobals.SetFactory(new WeFiSqlLiteFactory());

        // initiate cross preferences
	    CrossConfig.unique();
    }

    static {
        // the following line is needed in order to set all factories before
        // CrossConfig class initialization
        try {
            // Must run before anything else in the block, because the getters and setters called
            // below reach CrossConfig.unique() and the factories it depends on.
            setAllFactories();
           
            // copy from old preferences file
            {
                // Created with the no-argument constructor, so the ctx constructor body does not
                // run for this temporary instance: no EULA check and no default mode settings. It
                // serves only to read and write keys.
                EnginePrefs prfs = new EnginePrefs();
                
                // The version code is read after this copy, so whatever version code the copy
                // leaves in the file is the one compared below.
                SingleWeFiApp.getInstance().copyOldPreferenceToNewFile("engine_prefs_file.xml");

                // get the saved versionCode after we copied the original preferences.
                s_oldVersionCode = prfs.getVersionCode();  
                
                //This is the code version
                s_newVersionCode = WeFiVersionManager.versionCode();
                
                LOG.i("new version code: ", s_newVersionCode, " old version code: ", s_oldVersionCode);
                
                // Any difference triggers the rewrite, a lower running code as well as a higher
                // one; resetApplicationSettings stores the current code minus 1 to force it. For
                // example, a stored 0 with a running 57 takes the full path including the
                // CrossConfig resets, while a stored 57 with a running 57 goes straight to the
                // logger setup.
                if (s_newVersionCode != s_oldVersionCode){
                    LOG.i("new version code: ", s_newVersionCode, " old version code: ", s_oldVersionCode, " - set all preferences");
                    // remove the preferences listed for removal
                    prfs.overrideAppPreferences();
                    // 0 is what getVersionCode returns when no version is stored, so these
                    // CrossConfig values are reset only in a file that has never recorded a
                    // version.
                    if(s_oldVersionCode == 0)
                    {
                        // reset preferences
                        CrossConfig.unique().resetConnectivityServer();
                        CrossConfig.unique().resetApproveAnyOpenNetwork();
                        CrossConfig.unique().resetWfServerTalkAlwaysTalk();
                        CrossConfig.unique().resetWfServerTalkOnFirstLocation();
                        CrossConfig.unique().resetWfServerTalkOnLocationChange();
                        CrossConfig.unique().resetFindWiFiWebServer();
                        CrossConfig.unique().resetFindWiFiSearchType();
                        CrossConfig.unique().resetTurnWiFiOnStartup();
                        CrossConfig.unique().resetWifiMarkingRadiusMeters();
                    }
                    
                    // write the current values back to the preferences file
                    prfs.setCurInetNotif(String.valueOf(prfs.getNotifPref().getPrefsValue()));
                    prfs.EulaVersion(prfs.EulaVersion());
                    prfs.setCampaginID(prfs.getCampaignID());
                    prfs.setInstallationTag(prfs.getInstallationTag());
                    prfs.setChannelID(prfs.getChannelID());
                    prfs.setInstallationCarrier(prfs.getInstallationCarrier());
                    prfs.setUserId(prfs.getUserId());
                    prfs.setMaxProfiles(prfs.getMaxProfiles());
                    prfs.setSocialServerUrl(prfs.getSocialServerUrl());
                    prfs.setCrashServerUrl(prfs.getCrashServerUrl());
                    prfs.setConnectionManager(prfs.getConnectionManager());
                    prfs.setMeasurer(prfs.getMeasurer());
                    prfs.setInstallEventSent(prfs.getInstallEventSent());
                    prfs.setCrashIndicator(prfs.getCrashIndicator());
                    prfs.setUpgradeEventSent(prfs.getUpgradeEventSent());
                    prfs.setWeFiOnStartup(prfs.getWeFiOnStartup());
                    prfs.setPlaySound(prfs.playSound());
                    prfs.setForegroundServiceEnabled(prfs.isForegroundServiceEnabled());
                    prfs.setToastsLevel(prfs.getToastsLevel());
                    prfs.setUseGoogleAnalytics(prfs.useGoogleAnalytics());
                    prfs.setEnableQuitMenu(prfs.getEnableQuitMenu());
                    prfs.setWatchDogEnable(prfs.getWatchDogEnabled());
                    prfs.setWiMaxWasConnected(prfs.getWiMaxWasConnected());
                    // setMonitorMode writes only for MONITOR_MODE or ACTIVE_MODE, so the stored
                    // flag changes only when monitorMode returns one of those two.
                    prfs.setMonitorMode(prfs.monitorMode());

                    // Uses the private status setter rather than setDiagnosticMode, so the flag is
                    // stored without changing the minimum log level. It re-stamps the activation
                    // time if the mode is on, and copies the flag into the zipped file logger
                    // setting.
                    prfs.setDiagnosticModeStatus(prfs.getDiagnosticMode());
                    prfs.setDiagnosticDurationInMinutes(prfs.getDiagnosticDurationInMinutes());
                   
                    prfs.setScanIntervalInSeconds(prfs.getScanIntervalInSeconds());

                    prfs.setSendTopologyOverCell(prfs.getSendTopologyOverCell());
                    prfs.setCpUseExternalStorage(prfs.getCpUseExternalStorage());
                    prfs.setAutomaticWifiOnEnabled(prfs.getAutomaticWifiOnEnabled());
                    prfs.setCurInetNotif(prfs.getCurInetNotif());
                    // The home carrier name is read through getDefaultHomeCarrierName, which
                    // returns the stored name or the build default, and is stored back through the
                    // private setter.
                    prfs.setHomeCarrierName(prfs.getDefaultHomeCarrierName());
                    prfs.setShowCredentialsDialog(prfs.getShowCredentialsDialog());
                    // Runs after setDiagnosticModeStatus, which has already set this flag equal to
                    // the diagnostic mode, so that is the value written here.
                    prfs.setUseZipedFileLogger(prfs.getUseZipedFileLogger());
                    prfs.setQuitButtonWasPressed(prfs.isQuitButtonWasPressed());
                    prfs.setshowWakeupWifiDisabledNotif(prfs.getShowWakeupWifiDisabledNotif());
                    prfs.setWfShowOpenNetworkNotif(prfs.getWfShowOpenNetworkNotif());
                    prfs.setWfShowOpnNetworkNotif(prfs.getWfShowOpnNetworkNotif());
                    prfs.setWfShowCaptiveNetworkNotif(prfs.getWfShowCaptiveNetworkNotif());
                    prfs.setWfShowConnectedWiFiNotif(prfs.getWfShowConnectedWiFiNotif());
                    prfs.setWfShowUgmNotif(prfs.getWfShowUgmNotif());
                    prfs.setWfUxtCreationInterval(prfs.getWfUxtCreationInterval());
                    prfs.setWfClearNotificationInterval(prfs.getWfClearNotificationInterval());
                    prfs.setWfServerTalkAlwaysTalk(prfs.getWfServerTalkAlwaysTalk());
                    prfs.setWfServerTalkPermittedCells(prfs.getWfServerTalkPermittedCells());
                    prfs.setWfServerTalkOnLocationChange(prfs.getWfServerTalkOnLocationChange());
                    prfs.setWfServerTalkOnFirstLocation(prfs.getWfServerTalkOnFirstLocation());
                    prfs.setWfForceTalkMinTimeSecs(prfs.getWfForceTalkMinTimeSecs());
                    prfs.setShowEulaAcceptRequiredNotif(prfs.getShowEulaAcceptRequiredNotif());
                    
                    prfs.setTrafficMeasureTimeoutScreenOn(prfs.getTrafficMeasureTimeoutScreenOn());
                    prfs.setTrafficMeasureTimeoutScreenOff(prfs.getTrafficMeasureTimeoutScreenOff());
                    // setWfServiceDetactionExtraLogs turns this boolean back into 1 or 0 before it
                    // reaches CrossConfig.
                    prfs.setWfServiceDetactionExtraLogs(prfs.getWfServiceDetactionExtraLogs());
                    prfs.setWfBehaviorFileAlmostFullPercent(prfs.getWfBehaviorFileAlmostFullPercent());
                    
                    // From here most write-backs go to CrossConfig rather than this file. If
                    // setConnectivityServerUrl fails, the failure is reported and swallowed, so it
                    // does not stop the block.
                    prfs.setConnectivityServerUrl(prfs.getConnectivityServerUrl());
                    prfs.setFindWifiServerUrl(prfs.getFindWifiServerUrl());
                    // Besides storing the mode, this reloads the in-memory current settings of the
                    // temporary instance from the matching key set.
                    prfs.setLastClientModeRequestedByApi(prfs.getLastClientModeRequestedByApi());
                    prfs.setShowUGMDialogForUserProfiles(prfs.getShowUGMDialogForUserProfiles());
                    prfs.setUgmEnabled(prfs.getUgmEnabled());
                    prfs.setWelcomeMessageSsids(prfs.getWelcomeMessageSsids());
                    prfs.setSendCrossInternalLogs(prfs.getSendCrossInternalLogs());
                    prfs.setHideToastsBlacklist(prfs.getHideToastsBlacklist());
                    
                    prfs.setShowManuallyConnectionNotif(prfs.getShowManuallyConnectionNotif());
                    prfs.setWfSwitchWiFiSuspendMinutes(prfs.getWfSwitchWiFiSuspendMinutes());
                    prfs.setWfApproveOpenNetworksEnabled(prfs.getWfApproveOpenNetworksEnabled());
                    prfs.setWfSPOCSettingEnabled(prfs.getWfSPOCSettingEnabled());
                    // Reads through getTurnWiFiOnStartup, which yields ALWAYS_TURN_ON if
                    // CrossConfig throws.
                    prfs.setWfTurnWiFiOnStartup(prfs.getTurnWiFiOnStartup());
                    prfs.setWfFindWiFiSearchType(prfs.getWfFindWiFiSearchType());
                    prfs.setWfUserApprovalForAcceptTerms(prfs.getWfUserApprovalForAcceptTerms());
                    
                    prfs.setWfWifiWorseLookupAccuracyMeters(prfs.getWfWifiWorseLookupAccuracyMeters());
                    prfs.setWfWifiWorseMarkAccuracyMeters(prfs.getWfWifiWorseMarkAccuracyMeters());
                    prfs.setWfWifiMarkingRadiusMeters(prfs.getWfWifiMarkingRadiusMeters());
                    prfs.setWfWifiLookupRadiusMode(prfs.getWfWifiLookupRadiusMode());
                    prfs.setWfWifiLookupRadiusMeters(prfs.getWfWifiLookupRadiusMeters());
                    prfs.setWfWifiSecondsAfterExhausted(prfs.getWfWifiSecondsAfterExhausted());
                    prfs.setWfSwitchWiFiOffSuspendMinutesAuto(prfs.getWfSwitchWiFiOffSuspendMinutesAuto());
                    prfs.setWfWifiSupportPredefined(prfs.getWfWifiSupportPredefined());
                    prfs.setWfBandwidthUrlStatic(prfs.getWfBandwidthUrlStatic());
                    prfs.setWfBandwidthRssi(prfs.getWfBandwidthRssi());
                    prfs.setWfMaxReportedAps(prfs.getWfMaxReportedAps());

                    prfs.setBatteryThresholdForMonitor(prfs.getBatteryThresholdForMonitor());
                    prfs.setWfCarrierCustomization(prfs.getWfCarrierCustomization());
                    prfs.setWfCarrierCustomizationPlmn(prfs.getWfCarrierCustomizationPlmn());
                    prfs.setWfCarrierCustomizationCellIdMin(prfs.getWfCarrierCustomizationCellIdMin());
                    prfs.setWfCarrierCustomizationCellIdMax(prfs.getWfCarrierCustomizationCellIdMax());
                    prfs.setWfApSelectCarrierCustomization(prfs.getWfApSelectCarrierCustomization());
                    prfs.setWfApSelectCarrierProhibitedSsids(prfs.getWfApSelectCarrierProhibitedSsids());
                    prfs.setBlacklistLimitedDurationType(prfs.getBlacklistLimitedDurationType());
                    prfs.setBlacklistLimitedDurationSecs(prfs.getBlacklistLimitedDurationSecs());

                    // Stamped after the write-backs. If an exception stops the block earlier, the
                    // versions still differ and the whole rewrite runs again at the next class
                    // initialization.
                    prfs.setVersionCode();

                    // Runs after the version stamp, so an exception here leaves the new version
                    // already recorded.
                    prfs.setExternalCmList(prfs.getExternalCmList());
                }

                // after we run upgrade of the preferences we now 
                // initialize the logger from the preferences 
                int crossLogLevel = prfs.getPersistentCrossLogLevel();
                // The cross level was read first because setMinLogLevel also overwrites the stored
                // cross level with the minimum level; the next line then restores it. For example,
                // with a stored minimum of 4 and cross level of 2, setMinLogLevel(4) writes cross
                // 4 and setCrossLogLevel(2) puts 2 back.
                prfs.setMinLogLevel(prfs.getMinLogLevel());
                prfs.setCrossLogLevel(crossLogLevel);
            }
        } catch (Exception ex) {
            // Catching Exception keeps class initialization from failing, so EnginePrefs still
            // loads. Steps after the one that threw are skipped for this process.
            LOG.e(Log.getStackTraceString(ex));
        }
    }

    /**
     * Used only by the static initializer. It binds to the application context but skips the
     * initialization done by the ctx constructor.
     */
    private EnginePrefs() {
        super(SingleWeFiApp.getInstance().App());
    }

    /**
     * Used by getInstance. Class initialization always finishes before this runs, so
     * s_oldVersionCode is already set when the body reads it.
     */
    private EnginePrefs(Context ctx) {
        super(ctx);

        // Applies only when no version code was stored. If the build defaults allow an environment
        // change and the env-changed file exists in the home directory, the current EULA version
        // is recorded as approved.
        if (s_oldVersionCode == 0) {
            boolean engine_changeEnvInUpdate = WeFiPrefsDefaults.getInstance().engine_getChangeEnvInUpdate();
            if (engine_changeEnvInUpdate) { // change environment is allowed
                File envChangedFile = new File(WeFiUtil.getHomeDir(ctx), WeFiUtil.getCurrentEnvChangedFileName());
                LOG.d("engine_getChangeEnvInUpdate=true, envChangedFile=", envChangedFile);
                if (envChangedFile.exists()) {
                    EulaVersion(WeFiVersionManager.getEULAVersion());
                    LOG.d("envChangedFile.exists()=true, EulaVersion=", EulaVersion());
                }
            }
        }
        
        // If diagnostic mode is already on when the instance is created, the activation time is
        // taken as now, since the static timestamp does not survive a restart.
        if(getDiagnosticMode())
        {
            s_diagnosticActivateTime = new Timestamp(System.currentTimeMillis());
        }
        // Anonymous ClientModeSettings subclass whose instance initializer fills every field from
        // the ACTIVE_MODE build defaults. The same defaults are the fallbacks in
        // getWifiPriorityClientModeSettings.
        m_defaultPrioirityWiFi = new ClientModeSettings()
        {
            {
            	setBatteryThresholdForMonitor(WeFiPrefsDefaults.getInstance().engine_getBatteryThresholdForMonitorWiFiPriority());
            	
            	setApproveOpenNetworksEnabled(WeFiPrefsDefaults.getInstance().engine_getApproveOpenNetworkWiFiPriority());
            
            	// The default is an int, converted with BatteryOptimizationStatus.fromInt. The
            	// persisted keys likewise hold the enum's value() and are converted back the same
            	// way.
            	setBatteryOptimizationStatus(BatteryOptimizationStatus.fromInt(WeFiPrefsDefaults.getInstance().engine_getBatteryOptimizationStatusWiFiPriority()));
            		
            	setBatteryOptimizationSuspendMinutes(WeFiPrefsDefaults.getInstance().engine_getBatteryOptimizationSuspendWiFiPriority());
            		
            	setShowOpenNetworkNotif(WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworkNotifWiFiPriority());
            		
            	setShowCaptiveNetworkNotif(WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworkNotifWiFiPriority());
            		
            	setShowOpnNetworkNotif(WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworkNotifWiFiPriority());
            			
            	setShowManuallyConnectionNotif(WeFiPrefsDefaults.getInstance().engine_getShowManuallyConnectionNotifWiFiPriority());
            			
            	setShowConnectedWiFiNotif(WeFiPrefsDefaults.getInstance().engine_getShowConnectedWifiNotifWiFiPriority());
            		
            }
        };
        
        // Built the same way for ACTIVE_MODE_SECONDARY, from the WiFiAuto defaults that
        // getWifiAutoClientModeSettings falls back to.
        m_defaultAutoWiFi = new ClientModeSettings()
        {
            {
            	setBatteryThresholdForMonitor(WeFiPrefsDefaults.getInstance().engine_getBatteryThresholdForMonitorWiFiAuto());
            		
            	setApproveOpenNetworksEnabled(WeFiPrefsDefaults.getInstance().engine_getApproveOpenNetworkWiFiAuto());
            		
            	setBatteryOptimizationStatus(BatteryOptimizationStatus.fromInt(WeFiPrefsDefaults.getInstance().engine_getBatteryOptimizationStatusWiFiAuto()));
            		
            	setBatteryOptimizationSuspendMinutes(WeFiPrefsDefaults.getInstance().engine_getBatteryOptimizationSuspendWiFiAuto());
            		
            	setShowOpenNetworkNotif(WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworkNotifWiFiAuto());
            		
            	setShowCaptiveNetworkNotif(WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworkNotifWiFiAuto());
            		
            	setShowOpnNetworkNotif(WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworkNotifWiFiAuto());
            			
            	setShowManuallyConnectionNotif(WeFiPrefsDefaults.getInstance().engine_getShowManuallyConnectionNotifWiFiAuto());
            			
            	setShowConnectedWiFiNotif(WeFiPrefsDefaults.getInstance().engine_getShowConnectedWifiNotifWiFiAuto());
            		
            }
        };
        
        // Runs last, so the current settings are loaded after both default objects exist.
        initializeCurrentModeSettings();
    }

    /**
     * Replaces m_currentClientModeSettings with a freshly loaded priority or auto set, depending
     * on the last mode requested through the API. For any other mode the empty ClientModeSettings
     * from the field initializer stays. An exception is logged and leaves the field as it was.
     */
    private void initializeCurrentModeSettings()
    {
    	try
    	{
    		ProvisionClientMode clientMode = getLastClientModeRequestedByApi();
    		LOG.d("EnginePrefs.initializeCurrentModeSettings - clientMode = ", clientMode);
    		switch (clientMode)
    		{
    		case ACTIVE_MODE:
    			m_currentClientModeSettings = getWifiPriorityClientModeSettings();
    		
    			break;
    		case ACTIVE_MODE_SECONDARY:
    			m_currentClientModeSettings = getWifiAutoClientModeSettings();
        	
    			break;	
    		default:
    			LOG.d("EnginePrefs.initializeCurrentModeSettings - no initialize current mode settings, clientMode = ", clientMode);
    		}
    	}
    	catch(Exception ex)
    	{
    		LOG.e(Log.getStackTraceString(ex));
    	}
    }
    
    /**
     * Removes every key listed by engine_getPrefsKeysToRemove. An entry containing '/' is split at
     * its last slash and both parts go to CrossConfig.removeWfConfig, so "a/b/c" becomes "a/b" and
     * "c". An entry without a slash is removed from this file, with a log line saying whether
     * remove reported success.
     */
    private void overrideAppPreferences(){

        ArrayList<String> keys = WeFiPrefsDefaults.getInstance().engine_getPrefsKeysToRemove();
        for (String settingName : keys) {
            //find if separator exists
            int seperator = settingName.lastIndexOf('/');

            // lastIndexOf returns -1 when there is no slash. A trailing slash, as in "a/", passes
            // an empty second part.
            if (seperator != -1) {
                CrossConfig.unique().removeWfConfig(settingName.substring(0, seperator), 
                        settingName.substring(seperator + 1));
            } else {
                boolean removedKey = remove(settingName);
                if (removedKey) {
                    LOG.i("EnginePrefs removed preference ", settingName);
                } else {
                    LOG.w("EnginePrefs cannot remove preference ", settingName);
                }
            }
        }
    }
    

    /**
     * Returns whatever instance GlobalFactoriesPool holds, so one registered there by other code
     * takes precedence. A new ctx instance is created and registered only when the pool holds
     * none. Calling this static method also runs the static initializer first if it has not yet
     * run.
     */
    public static EnginePrefsItf getInstance() {
    		s_unique = GlobalFactoriesPool.getEnginePrefFactory(); 
    		if(s_unique==null)
    		{
    			s_unique = new EnginePrefs(SingleWeFiApp.getInstance().App());
    			GlobalFactoriesPool.setEnginePrefFactory(s_unique);  			
    			LOG.i("EnginePrefs instance created");
    		}
        return s_unique;
    }

    /**
     * Returns 0 when no version is stored; the upgrade check and the ctx constructor rely on that
     * value.
     */
    private int getVersionCode()
    {
        return getInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), 0);
    }

    /**
     * Takes no argument and always stores the running build's code.
     */
    private void setVersionCode()
    {
        setInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), WeFiVersionManager.versionCode());
    }

    /**
     * Stores the running code minus 1, so 57 becomes 56. At the next class initialization the
     * versions differ and the full preference rewrite runs again; nothing else changes in the
     * current process.
     */
    @Override
    public void resetApplicationSettings() {
        setInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), WeFiVersionManager.versionCode() - 1);
    }

    @Override
    public long installTime() {
        return getLong(WeFiPrefsDefaults.engine_getInstallTimeKey(), WeFiPrefsDefaults.engine_getInstallTime());
    }

    /*
     * set installTime only if not already set
     */
    @Override
    public void installTime(long installTime) {
        // Writes only when installTime() returns 0, that is, when the stored value, or the build
        // default if nothing is stored, is 0. Once a non-zero time is in place, later calls are
        // ignored.
        if (installTime() == 0) {
            setLong(WeFiPrefsDefaults.engine_getInstallTimeKey(), installTime);
        }
    }

    @Override
    public long upgradeTime() {
        return getLong(WeFiPrefsDefaults.engine_getUpgradeTimeKey(), WeFiPrefsDefaults.engine_getUpgradeTime());
    }

    /*
     * force set upgradeTime
     */
    @Override
    public void upgradeTime(long upgradeTime) {
        setLong(WeFiPrefsDefaults.engine_getUpgradeTimeKey(), upgradeTime);
    }

    @Override
    public NotificationPref getNotifPref() {
        // Integer.parseInt throws NumberFormatException on a non-numeric stored string. 0, 1 and 2
        // map to the three fixed preferences, and any other number, such as 7, maps to
        // DEFAULT_VALUE.
        int pref = Integer.parseInt(getCurInetNotif());
        NotificationPref notifPref;
        switch (pref) {
            case 0:
                notifPref = NotificationPref.ALWAYS_SHOW;
                break;
            case 1:
                notifPref = NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED;
                break;
            case 2:
                notifPref = NotificationPref.NEVER_SHOW;
                break;
            default:
                notifPref = NotificationPref.DEFAULT_VALUE;
                break;
        }
        return notifPref;
    }

    @Override
    public String getDiagnosticDurationInMinutes() {
        // The duration is stored and returned as a string, with the build's diagnostic duration as
        // the fallback.
        return getString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), WeFiPrefsDefaults.getInstance().engine_getDiagnosticModeDuration());
    }

    /**
     * Changing the duration while diagnostic mode is on resets the activation time to now. While
     * the mode is off, only the string is stored.
     */
    @Override
    public void setDiagnosticDurationInMinutes(String duration){
        setString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), duration);
        if(getDiagnosticMode()){
            s_diagnosticActivateTime = new Timestamp(System.currentTimeMillis());
        }
    }

    @Override
    public int getScanIntervalInSeconds() {
        return getInt(WeFiPrefsDefaults.engine_getScanIntervalKey(), WeFiPrefsDefaults.getInstance().engine_getScanInterval());
    }

    @Override
    public void setScanIntervalInSeconds(int scanIntervalInSeconds) {
        setInt(WeFiPrefsDefaults.engine_getScanIntervalKey(), scanIntervalInSeconds);

    }

    @Override
    public String getTargetCarrierAliases() {
        return getString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(), WeFiPrefsDefaults.getInstance().engine_getTargetCarrierAliases());
    }

    @Override
    public void setTargetCarrierAliases(String carrierAliases) {
        setString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(), carrierAliases);
    }

    /**
     * Stored version string, empty when absent. getWefiVersion, by contrast, reports the running
     * build from WeFiVersionManager.
     */
    @Override
    public String savedWeFiVer() {
        return getString(WeFiPrefsDefaults.engine_getSavedVersionKey(), "");
    }

    @Override
    public void savedWeFiVer(String version) {
        setString(WeFiPrefsDefaults.engine_getSavedVersionKey(), version);
    }

    /**
     * The key is dataType.toString(), so each connection type has its own entry; null is returned
     * when none is stored.
     */
    @Override
    public String getNetworkInterfaceName(WeFiDataConnectionType dataType) {
        return getString(dataType.toString(), null);
    }

    @Override
    public void setNetworkInterfaceName(WeFiDataConnectionType dataType, String ifaceName) {
        setString(dataType.toString(), ifaceName);
    }

    @Override
    public int EulaVersion() {
        int version = getInt(WeFiPrefsDefaults.engine_getApprovedEulaVersionKey(), 0, 
                WeFiVersionManager.getEULAVersion());
        return version;
    }

    @Override
    public void EulaVersion(int version) {
        setInt(WeFiPrefsDefaults.engine_getApprovedEulaVersionKey(), version);
    }

    @Override
    public void setCurInetNotif(String curInetNotif) {
        setString(WeFiPrefsDefaults.engine_getInetNotifKey(), curInetNotif);
    }

    @Override
    public String getCurInetNotif() {
        // Returns the raw string that getNotifPref parses, with the build's notification setting
        // as the fallback.
        String curInetNotif = getString(WeFiPrefsDefaults.engine_getInetNotifKey(), WeFiPrefsDefaults.getInstance().engine_getNotificationSetting());
        return curInetNotif;
    }

    @Override
    public void setCampaginID(int campaignID) {
        setInt(WeFiPrefsDefaults.engine_getCampaignIdKey(), campaignID);
    }

    @Override
    public int getCampaignID() {
        return getInt(WeFiPrefsDefaults.engine_getCampaignIdKey(), WeFiPrefsDefaults.getInstance().engine_getNoCampaign());
    }

    @Override
    public void setInstallationTag(String installTag) {
        // A null, empty or whitespace-only tag, such as "   " which trims to length 0, stores the
        // build default tag instead of the argument.
        if (installTag != null && installTag.trim().length() > 0) {
            setString(WeFiPrefsDefaults.engine_getInstallationTagKey(), installTag);
        } else {
            setString(WeFiPrefsDefaults.engine_getInstallationTagKey(), WeFiPrefsDefaults.getInstance().engine_getInstallationTag());
        }
    }

    @Override
    public String getInstallationTag() {
        return getString(WeFiPrefsDefaults.engine_getInstallationTagKey(), WeFiPrefsDefaults.getInstance().engine_getInstallationTag());
    }

    @Override
    public void setChannelID(int channelID) {
        setInt(WeFiPrefsDefaults.engine_getChannelIdKey(), channelID);
    }

    @Override
    public int getChannelID() {
        return getInt(WeFiPrefsDefaults.engine_getChannelIdKey(), WeFiPrefsDefaults.getInstance().engine_getNoChannel());
    }

    @Override
    public void setInstallationCarrier(String carrier) {
        setString(WeFiPrefsDefaults.engine_getInstallationCarrierKey(), carrier);
    }

    @Override
    public String getInstallationCarrier() {
        // Returns null when no carrier has been stored.
        return getString(WeFiPrefsDefaults.engine_getInstallationCarrierKey(), null);
    }

    @Override
    public void setUserId(int userId) {
        setInt(WeFiPrefsDefaults.engine_getWefiUserIdKey(), userId);
    }

    @Override
    public int getUserId() {
        // Falls back to the build's guest user id when no id is stored.
        return getInt(WeFiPrefsDefaults.engine_getWefiUserIdKey(), WeFiPrefsDefaults.getInstance().engine_getGuestUserId());
    }

    @Override
    public int getMaxProfiles() {
        return getInt(WeFiPrefsDefaults.engine_getMaxProfilesKey(), WeFiPrefsDefaults.getInstance().engine_getMaxProfiles());
    }

    @Override
    public void setMaxProfiles(int maxProfiles) {
        setInt(WeFiPrefsDefaults.engine_getMaxProfilesKey(), maxProfiles);
    }

    @Override
    public String getConnectivityServerUrl() {
        // Read from CrossConfig, not from this file, so the static initializer's write-back goes
        // there too.
        String retVal = CrossConfig.unique().getConnectivityServerUrl();
        return retVal;
    }

    @Override
    public void setConnectivityServerUrl(String connectivyServerUrl) {
        // Any Throwable from CrossConfig is sent to ErrorReportsMngr and swallowed, so the caller
        // gets no failure signal. The URL is logged only when the call succeeds.
        try {
            CrossConfig.unique().initConnectivityServer(connectivyServerUrl);
            LOG.d("EnginePrefs.setConnectivityServerUrl: ", connectivyServerUrl);
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public String getFindWifiServerUrl() {
        return CrossConfig.unique().getFindWiFiWebServerUrl();
    }

    @Override
    public void setFindWifiServerUrl(String url) {
        CrossConfig.unique().setFindWiFiWebServerUrl(url);
    }

    @Override
    public String getSocialServerUrl() {
        return getString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), WeFiPrefsDefaults.getInstance().engine_getWebServerUrl());
    }

    @Override
    public void setSocialServerUrl(String socialServerUrl) {
        LOG.d("EnginePrefs.setSocialServerUrl: ", socialServerUrl);
        setString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), socialServerUrl);
    }

    @Override
    public String getCrashServerUrl() {
        return getString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), WeFiPrefsDefaults.getInstance().engine_getCrashServerUrl());
    }

    @Override
    public void setCrashServerUrl(String url) {
        LOG.d("EnginePrefs.setCrashServerUrl: ", url);
        setString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), url);
    }
    @Override
    public boolean getInstallEventSent() {
        // Reads false until setInstallEventSent(true) is called.
        return getBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), false);
    }

    @Override
    public void setInstallEventSent(boolean newVal) {
        setBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), newVal);
    }

    @Override
    public boolean getCrashIndicator() {
        return getBoolean(WeFiPrefsDefaults.engine_getCrashIndicatorKey(), WeFiPrefsDefaults.getInstance().engine_getCrashIndicator());
    }

    @Override
    public void setCrashIndicator(boolean newVal) {
        setBoolean(WeFiPrefsDefaults.engine_getCrashIndicatorKey(), newVal);
    }

    @Override
    public boolean getUpgradeEventSent() {
        return getBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), false);
    }

    @Override
    public void setUpgradeEventSent(boolean newVal) {
        setBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), newVal);
    }

    @Override
    public WeFiToastLevel getToastsLevel() {
        // The level is stored as its int value and converted back with fromInt. The fallback is
        // the int value of the build's default level.
        int toastLevel = getInt(WeFiPrefsDefaults.engine_getShowToastsKey(), 
                WeFiPrefsDefaults.getInstance().engine_getToastsLevel().getValue());
        return WeFiToastLevel.fromInt(toastLevel);
    }
    
    @Override
    public void setToastsLevel(WeFiToastLevel level) {
        setInt(WeFiPrefsDefaults.engine_getShowToastsKey(), level.getValue());
    }

    @Override
    public boolean useGoogleAnalytics()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getUseGoogleAnalyticsKey(), WeFiPrefsDefaults.getInstance().engine_getUseGoogleAnalytics());
    }

    /**
     * Protected and not an interface override; the static initializer uses it for the write-back.
     */
    protected void setUseGoogleAnalytics(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getUseGoogleAnalyticsKey(), newVal);
    }
    
    @Override
    public boolean getEnableQuitMenu()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getEnableQuitMenuKey(), WeFiPrefsDefaults.getInstance().engine_getEnableQuitMenu());
    }
    
    @Override
    public void setEnableQuitMenu(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getEnableQuitMenuKey(), newVal);
    }

    @Override
    public boolean getWatchDogEnabled() {
        return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), WeFiPrefsDefaults.getInstance().engine_getWatchDogEnable());
    }

    @Override
    public void setWatchDogEnable(boolean newVal) {
        setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), newVal);
    }

    @Override
    public boolean getWatchDogAlarmEnabled() {
        return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogAlarmKey(), WeFiPrefsDefaults.getInstance().engine_getWatchDogAlarmEnable());
    }

    @Override
    public void setWatchDogAlarmEnable(boolean newVal) {
        setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogAlarmKey(), newVal);
    }

    @Override
    public boolean getWiMaxWasConnected() {
        return getBoolean(WeFiPrefsDefaults.engine_getWimaxWasConnectedKey(), WeFiPrefsDefaults.getInstance().engine_getWimaxWasConnected());
    }

    @Override
    public void setWiMaxWasConnected(boolean newVal) {
        setBoolean(WeFiPrefsDefaults.engine_getWimaxWasConnectedKey(), newVal);
    }

    @Override
    public ProvisionClientMode monitorMode() {
        // Stored as a boolean and mapped through ProvisionClientMode.fromBoolean, so at most two
        // modes can come back from storage.
        boolean monState = getBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), WeFiPrefsDefaults.getInstance().engine_getMonitorMode());
        return ProvisionClientMode.fromBoolean(monState);
    }

    @Override
    public void setMonitorMode(ProvisionClientMode monMode) {
        // Only MONITOR_MODE, stored as true, and ACTIVE_MODE, stored as false, are written. Any
        // other mode, such as ACTIVE_MODE_SECONDARY or DONT_CARE, leaves the stored flag
        // unchanged.
        if(monMode == ProvisionClientMode.MONITOR_MODE){
            setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), true);
        } else if(monMode == ProvisionClientMode.ACTIVE_MODE) {
            setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), false);
        }
        
    }

    @Override
    public boolean getDiagnosticMode() {
        return getBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), WeFiPrefsDefaults.getInstance().engine_getDiagnosticMode());
    }

    @Override
    public void setDiagnosticMode(boolean set) {
        // Stores the flag through the private status setter, then sets the minimum log level
        // through SingleServiceContext's setting changer: 3 when turning the mode on and 5 when
        // turning it off.
        setDiagnosticModeStatus(set);     
        if(set){
            SingleServiceContext.settingChanger().setMinLogLevel(3);
        }else{
            SingleServiceContext.settingChanger().setMinLogLevel(5);
        }
    }

    /**
     * Shared with the static initializer. It stores the flag and stamps s_diagnosticActivateTime
     * only when enabling, so disabling keeps the last time. It then copies the flag into the
     * zipped file logger setting.
     */
    private void setDiagnosticModeStatus(boolean set){
        setBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), set);
        if(set){
            s_diagnosticActivateTime = new Timestamp(System.currentTimeMillis());
        }
        setUseZipedFileLogger(set);
    }

    @Override
    public int getMinLogLevel() {
        // On the first call the cache holds -1, so the stored value or the build default is loaded
        // once and returned from the cache afterwards.
        if (m_currMinLogLvl == -1) {
            m_currMinLogLvl = getInt(WeFiPrefsDefaults.engine_getMinimumLogLevelKey(), WeFiPrefsDefaults.getInstance().engine_getMinimumLogLevel());
        }
        return m_currMinLogLvl;
    }

    @Override
    public void setMinLogLevel(int newMinLevel) {
        // Updates the cache, the stored value and LoggerWrapper, then sets the cross log level to
        // the same number. A caller that wants a different cross level must call setCrossLogLevel
        // afterwards, as the static initializer does.
        m_currMinLogLvl = newMinLevel;
        setInt(WeFiPrefsDefaults.engine_getMinimumLogLevelKey(), newMinLevel);
        LoggerWrapper.setMinLogLevel(m_currMinLogLvl);
        setCrossLogLevel(newMinLevel);
        FlowLogger.i("MinLogLevel is ", newMinLevel);
    }

    /**
     * Stored cross level, unlike getRealTimeCrossLogLevel, which asks CrossLogger for its live
     * level.
     */
    private int getPersistentCrossLogLevel() {
        return getInt(WeFiPrefsDefaults.engine_getCrossLogLevelKey(), WeFiPrefsDefaults.getInstance().engine_getCrossLogLevel());
    }

    @Override
    public int getRealTimeCrossLogLevel() {
        return CrossLogger.getLogLevel();
    }

    @Override
    public void setCrossLogLevel(int newCrossLevel) {
        // Persists the level and applies it to CrossLogger in the same call, so the stored and
        // live levels match after each call.
        setInt(WeFiPrefsDefaults.engine_getCrossLogLevelKey(), newCrossLevel);
        CrossLogger.setLoggingLevel(newCrossLevel);
        FlowLogger.i("CrossLogLevel is ", newCrossLevel);
    }

    @Override
    public Timestamp getDiagnosticActivateTime() {
        // Null until diagnostic mode has been seen on in this process.
        return s_diagnosticActivateTime;
    }

    protected boolean getSendTopologyOverCell(){
        // Defaults to true when nothing is stored. Its private setter is called only from the
        // static initializer's write-back.
        return getBoolean(WeFiPrefsDefaults.engine_getTopologyOverCellKey(), true);
    }
    
    private void setSendTopologyOverCell(boolean set){
        setBoolean(WeFiPrefsDefaults.engine_getTopologyOverCellKey(), set);
    }

    @Override
    public boolean getCpUseExternalStorage() {
        return getBoolean(WeFiPrefsDefaults.engine_getCPUseExternalStorageKey(), WeFiPrefsDefaults.getInstance().engine_getCPUseExternalStorage());
    }

    @Override
    public void setCpUseExternalStorage(boolean enable) {
        setBoolean(WeFiPrefsDefaults.engine_getCPUseExternalStorageKey(), enable);
    }
    
    /**
     * Reads the flag kept in this file. getWfAutomaticWiFiOnEnabled, by contrast, reads the
     * CrossConfig value.
     */
    protected boolean getAutomaticWifiOnEnabled() {
        return getBoolean(WeFiPrefsDefaults.engine_getAutomaticWifiOnKey(), WeFiPrefsDefaults.getInstance().engine_getAutomaticWifiOn());
    }
    
    private void setAutomaticWifiOnEnabled(boolean enable) {
        setBoolean(WeFiPrefsDefaults.engine_getAutomaticWifiOnKey(), enable);
    }

    @Override
    public boolean getWeFiOnStartup() {
        return getBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), WeFiPrefsDefaults.getInstance().engine_getWefiOnStartup());
    }

    @Override
    public boolean setWeFiOnStartup(boolean on) {
        // Returns the result of Prefs.setBoolean, as the sound and connection manager setters
        // below also do.
        return setBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), on);
    }

    @Override
    public boolean playSound() {
        return getBoolean(WeFiPrefsDefaults.engine_getSoundKey(), WeFiPrefsDefaults.getInstance().engine_getSound());
    }

    @Override
    public boolean setPlaySound(boolean newState) {
        return setBoolean(WeFiPrefsDefaults.engine_getSoundKey(), newState);
    }

    @Override
    public boolean getConnectionManager() {
        return getBoolean(WeFiPrefsDefaults.engine_getConnectionManagerKey(), WeFiPrefsDefaults.getInstance().engine_getConnectionManager());
    }

    @Override
    public boolean setConnectionManager(boolean newCM) {
        return setBoolean(WeFiPrefsDefaults.engine_getConnectionManagerKey(), newCM);
    }

    @Override
    public boolean getMeasurer() {
        // Defaults to true when nothing is stored.
        return getBoolean(WeFiPrefsDefaults.engine_getMeasurerKey(), true);
    }

    @Override
    public boolean setMeasurer(boolean newVal) {
        // Stores the flag, then copies it into CrossConfig's locally enabled behavior setting as 1
        // or 0. The method returns the CrossConfig result, not that of the local write.
        setBoolean(WeFiPrefsDefaults.engine_getMeasurerKey(), newVal);
        // mirror the value in the behavior logs setting
        boolean result;
        if(newVal)
        {
            result = setWfBehaviorEnabledLocally(1);
        }
        else
        {
            result = setWfBehaviorEnabledLocally(0);
        }
        return result;
    }

    @Override
    public boolean isForegroundServiceEnabled() {
        return getBoolean(WeFiPrefsDefaults.engine_getForegroundServiceKey(), WeFiPrefsDefaults.getInstance().engine_getForegroundService());
    }

    private void setForegroundServiceEnabled(boolean enabled) {
        setBoolean(WeFiPrefsDefaults.engine_getForegroundServiceKey(), enabled);
    }

    @Override
    public String getDefaultHomeCarrierName() {
        return getString(WeFiPrefsDefaults.engine_getHomeCarrierSettingKey(), WeFiPrefsDefaults.getInstance().engine_getHomeCarrierName());
    }

    private void setHomeCarrierName(String homeCarrierName) {
        setString(WeFiPrefsDefaults.engine_getHomeCarrierSettingKey(), homeCarrierName);
    }

    @Override
    public void setShowCredentialsDialog(boolean toShow) {
        setBoolean(WeFiPrefsDefaults.engine_getShowSaveCredsDialogKey(), toShow);
    }

    @Override
    public boolean getShowCredentialsDialog() {
        return getBoolean(WeFiPrefsDefaults.engine_getShowSaveCredsDialogKey(), WeFiPrefsDefaults.getInstance().engine_getShowSaveCredsDialog());
    }

    @Override
    public void setLastUnSeccessfullCrashTry(long lastTry){
        setLong(WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSentKey(), lastTry);
    }

    @Override
    public long getLastUnSeccessfullCrashTry(){
        return getLong(WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSentKey(), WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSent());
    }

    @Override
    public String getMarketReferenceUrl() {
        // The substitution runs on every read and is never written back, so the stored value keeps
        // the placeholder. String.replace swaps every occurrence, not only the first.
        String marketUrl = getString(WeFiPrefsDefaults.engine_getMarketReferenceUrlKey(), WeFiPrefsDefaults.getInstance().engine_getMarketReferenceUrl());

        // put the correct application Id instead of the value which is hardcoded
        marketUrl = marketUrl.replace("CAMPAIGN_SOURCE", SingleWeFiApp.getInstance().App().getPackageName());

        return marketUrl;
    }

    @Override
    public boolean getUseZipedFileLogger() {
        return getBoolean(WeFiPrefsDefaults.engine_getUseZipedFileLoggerKey(), WeFiPrefsDefaults.getInstance().engine_getUseZipedFileLogger());
    }

    @Override
    public void setUseZipedFileLogger(boolean useZip) {
        // Stores the flag and switches this class's logger file output in the same call.
        // setDiagnosticModeStatus goes through here as well.
        setBoolean(WeFiPrefsDefaults.engine_getUseZipedFileLoggerKey(), useZip);
        LOG.setFileLogger(useZip);
    }

    @Override
    public boolean isQuitButtonWasPressed()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getQuitButtonPressedKey(), WeFiPrefsDefaults.getInstance().engine_getQuitButtonPressed());
    }

    @Override
    public void setQuitButtonWasPressed(boolean isPressed)
    {
        setBoolean(WeFiPrefsDefaults.engine_getQuitButtonPressedKey(), isPressed);
    }

    @Override
    public boolean getShowWakeupWifiDisabledNotif() {
        return getBoolean(WeFiPrefsDefaults.engine_getShowWakeupWifiDisabledNotifKey(), WeFiPrefsDefaults.getInstance().engine_getShowWakeupWifiDisabledNotif());
    }

    @Override
    public void setshowWakeupWifiDisabledNotif(boolean toShow) {
        setBoolean(WeFiPrefsDefaults.engine_getShowWakeupWifiDisabledNotifKey(), toShow);
    }
    
    @Override
    public boolean getShowEulaAcceptRequiredNotif() {
        return getBoolean(WeFiPrefsDefaults.engine_getShowEulaAcceptRequiredNotifKey(), WeFiPrefsDefaults.getInstance().engine_getShowEulaAcceptRequiredNotif());
    }

    @Override
    public void setShowEulaAcceptRequiredNotif(boolean toShow) {
        setBoolean(WeFiPrefsDefaults.engine_getShowEulaAcceptRequiredNotifKey(), toShow);
    }
    
    @Override
    public boolean getSendCrossInternalLogs() {
        return getBoolean(WeFiPrefsDefaults.engine_getSendCrossInternalLogsKey(), WeFiPrefsDefaults.getInstance().engine_getSendCrossInternalLogs());
    }

    @Override
    public boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs) {
        return setBoolean(WeFiPrefsDefaults.engine_getSendCrossInternalLogsKey(), sendCrossInternalLogs);
    }

    @Override
    public boolean getHideToastsBlacklist() {
        return getBoolean(WeFiPrefsDefaults.engine_getHideToastsBlacklistKey(), WeFiPrefsDefaults.getInstance().engine_getHideToastsBlacklist());
    }

    @Override
    public void setHideToastsBlacklist(boolean hide) {
        setBoolean(WeFiPrefsDefaults.engine_getHideToastsBlacklistKey(), hide);
    }

    @Override
    public boolean getShowManuallyConnectionNotif() {
        // Uses the ui_ key and default. It is separate from the per-mode
        // SHOW_MANUALLY_CONNECTION_NOTIF keys written by setCurrentClientModeSettings.
        return getBoolean(WeFiPrefsDefaults.ui_getShowManuallyConnectionNotifKey(), WeFiPrefsDefaults.getInstance().ui_getShowManuallyConnectionNotif());
    }

    @Override
    public boolean setShowManuallyConnectionNotif(boolean show) {
        boolean result = setBoolean(WeFiPrefsDefaults.ui_getShowManuallyConnectionNotifKey(), show);
        return result;
    }

    /* wrappers to cross preferences */
    
    @Override
    public int getWfUserApprovalForAcceptTerms() {
        // Every method in this group ends in a CrossConfig.unique() call, so its value lives in
        // the cross configuration store and this preferences file is not touched.
        return CrossConfig.unique().getUserApprovalForAcceptTerms();
    }

    @Override
    public boolean setWfUserApprovalForAcceptTerms(int approvalRequired) {
        return CrossConfig.unique().setUserApprovalForAcceptTerms(approvalRequired);
    }

    @Override
    public int getWfShowOpenNetworkNotif() {
        return CrossConfig.unique().getShowOpenNetworkNotif();
    }

    @Override
    public boolean setWfShowOpenNetworkNotif(int toShow) {
        boolean result = CrossConfig.unique().setShowOpenNetworkNotif(toShow);
        return result;
    }

    @Override
    public int getWfShowOpnNetworkNotif() {
        return CrossConfig.unique().getShowOpnNetworkNotif();
    }

    @Override
    public boolean setWfShowOpnNetworkNotif(int toShow) {
        boolean result = CrossConfig.unique().setShowOpnNetworkNotif(toShow);
        return result;
    }

    @Override
    public int getWfShowCaptiveNetworkNotif() {
        return CrossConfig.unique().getShowCaptiveNetworkNotif();
    }

    @Override
    public boolean setWfShowCaptiveNetworkNotif(int toShow) {
        boolean result = CrossConfig.unique().setShowCaptiveNetworkNotif(toShow);
        return result;
    }

    @Override
    public int getWfShowConnectedWiFiNotif() {
        return CrossConfig.unique().getShowConnectedWiFiNotif();
    }

    @Override
    public boolean setWfShowConnectedWiFiNotif(int toShow) {
        boolean result = CrossConfig.unique().setShowConnectedWiFiNotif(toShow);
        return result;        
    }

    @Override
    public int getWfShowUgmNotif() {
        return CrossConfig.unique().getShowUgmNotif();
    }

    @Override
    public boolean setWfShowUgmNotif(int toShow) {
        return CrossConfig.unique().setShowUgmNotif(toShow);
    }

    @Override
    public int getWfUxtCreationInterval() {
        return CrossConfig.unique().getWfUtxCreationInterval();
    }

    @Override
    public boolean setWfUxtCreationInterval(int minutes) {
        return CrossConfig.unique().setWfUtxCreationInterval(minutes);
    }

    @Override
    public int getWfClearNotificationInterval() {
        return CrossConfig.unique().getWfClearNotificationInterval();
    }

    @Override
    public boolean setWfClearNotificationInterval(int minutes) {
        return CrossConfig.unique().setWfClearNotificationInterval(minutes);
    }
    
    @Override
    public long getWfAutomaticWiFiOnSuspendTime() {
        return CrossConfig.unique().getAutomaticWiFiOnSuspendTime();
    }
    
    @Override
    public void setWfSPOCSettingEnabled(boolean showNotification) {
     CrossConfig.unique().setSPOCSettingEnabled(showNotification);        
    }

    @Override
    public boolean getWfSPOCSettingEnabled() {
        boolean showNotification = CrossConfig.unique().getSPOCSettingEnabled();
        return showNotification;
    }
    
    @Override
    public boolean setWfAutomaticWiFiOnEnabled(boolean enabled) {
        return CrossConfig.unique().setAutomaticWiFiOnEnabled(enabled);
    }
    
    @Override
    public boolean getWfAutomaticWiFiOnEnabled() {
        return CrossConfig.unique().getAutomaticWiFiOnEnabled();
    }

    @Override
    public boolean getWfCarrierAutomaticWiFiOnEnabled() {
        boolean enabled = CrossConfig.unique().getCarrierAutomaticWiFiOnEnabled();
        return enabled;
    }
    

    @Override
    public boolean getWfApproveOpenNetworksEnabled() {
        return CrossConfig.unique().getApproveOpenNetworksEnabled();
    }

    @Override
    public boolean setWfApproveOpenNetworksEnabled(boolean newValue) {
        // Logged through FlowLogger before forwarding, so each change of the approval flag shows
        // in the flow log.
        FlowLogger.i("EnginePrefs - set ApproveAnyOpenNetwork to ", newValue);
        boolean result = CrossConfig.unique().setApproveOpenNetworksEnabled(newValue);
        return result;
    }

    @Override
    public int getWfPolicyId() {
        return CrossConfig.unique().getPolicyId();
    }

    @Override
    public String getWfGroupIds() {
        return CrossConfig.unique().getWfGroupIds();
    }

    @Override
    public TurnWiFiOnPref getTurnWiFiOnStartup() {
        // Starts from ALWAYS_TURN_ON, which is returned if CrossConfig throws. The Throwable is
        // reported to ErrorReportsMngr and not rethrown.
        TurnWiFiOnPref val = TurnWiFiOnPref.ALWAYS_TURN_ON;
        try {
            val = CrossConfig.unique().getTurnWiFiOnStartup();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
        return val;
    }
    @Override
    public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting) {
        // Stays false when CrossConfig throws; the Throwable is reported and not rethrown.
        boolean result= false;
        try {
            result = CrossConfig.unique().setTurnWiFiOnStartup(newSetting);
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getWfConnectivitySettings() {
        return CrossConfig.unique().getConnectivitySettings();

    }

    @Override
    public boolean getServerUxtEnabled() {
        return CrossConfig.unique().getServerUxtEnabled();
    }

    @Override
    public boolean getWfSwitchWiFiFavoriteLocation() {
        return CrossConfig.unique().getSwitchWiFiFavoriteLocation();
    }
    
    @Override
    public boolean setWfSwitchWiFiFavoriteLocation(boolean val) {
        return CrossConfig.unique().setSwitchWiFiFavoriteLocation(val);
    }

    @Override
    public boolean getWfSwitchWiFiPluggedIn() {
        return CrossConfig.unique().getSwitchWiFiPluggedIn();
    }

    @Override
    public boolean setWfSwitchWiFiPluggedIn(boolean val) {
        return CrossConfig.unique().setSwitchWiFiPluggedIn(val);
    }

    @Override
    public int getWfSwitchWiFiSuspendMinutes() {
        return CrossConfig.unique().getSwitchWiFiSuspendMinutes();
    }

    @Override
    public boolean setWfSwitchWiFiSuspendMinutes(int val) {
        boolean result = CrossConfig.unique().setSwitchWiFiSuspendMinutes(val);
        return result;
    }

    @Override
    public int getWfSwitchWiFiOnSuspendMinutesAuto() {
        return CrossConfig.unique().getSwitchWiFiOnSuspendMinutesAuto();
   }
    
    @Override
    public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val) {
        return CrossConfig.unique().setSwitchWiFiOnSuspendMinutesAuto(val);
    }

    @Override
    public int getWfBehaviorFileMaxItems() {
        return CrossConfig.unique().getBehaviorFileMaxItems();
    }

    @Override
    public boolean setWfBehaviorFileMaxItems(int val) {
        return CrossConfig.unique().setBehaviorFileMaxItems(val);
    }

    @Override
    public int getWfBehaviorFileAlmostFullPercent() {
        return CrossConfig.unique().getBehaviorFileAlmostFullPercent();
    }
    
    @Override
    public boolean setWfBehaviorFileAlmostFullPercent(int val) {
        return CrossConfig.unique().setBehaviorFileAlmostFullPercent(val);
    }
    
    @Override
    public int getWfSwitchWiFiOffSuspendMinutesAuto() {
        return CrossConfig.unique().getSwitchWiFiOffSuspendMinutesAuto();
        
    }

    @Override
    public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val) {
        return CrossConfig.unique().setSwitchWiFiOffSuspendMinutesAuto(val);
    }

    @Override
    public int getWfWifiNotMovingSeconds() {
        return CrossConfig.unique().getNotMovingSeconds();
    }

    @Override
    public boolean setWfWifiNotMovingSeconds(int val) {
        return CrossConfig.unique().setNotMovingSeconds(val);
   }
    
    @Override
    public int getWfWifiNotMovingMeters() {
        return CrossConfig.unique().getNotMovingMeters();
    }

    @Override
    public boolean setWfWifiNotMovingMeters(int val) {
        return CrossConfig.unique().setNotMovingMeters(val);
    }

    @Override
    public int getWfWifiSecondsAfterExhausted() {
        return CrossConfig.unique().getWifiOffSecondsAfterExhausted();
    }

    @Override
    public boolean setWfWifiSecondsAfterExhausted(int val) {
        return CrossConfig.unique().setWifiOffSecondsAfterExhausted(val);
    }

    @Override
    public int getWfWifiMinBatteryWhileCharging() {
        return CrossConfig.unique().getSwitchWiFiMinBatteryWhileCharging();
    }

    @Override
    public boolean setWfWifiMinBatteryWhileCharging(int val) {
        return CrossConfig.unique().setSwitchWiFiMinBatteryWhileCharging(val);
    }
    @Override
    public int getWfWifiMinBatteryWhileNotCharging() {
        return CrossConfig.unique().getSwitchWiFiMinBatteryWhileNotCharging();
    }

    @Override
    public boolean setWfWifiMinBatteryWhileNotCharging(int val) {
        return CrossConfig.unique().setSwitchWiFiMinBatteryWhileNotCharging(val);
    }

    @Override
    public int getWfWifiMetersFromAutoOff() {
        return CrossConfig.unique().getMetersFromAutoWifiOff();
    }

    @Override
    public boolean setWfWifiMetersFromAutoOff(int val) {
        return CrossConfig.unique().setMetersFromAutoWifiOff(val);
    }

    @Override
    public int getWfServerTalkAlwaysTalk()
    {
        return CrossConfig.unique().getWfServerTalkAlwaysTalk();
    }

    @Override
    public boolean setWfServerTalkAlwaysTalk(int serverTalkAlwaysTalk)
    {
        return CrossConfig.unique().setWfServerTalkAlwaysTalk(serverTalkAlwaysTalk);
    }

    @Override
    public String getWfServerTalkPermittedCells()
    {
        return CrossConfig.unique().getWfServerTalkPermittedCells();
    }

    @Override
    public void setWfServerTalkPermittedCells(String permittedCells)
    {
        CrossConfig.unique().setWfServerTalkPermittedCells(permittedCells);
    }

    @Override
    public void setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs)
    {
        CrossConfig.unique().setWfForceTalkMinTimeSecs(forceTalkMinTimeSecs);
    }

    @Override
    public int getWfForceTalkMinTimeSecs()
    {
        return CrossConfig.unique().getWfForceTalkMinTimeSecs();
    }

    @Override
    public int getWfServerTalkOnLocationChange()
    {
        return CrossConfig.unique().getWfServerTalkOnLocationChange();
    }

    @Override
    public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange)
    {
        return CrossConfig.unique().setWfServerTalkOnLocationChange(serverTalkOnLocationChange);
    }

    @Override
    public int getWfServerTalkOnFirstLocation()
    {
        return CrossConfig.unique().getWfServerTalkOnFirstLocation();
    }

    @Override
    public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation)
    {
        return CrossConfig.unique().setWfServerTalkOnFirstLocation(serverTalkOnFirstLocation);
    }
    
    @Override
    public int getWfBehaviorMaxSeesionMinutes() {
        return CrossConfig.unique().getWfBehaviorMaxSeesionMinutes();
   }

    @Override
    public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) {
        return CrossConfig.unique().setWfBehaviorMaxSeesionMinutes(wfBehaviorMaxSeesionMinutes);
   }

    @Override
    public boolean setWfConfidentialCnc(int newCnc) {
      return CrossConfig.unique().setWfConfidentialCnc(newCnc);
   }

    @Override
    public boolean setWfBehaviorEnabledLocally(int enableBehaviour) {
        // setMeasurer calls this with 1 or 0. The value is logged before being forwarded.
        LOG.d("MultiInst - BehaviorEnabledLocally changed to:", enableBehaviour);
        return CrossConfig.unique().setWfBehaviorEnabledLocally(enableBehaviour);
    }

    @Override
    public String getWfServerId() {
        return CrossConfig.unique().getWfServerId();
    }

    @Override
    public boolean setWfFindWiFiSearchType(String type) {
        return CrossConfig.unique().setWfFindWiFiSearchType(type);
    }

    @Override
    public String getWfFindWiFiSearchType() {
       return CrossConfig.unique().getWfFindWiFiSearchType();
    }

    @Override
    public boolean getWfServiceDetactionExtraLogs() {
        // Only 1 from CrossConfig gives true; 0 or any other value, such as 2, gives false.
        boolean result = false;
        if(CrossConfig.unique().getWfServiceDetactionExtraLogs() == 1)
        {
            result = true;
        }
       return result;
    }

    @Override
    public boolean setWfServiceDetactionExtraLogs(boolean newValue) {
        // The reverse mapping: true is stored as 1 and false as 0.
        int newValInt = 0;
        if (newValue)
        {
            newValInt = 1;
        }
       return CrossConfig.unique().setWfServiceDetactionExtraLogs(newValInt);
    }

    @Override
    public boolean setWfUxtEnabledLocally(boolean enable) {
        LOG.d("MultiInst - uxt enable changed to:", enable);
        return CrossConfig.unique().setWfUxtEnabledLocally(enable);
    }

    // END of 'cross preferences wrappers'
    
    @Override
    public void setDormantEndTime(long endTime){

        // isStayInDormant compares this epoch-millisecond value with System.currentTimeMillis, and
        // a value of 0 means no dormant period.
        LOG.w("enginePrefs - dormant end time changed to:", endTime );
        setLong(DORMANT_END_TIME_KEY, endTime);
    }

    /**
     * Package-private. Returns 0 when no end time has been set.
     */
    long getDormantEndTime(){

        return getLong(DORMANT_END_TIME_KEY, 0);
    }
    
    @Override
    public boolean isStayInDormant(){

        // True only while a non-zero end time lies in the future. With an end time 60000 ms ahead
        // of now it returns true for the next minute and false afterwards; with 0 it is always
        // false.
        boolean isStayInDormant = false;
        long dormantEndTime = getDormantEndTime();
        long currentTime = System.currentTimeMillis();
        if (dormantEndTime!=0 && currentTime < dormantEndTime){
            // we are in dormant 
            isStayInDormant = true;
            
            LOG.d("isStayInDormant returns true,endTime=", WeFiTimeType.Y_MONTH_DAY_TIME_MS.gmtTimeFromUtcMillis(dormantEndTime) , ",currentTime=", WeFiTimeType.Y_MONTH_DAY_TIME_MS.gmtTimeFromUtcMillis(currentTime));
        }
        
        return isStayInDormant;
    }

    @Override
    public boolean getWfUxtEnabledLocally() {
        // Only 1 from CrossConfig counts as enabled. The setter above passes its boolean to
        // CrossConfig without this mapping.
        boolean result = false;
        int uxtEnable = CrossConfig.unique().getWfUxtEnabledLocally();
        if (uxtEnable ==1){
            result = true;
        }
        LOG.d("getWfUxtEnabledLocally returns ", result );
        return result;
    }

    @Override
    public boolean setProperty(SettingsProperties property, WeFiSettingsData settings){
        return false;
    }

    @Override
    public void addSettingChangeLstnrItf(SettingChangeLstnrItf listener) {
        
    }

    @Override
    public void removeSettingChangeLstnrItf(SettingChangeLstnrItf listener) {
        
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOn()
    {
        // The screen-on and screen-off timeouts are stored under separate keys, and both setters
        // return setInt's result.
        return getInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOnKey(), WeFiPrefsDefaults.getInstance().engine_getTrafficMeasureTimeoutScreenOn());
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOn(int timeout)
    {
        return setInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOnKey(), timeout);
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOff()
    {
        return getInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOffKey(), WeFiPrefsDefaults.getInstance().engine_getTrafficMeasureTimeoutScreenOff());
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOff(int timeout)
    {
        return setInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOffKey(), timeout);
    }

	@Override
	public int getBatteryThresholdForMonitor() {
		 // Global threshold key, separate from the per-mode battery threshold keys used by the
		 // client-mode settings.
		 return getInt(WeFiPrefsDefaults.engine_getBatteryThresholdForMonitorKey(), WeFiPrefsDefaults.getInstance().engine_getBatteryThresholdForMonitor());
	}

	@Override
	public void setBatteryThresholdForMonitor(int batteryLevel) {
		setInt(WeFiPrefsDefaults.engine_getBatteryThresholdForMonitorKey(), batteryLevel);
	}
	
	 @Override
	 public ClientModeSettings getCurrentClientModeSettings(){
		 // Returns the held object itself. A caller keeping it sees later in-place updates from
		 // setCurrentClientModeSettings, but not the new object that
		 // setLastClientModeRequestedByApi installs.
		 return m_currentClientModeSettings;
	 }
	 
	 @Override
	 public void setCurrentClientModeSettingsWithoutSavingValues(ClientModeSettings clientModeSettings)
	 {
		 // Copies into the held object through set without writing any key, so the change is lost
		 // when the settings are next loaded from storage.
		 m_currentClientModeSettings.set(clientModeSettings);
	 }

	 @Override
	 public void setCurrentClientModeSettings(ClientModeSettings clientModeSettings) {
		 // Copies all values into the held object first, then persists only the field named by
		 // getLastChanged. That value is written under both the priority and the auto key, so both
		 // modes share the change.
		 m_currentClientModeSettings.set(clientModeSettings);
	        
	     // A getLastChanged value with no case of its own falls to default and is kept in memory
	     // only.
	     switch (clientModeSettings.getLastChanged())
	     {
	     case BATTERY_THRESHOLD_FOR_MONITOR:
	     {   
	         setInt(BATTERY_THRESHOLD_FOR_MONITOR_WIFI_PRIORITY_KEY, clientModeSettings.getBatteryThresholdForMonitor());
	         setInt(BATTERY_THRESHOLD_FOR_MONITOR_WIFI_AUTO_KEY, clientModeSettings.getBatteryThresholdForMonitor());
	         break;
	         
	     }
	     case CROSS_WfApproveOpenNetworksEnabled:
	     {
	         setBoolean(APPROVE_OPEN_NETWORK_WIFI_PRIORITY_KEY, clientModeSettings.getApproveOpenNetworksEnabled());
	         setBoolean(APPROVE_OPEN_NETWORK_WIFI_AUTO_KEY, clientModeSettings.getApproveOpenNetworksEnabled());
	         
	         // the open and captive network notification settings are saved together with it
	         setInt(SHOW_OPEN_NETWORK_NOTIF_WIFI_PRIORITY_KEY, clientModeSettings.getShowOpenNetworkNotif());
	         setInt(SHOW_OPEN_NETWORK_NOTIF_WIFI_AUTO_KEY, clientModeSettings.getShowOpenNetworkNotif());
	         setInt(SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_PRIORITY_KEY, clientModeSettings.getShowCaptiveNetworkNotif());
	         setInt(SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_AUTO_KEY, clientModeSettings.getShowCaptiveNetworkNotif());
	         break;
	     }
	     case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
	     {
	         // Stores the status as value(); the load methods turn it back with
	         // BatteryOptimizationStatus.fromInt.
	         setInt(BATTERY_OPTIMIZATION_STATUS_WIFI_PRIORITY_KEY, clientModeSettings.getBatteryOptimizationStatus().value());
	         setInt(BATTERY_OPTIMIZATION_STATUS_WIFI_AUTO_KEY, clientModeSettings.getBatteryOptimizationStatus().value());
	    
	         break;
	     }
	     
	     case CROSS_WfSwitchWiFiSuspendMinutes:
	     {
	         // This case writes getBatteryOptimizationSuspendMinutes to the two battery
	         // optimization suspend keys; CrossConfig is not called.
	         setInt(BATTERY_OPTIMIZATION_SUSPEND_WIFI_PRIORITY_KEY, clientModeSettings.getBatteryOptimizationSuspendMinutes());
	         setInt(BATTERY_OPTIMIZATION_SUSPEND_WIFI_AUTO_KEY, clientModeSettings.getBatteryOptimizationSuspendMinutes());
	         break;
	     }
	     
	     case SHOW_OPEN_NETWORK_NOTIF:
	     {
	         setInt(SHOW_OPEN_NETWORK_NOTIF_WIFI_PRIORITY_KEY, clientModeSettings.getShowOpenNetworkNotif());
	         setInt(SHOW_OPEN_NETWORK_NOTIF_WIFI_AUTO_KEY, clientModeSettings.getShowOpenNetworkNotif());
	         break;
	     }
	     case SHOW_CAPTIVE_NETWORK_NOTIF:
	     {
	         setInt(SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_PRIORITY_KEY, clientModeSettings.getShowCaptiveNetworkNotif());
	         setInt(SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_AUTO_KEY, clientModeSettings.getShowCaptiveNetworkNotif());
	         break;
	     }
	     case SHOW_OPN_NETWORK_NOTIF:
	     {
	         // Only this case writes the Opn notification keys; the approval case above writes the
	         // open and captive keys but not these.
	         setInt(SHOW_OPN_NETWORK_NOTIF_WIFI_PRIORITY_KEY, clientModeSettings.getShowOpnNetworkNotif());
	         setInt(SHOW_OPN_NETWORK_NOTIF_WIFI_AUTO_KEY, clientModeSettings.getShowOpnNetworkNotif());
	         break;
	     }
	     case SHOW_MANUALLY_CONNECTION_NOTIF:
	     {
	         setBoolean(SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_PRIORITY_KEY, clientModeSettings.getShowManuallyConnectionNotif());
	         setBoolean(SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_AUTO_KEY, clientModeSettings.getShowManuallyConnectionNotif());
	         break;
	     }
	     case SHOW_CONNECTED_WIFI_NOTIF:
	     {
	         setInt(SHOW_CONNECTED_WIFI_NOTIF_WIFI_PRIORITY_KEY, clientModeSettings.getShowConnectedWiFiNotif());
	         setInt(SHOW_CONNECTED_WIFI_NOTIF_WIFI_AUTO_KEY, clientModeSettings.getShowConnectedWiFiNotif());
	         break;
	     }
	     
	     default:
	     {
	    	 break;
	     }
	     }
	 }
        
     @Override
	 public ClientModeSettings getDefaultClientModeSettings()
	 {
    	// Returns the default object built in the constructor for ACTIVE_MODE or
    	// ACTIVE_MODE_SECONDARY, the same instance on every call, so changes a caller makes to it
    	// remain in this instance. For any other mode it logs an error and returns null.
    	ProvisionClientMode clientMode = getLastClientModeRequestedByApi();
    	LOG.d("EnginePrefs.getClientModeSettingsDefault - clientMode = ", clientMode);
    	ClientModeSettings defaultClientModeSettings;
       	switch (clientMode)
    	{
    	case ACTIVE_MODE:
    		defaultClientModeSettings = m_defaultPrioirityWiFi;
    		 	
    		break;
    	case ACTIVE_MODE_SECONDARY:
    		defaultClientModeSettings = m_defaultAutoWiFi;
    		
    		break;	
    	default:
    		LOG.e("EnginePrefs.getClientModeSettingsDefault no active mode, no secondary active mode, - clientMode = ", clientMode);
    		defaultClientModeSettings = null;
    	}
		 
	    return defaultClientModeSettings;
	 }
	 
     @Override
	 public void resetDefaultsClientModeSettingsforAllModes()
	 {
        // Writes the priority defaults to the priority keys and the auto defaults to the auto
        // keys. m_currentClientModeSettings is not reloaded, so the in-memory settings keep their
        // old values until setLastClientModeRequestedByApi or a new instance loads them.
        setClientModeSettingActive(m_defaultPrioirityWiFi);
        setClientModeSettingActiveSecondary(m_defaultAutoWiFi);
	 }

     /**
      * Writes all nine fields of the given settings to the priority keys, storing the battery
      * optimization status as its int value.
      */
     private void setClientModeSettingActive(ClientModeSettings active)
     {
    	 setInt(BATTERY_THRESHOLD_FOR_MONITOR_WIFI_PRIORITY_KEY, active.getBatteryThresholdForMonitor());            	
    	 setBoolean(APPROVE_OPEN_NETWORK_WIFI_PRIORITY_KEY, active.getApproveOpenNetworksEnabled());   
    	 setInt(BATTERY_OPTIMIZATION_STATUS_WIFI_PRIORITY_KEY, active.getBatteryOptimizationStatus().value());    	
    	 setInt(BATTERY_OPTIMIZATION_SUSPEND_WIFI_PRIORITY_KEY, active.getBatteryOptimizationSuspendMinutes());        		
    	 setInt(SHOW_OPEN_NETWORK_NOTIF_WIFI_PRIORITY_KEY, active.getShowOpenNetworkNotif());        		
    	 setInt(SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_PRIORITY_KEY, active.getShowCaptiveNetworkNotif());        		
    	 setInt(SHOW_OPN_NETWORK_NOTIF_WIFI_PRIORITY_KEY, active.getShowOpnNetworkNotif());        			
    	 setBoolean(SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_PRIORITY_KEY, active.getShowManuallyConnectionNotif());        			
    	 setInt(SHOW_CONNECTED_WIFI_NOTIF_WIFI_PRIORITY_KEY, active.getShowConnectedWiFiNotif());        		
     }
     
     /**
      * The same nine writes, aimed at the auto keys.
      */
     private void setClientModeSettingActiveSecondary(ClientModeSettings secondary)
     {
    	 setInt(BATTERY_THRESHOLD_FOR_MONITOR_WIFI_AUTO_KEY, secondary.getBatteryThresholdForMonitor());            	
    	 setBoolean(APPROVE_OPEN_NETWORK_WIFI_AUTO_KEY, secondary.getApproveOpenNetworksEnabled());   
    	 setInt(BATTERY_OPTIMIZATION_STATUS_WIFI_AUTO_KEY, secondary.getBatteryOptimizationStatus().value());    	
    	 setInt(BATTERY_OPTIMIZATION_SUSPEND_WIFI_AUTO_KEY, secondary.getBatteryOptimizationSuspendMinutes());        		
    	 setInt(SHOW_OPEN_NETWORK_NOTIF_WIFI_AUTO_KEY, secondary.getShowOpenNetworkNotif());        		
    	 setInt(SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_AUTO_KEY, secondary.getShowCaptiveNetworkNotif());        		
    	 setInt(SHOW_OPN_NETWORK_NOTIF_WIFI_AUTO_KEY, secondary.getShowOpnNetworkNotif());        			
    	 setBoolean(SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_AUTO_KEY, secondary.getShowManuallyConnectionNotif());        			
    	 setInt(SHOW_CONNECTED_WIFI_NOTIF_WIFI_AUTO_KEY, secondary.getShowConnectedWiFiNotif());        		
    	 
     }
     
     private ClientModeSettings getWifiPriorityClientModeSettings()
     {
    	    // Builds a new object from the priority keys. Each key falls back to the same build
    	    // default used for m_defaultPrioirityWiFi, so with nothing stored the result carries
    	    // those defaults.
    	    ClientModeSettings active = new ClientModeSettings();
        	int batteryThresholdForMonitorWifiPriority = getInt(BATTERY_THRESHOLD_FOR_MONITOR_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getBatteryThresholdForMonitorWiFiPriority());            	
        	active.setBatteryThresholdForMonitor(batteryThresholdForMonitorWifiPriority);
        	boolean approveOpenNetworkWiFiPriority = getBoolean(APPROVE_OPEN_NETWORK_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getApproveOpenNetworkWiFiPriority());   
        	active.setApproveOpenNetworksEnabled(approveOpenNetworkWiFiPriority);
        	int batteryOptimizationStatusWiFiPriority = getInt(BATTERY_OPTIMIZATION_STATUS_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getBatteryOptimizationStatusWiFiPriority());    	
        	active.setBatteryOptimizationStatus(BatteryOptimizationStatus.fromInt(batteryOptimizationStatusWiFiPriority));
        	int batteryOptimizationSuspendWiFiPriority = getInt(BATTERY_OPTIMIZATION_SUSPEND_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getBatteryOptimizationSuspendWiFiPriority());        		
        	active.setBatteryOptimizationSuspendMinutes(batteryOptimizationSuspendWiFiPriority);
        	int showOpenNetworkNotifWiFiPriority = getInt(SHOW_OPEN_NETWORK_NOTIF_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworkNotifWiFiPriority());        		
        	active.setShowOpenNetworkNotif(showOpenNetworkNotifWiFiPriority);
        	int showCaptiveNetworkNotifWiFiPriority = getInt(SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworkNotifWiFiPriority());        		
        	active.setShowCaptiveNetworkNotif(showCaptiveNetworkNotifWiFiPriority);
        	int showOpnNetworkNotifWiFiPriority = getInt(SHOW_OPN_NETWORK_NOTIF_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworkNotifWiFiPriority());        			
        	active.setShowOpnNetworkNotif(showOpnNetworkNotifWiFiPriority);
        	boolean showManuallyConnectionNotifWiFiPriority = getBoolean(SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getShowManuallyConnectionNotifWiFiPriority());        			
        	active.setShowManuallyConnectionNotif(showManuallyConnectionNotifWiFiPriority);
        	int showConnectedWifiNotifWiFiPriority = getInt(SHOW_CONNECTED_WIFI_NOTIF_WIFI_PRIORITY_KEY, WeFiPrefsDefaults.getInstance().engine_getShowConnectedWifiNotifWiFiPriority());        		
        	active.setShowConnectedWiFiNotif(showConnectedWifiNotifWiFiPriority);
        return active;	
     }
     
     private ClientModeSettings getWifiAutoClientModeSettings()
     {
    	 // Auto-key counterpart of getWifiPriorityClientModeSettings, with the WiFiAuto defaults
    	 // as fallbacks.
    	 ClientModeSettings secondary  =new ClientModeSettings();
    	 int batteryThresholdForMonitorWiFiAuto = getInt(BATTERY_THRESHOLD_FOR_MONITOR_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getBatteryThresholdForMonitorWiFiAuto());            	
    	 secondary.setBatteryThresholdForMonitor(batteryThresholdForMonitorWiFiAuto);
    	 boolean approveOpenNetworkWiFiAuto = getBoolean(APPROVE_OPEN_NETWORK_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getApproveOpenNetworkWiFiAuto());   
    	 secondary.setApproveOpenNetworksEnabled(approveOpenNetworkWiFiAuto);
    	 int batteryOptimizationStatusWiFiAuto = getInt(BATTERY_OPTIMIZATION_STATUS_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getBatteryOptimizationStatusWiFiAuto());    	
    	 secondary.setBatteryOptimizationStatus(BatteryOptimizationStatus.fromInt(batteryOptimizationStatusWiFiAuto));
    	 int batteryOptimizationSuspendWiFiAuto = getInt(BATTERY_OPTIMIZATION_SUSPEND_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getBatteryOptimizationSuspendWiFiAuto());        		
    	 secondary.setBatteryOptimizationSuspendMinutes(batteryOptimizationSuspendWiFiAuto);
    	 int showOpenNetworkNotifWiFiAuto = getInt(SHOW_OPEN_NETWORK_NOTIF_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworkNotifWiFiAuto());        		
    	 secondary.setShowOpenNetworkNotif(showOpenNetworkNotifWiFiAuto);
    	 int showCaptiveNetworkNotifWiFiAuto = getInt(SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworkNotifWiFiAuto());        		
    	 secondary.setShowCaptiveNetworkNotif(showCaptiveNetworkNotifWiFiAuto);
    	 int showOpnNetworkNotifWiFiAuto = getInt(SHOW_OPN_NETWORK_NOTIF_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworkNotifWiFiAuto());        			
    	 secondary.setShowOpnNetworkNotif(showOpnNetworkNotifWiFiAuto);
    	 boolean showManuallyConnectionNotifWiFiAuto = getBoolean(SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getShowManuallyConnectionNotifWiFiAuto());        			
    	 secondary.setShowManuallyConnectionNotif(showManuallyConnectionNotifWiFiAuto);
    	 int showConnectedWifiNotifWiFiAuto = getInt(SHOW_CONNECTED_WIFI_NOTIF_WIFI_AUTO_KEY, WeFiPrefsDefaults.getInstance().engine_getShowConnectedWifiNotifWiFiAuto());        		
    	 secondary.setShowConnectedWiFiNotif(showConnectedWifiNotifWiFiAuto);
    	 
    	 return secondary;
    	 
     }

    @Override
    public void setPreExistingProfilesCheckDone() {
        // Only ever stores true; getPreExistingProfilesCheckDone reads false until this is called.
        setBoolean(WeFiPrefsDefaults.engine_getPreExistingProfilesCheckKey(), true);
    }

    @Override
    public boolean getPreExistingProfilesCheckDone() {
        return getBoolean(WeFiPrefsDefaults.engine_getPreExistingProfilesCheckKey(), false);
    }
	 
	@Override
	public String getWefiVersion() {
		return WeFiVersionManager.weFiVer();
	}

	@Override
	public String getCrossVersion() {
		// Comes from the toString of CoreFactory's version object, not from any stored key.
		return CoreFactory.GetVersionObject().toString();
	}

    @Override
    public boolean getIsTechApplicationActive() {
        // The flag is kept in memory only and not persisted.
        return m_techAppActive;
    }

    @Override
    public void setIsTechApplicationActive(boolean isActive) {
        m_techAppActive = isActive;
    }
    
    @Override
    public boolean getQuitInProgress()
    {
        return getBoolean(QUIT_IN_PROGRESS_KEY, false);
    }
    
    @Override
    public void setQuitInProgress(boolean newVal)
    {
        FlowLogger.i("setQuitInProgress - newVal:", newVal);
        setBoolean(QUIT_IN_PROGRESS_KEY, newVal);
    }

    @Override
    public ProvisionClientMode getLastClientModeRequestedByApi() {
        // Falls back to ACTIVE_MODE's value when nothing is stored, and the stored int is
        // converted back with ProvisionClientMode.fromInt.
        int monState = getInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY, ProvisionClientMode.ACTIVE_MODE.value());
        return ProvisionClientMode.fromInt(monState);
    }

    @Override
    public void setLastClientModeRequestedByApi(
            ProvisionClientMode lastClientModeRequestedByApi) {
    	// A null mode is only logged; nothing is stored and the current settings stay as they are.
    	// Otherwise the mode is stored, and for ACTIVE_MODE or ACTIVE_MODE_SECONDARY the current
    	// settings are replaced with a fresh load from that mode's keys. Any other mode keeps the
    	// current object.
    	if (lastClientModeRequestedByApi == null)
    	{
    		LOG.w("EnginePrefs.setLastClientModeRequestedByApi, lastClientModeRequestedByApi=", lastClientModeRequestedByApi);
    	}
    	else
    	{
    		setInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY, lastClientModeRequestedByApi.value());
    		switch (lastClientModeRequestedByApi)
    		{
    		case ACTIVE_MODE:
    			 m_currentClientModeSettings = getWifiPriorityClientModeSettings();
    			break;
    		case ACTIVE_MODE_SECONDARY:
    			m_currentClientModeSettings = getWifiAutoClientModeSettings();
    			break;
    		default:
    			break;
    			
    		}
    	}
    }

    @Override
    public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
        int monState = getInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY, BatteryOptimizationStatus.DONT_CARE.value());
        return BatteryOptimizationStatus.fromInt(monState);
    }

    @Override
    public void setLastBatteryOptRequestedByApi(
            BatteryOptimizationStatus lastBatteryOptRequestedByApi) {
        // The argument is dereferenced through value() before it is stored.
        setInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY, lastBatteryOptRequestedByApi.value());
    }

    @Override
    protected String getPrefFileName() 
    {
        // The static initializer copies a file named with this name plus ".xml" before reading any
        // key.
        return "engine_prefs_file";
    }

    @Override
    public void loadPrefs(Context ctx) {
        // Only delegates to Prefs.loadPrefs.
        super.loadPrefs(ctx);
    } 

    @Override
    public ProvisionClientMode getServerProvisionClientMode() {
        return m_serverProvisionClientMode;
    }

    @Override
    public void setServerProvisionClientMode(ProvisionClientMode serverProvisionClientMode) {
        m_serverProvisionClientMode = serverProvisionClientMode;
    }

    @Override
    public void setFirstRunAfterInstall(boolean newVal) {
        // getFirstRunAfterInstall returns true until this stores false.
        setBoolean(FIRST_RUN_AFTER_INSTALL_KEY, newVal);
    }
  
    
    @Override
    public boolean getFirstRunAfterInstall(){
        return getBoolean(FIRST_RUN_AFTER_INSTALL_KEY, true);
    }
    
    @Override
    public String getDomainId(){
        // Taken from the build defaults on every call, never from the file.
        return WeFiPrefsDefaults.getInstance().engine_getDomainId();
    }
    
    @Override
    public boolean isReady(){
        return true;
    }
    
    @Override
    public WeFiConnModeReason getConnModeReason(){
        
        // CMR_BY_BUILD is the starting value, and it stays the result when the connection manager
        // is on but the build flag is off.
        WeFiConnModeReason result = WeFiConnModeReason.CMR_BY_BUILD;
        
        boolean isCm = getConnectionManager();
        ProvisionClientMode serverMode = getServerProvisionClientMode();
        ProvisionClientMode currentClientMode = monitorMode();
        ProvisionClientMode lastRequestedMode = getLastClientModeRequestedByApi();
        boolean cmEngineBuildFlag = WeFiPrefsDefaults.getInstance().engine_getConnectionManager();
        boolean isOtherCm = SingleServiceContext.getInstance().getOtherManagerInstalled();
        
        // With the connection manager off, the build flag alone decides between multiple instances
        // and by build.
        if(!isCm){
            if(cmEngineBuildFlag){
                result = WeFiConnModeReason.CMR_MULTIPLE_WEFI_INSTANCES;
            } else{
                result = WeFiConnModeReason.CMR_BY_BUILD;
            }
        }else if(cmEngineBuildFlag){
            // With both flags on, a server mode other than DONT_CARE wins first, then an
            // externally installed manager, then the user. For example, with server DONT_CARE, no
            // other manager, and monitorMode() equal to the last requested mode, the result is
            // CMR_DECIDED_BY_USER; if the two modes differ it is CMR_BY_BUILD.
            if(!serverMode.equals(ProvisionClientMode.DONT_CARE)){
                result = WeFiConnModeReason.CMR_DECIDED_BY_SERVER;
            } else if(isOtherCm){
                result = WeFiConnModeReason.CMR_EXTERNAL_CONN_MGR;
            }else{
                if(currentClientMode.equals(lastRequestedMode)){
                    result = WeFiConnModeReason.CMR_DECIDED_BY_USER;
                }else{
                    result = WeFiConnModeReason.CMR_BY_BUILD;
                }
            }
        }
        LOG.d("ECM - getSessionType returns ", result, ",isCm=", isCm,",serverMode=", serverMode, ",currentClientMode=", currentClientMode,
                ",cmEngineBuildFlag=", cmEngineBuildFlag,",isOtherCm=", isOtherCm,",lastRequestedMode=", lastRequestedMode);
        
        return result;
    }
    
    @Override
    public String getExternalCmList() {
        return getString(WeFiPrefsDefaults.engine_getExternalCmListKey(), WeFiPrefsDefaults.getInstance().engine_getExternalCmList());
    }

    /**
     * Private setter, called only from the static initializer's write-back.
     */
    private void setExternalCmList(String list) {
        setString(WeFiPrefsDefaults.engine_getExternalCmListKey(), list);
    }

    @Override
    public boolean getShowUGMDialogForUserProfiles() {
        return getBoolean(WeFiPrefsDefaults.engine_getShowUGMDialogForUserProfilesKey(), WeFiPrefsDefaults.getInstance().engine_getShowUGMDialogForUserProfiles());
    }

    @Override
    public void setShowUGMDialogForUserProfiles(boolean show) {
        setBoolean(WeFiPrefsDefaults.engine_getShowUGMDialogForUserProfilesKey(), show);
    }
    
    @Override
    public boolean getUgmEnabled() {
        return getBoolean(WeFiPrefsDefaults.engine_getUgmEnabledKey(), WeFiPrefsDefaults.getInstance().engine_getUgmEnabled());
    }

    /**
     * Private setter, called only from the static initializer's write-back.
     */
    private void setUgmEnabled(boolean enable) {
        setBoolean(WeFiPrefsDefaults.engine_getUgmEnabledKey(), enable);
    }

    @Override
    public String getWelcomeMessageSsids() {
        return getString(WeFiPrefsDefaults.engine_getWelcomeMessageSsidsKey(), WeFiPrefsDefaults.getInstance().engine_getWelcomeMessageSsids());
    }

    @Override
    public void setWelcomeMessageSsids(String ssids) {
        setString(WeFiPrefsDefaults.engine_getWelcomeMessageSsidsKey(), ssids);
    }

    /* wrappers to cross preferences */
    
    @Override
    public int getWfWifiWorseLookupAccuracyMeters() {
       // Another group of pure CrossConfig wrappers; the static initializer copies most of these
       // values back during a version change.
       return CrossConfig.unique().getWfWifiWorseLookupAccuracyMeters();
    }

    @Override
    public void setWfWifiWorseLookupAccuracyMeters(
            int wfWifiWorseLookupAccuracyMeters) {
        CrossConfig.unique().setWfWifiWorseLookupAccuracyMeters(wfWifiWorseLookupAccuracyMeters);
    }
    
    @Override
    public int getWfWifiMarkingRadiusMeters() {
       return CrossConfig.unique().getWfWifiMarkingRadiusMeters();
    }

    @Override
    public void setWfWifiMarkingRadiusMeters(
            int wfWifiMarkingRadiusMeters) {
        CrossConfig.unique().setWfWifiMarkingRadiusMeters(wfWifiMarkingRadiusMeters);
    }

    @Override
    public String getWfWifiLookupRadiusMode() {
        return CrossConfig.unique().getWfWifiLookupRadiusMode();
    }

    @Override
    public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode) {
        CrossConfig.unique().setWfWifiLookupRadiusMode(wfWifiLookupRadiusMode);
    }

    @Override
    public int getWfWifiLookupRadiusMeters() {
        return CrossConfig.unique().getWfWifiLookupRadiusMeters();
    }

    @Override
    public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters) {
        CrossConfig.unique().setWfWifiLookupRadiusMeters(wfWifiLookupRadiusMeters);
    }

    @Override
    public int getWfWifiSupportPredefined() {
        return CrossConfig.unique().getWfWifiSupportPredefined();
    }

    @Override
    public void setWfWifiSupportPredefined(int wfWifiSupportPredefined) {
        CrossConfig.unique().setWfWifiSupportPredefined(wfWifiSupportPredefined);
    }
    
    /**
     * get point bandwidth measurement URL in static mode
     */
    public String getWfBandwidthUrlStatic() {
        return CrossConfig.unique().getWfBandwidthUrlStatic();
    }

    /**
     * set point bandwidth measurement URL in static mode
     */
    public void setWfBandwidthUrlStatic(String wfBandwidthUrlStatic) {
        CrossConfig.unique().setWfBandwidthUrlStatic(wfBandwidthUrlStatic);
    }

    /**
     * Get RSSI to start point bandwidth measurement
     */
    @Override
    public int getWfBandwidthRssi() {
        return CrossConfig.unique().getWfBandwidthRssi();
    }

    /**
     * Set RSSI to start point bandwidth measurement
     */
    @Override
    public void setWfBandwidthRssi(int wfBandwidthRssi) {
        CrossConfig.unique().setWfBandwidthRssi(wfBandwidthRssi);
    }

    public int getWfMaxReportedAps() {
    	// Not marked @Override; the static initializer uses this pair for the write-back.
    	return CrossConfig.unique().getWfMaxReportedAps();
    }

    public void setWfMaxReportedAps(int max) {
    	CrossConfig.unique().setWfMaxReportedAps(max);
    }
    
    @Override
    public int getWfWifiWorseMarkAccuracyMeters() {
        return CrossConfig.unique().getWfWifiWorseMarkAccuracyMeters();
    }

    @Override
    public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters) {
        CrossConfig.unique().setWfWifiWorseMarkAccuracyMeters(wfWifiWorseMarkAccuracyMeters);
    }

    @Override
    public int getWfCarrierCustomization() {
        // The carrier customization values live in CrossConfig; the static initializer writes them
        // back during a version change.
        return CrossConfig.unique().getCarrierCustomization();
    }

    @Override
    public void setWfCarrierCustomization(int wfCarrierCustomization) {
        CrossConfig.unique().setCarrierCustomization(wfCarrierCustomization);
    }

    @Override
    public int getWfCarrierCustomizationPlmn() {
        return CrossConfig.unique().getCarrierCustomizationPlmn();
    }

    @Override
    public void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn) {
        CrossConfig.unique().setCarrierCustomizationPlmn(wfCarrierCustomizationPlmn);
    }

    @Override
    public int getWfCarrierCustomizationCellIdMin() {
        return CrossConfig.unique().getCarrierCustomizationCellIdMin();
    }

    @Override
    public void setWfCarrierCustomizationCellIdMin(int wfCarrierCustomizationCellIdMin) {
        CrossConfig.unique().setCarrierCustomizationCellIdMin(wfCarrierCustomizationCellIdMin);
    }

    @Override
    public int getWfCarrierCustomizationCellIdMax() {
        return CrossConfig.unique().getCarrierCustomizationCellIdMax();
    }

    @Override
    public void setWfCarrierCustomizationCellIdMax(int wfCarrierCustomizationCellIdMax) {
       CrossConfig.unique().setCarrierCustomizationCellIdMax(wfCarrierCustomizationCellIdMax);
    }
    
    @Override
    public int getWfApSelectCarrierCustomization() {
        return CrossConfig.unique().getApSelectCarrierCustomization();
    }

    @Override
    public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization) {
        CrossConfig.unique().setApSelectCarrierCustomization(wfApSelectCarrierCustomization);
    }
    
    @Override
    public String getWfApSelectCarrierProhibitedSsids() {
        return CrossConfig.unique().getApSelectCarrierProhibitedSsids();
    }

    @Override
    public void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids) {
        CrossConfig.unique().setApSelectCarrierProhibitedSsids(wfApSelectCarrierProhibitedSsids);
    }
    
    @Override
    public int getBlacklistLimitedDurationType() {
        // Duration type and seconds are kept as two separate CrossConfig values, each written back
        // separately during a version change.
        return CrossConfig.unique().getBlacklistLimitedDurationType();
    }

    @Override
    public void setBlacklistLimitedDurationType(int type) {
        CrossConfig.unique().setBlacklistLimitedDurationType(type);
    }

    @Override
    public int getBlacklistLimitedDurationSecs() {
        return CrossConfig.unique().getBlacklistLimitedDurationSecs();
    }

    @Override
    public void setBlacklistLimitedDurationSecs(int secs) {
        CrossConfig.unique().setBlacklistLimitedDurationSecs(secs);
    }
    
    @Override
    public ProvisionClientMode getModeBeforeBatteryOffMode() {
        // Falls back to ACTIVE_MODE's value when nothing is stored.
        int monState = getInt(ModeBeforeBatteryOffMode_KEY, ProvisionClientMode.ACTIVE_MODE.value());
        return ProvisionClientMode.fromInt(monState);
    }

    @Override
    public void setModeBeforeBatteryOffMode(ProvisionClientMode mode) {
        // The mode is stored as its value(), so the argument is dereferenced.
        setInt(ModeBeforeBatteryOffMode_KEY, mode.value());
    }
}
