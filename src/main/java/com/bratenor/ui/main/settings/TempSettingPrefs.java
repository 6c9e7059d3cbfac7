/*
 * Answers the settings interface from a local preferences file. Twenty-one settings are stored
 * under fixed keys through the typed getters and setters of the Prefs base class, with defaults
 * from WeFiPrefsDefaults, enum codes or literal true. Most other interface methods just log a
 * warning and return 0, false, null, an empty string or nothing. Loading the class runs a static
 * block that reads every stored setting but the watchdog flag and writes it straight back. Callers
 * take the shared object from getInstance and change values through the setters or through
 * setProperty, which maps a SettingsProperties tag to one setter fed from a WeFiSettingsData.
 */
package com.bratenor.ui.main.settings;

import android.content.Context;
import android.util.Log;

import com.bratenor.infra.Prefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.sdk.common.connectivity.ClientModeSettings;

/**
 * Besides the object from getInstance, the static block and any subclass using the protected
 * constructor create further instances; this class keeps no setting in fields, only in stored
 * preferences, so those instances hold no separate copies of values.
 */
public class TempSettingPrefs extends Prefs implements IWefiSettingChanger {

    /**
     * Key for the last client mode requested by API, kept as an int code and separate from the
     * boolean monitor-mode key that setMonitorMode writes.
     */
    private static final String LAST_CLIENT_MODE_REQUESTED_BY_API_KEY = "LAST_CLIENT_MODE_REQUESTED_BY_API_KEY";
    /**
     * Key for the last BatteryOptimizationStatus code requested by API; an absent entry reads as
     * DONT_CARE.
     */
    private static final String LAST_BATTERY_OPT_REQUESTED_BY_API_KEY = "LAST_BATTERY_OPT_REQUESTED_BY_API_KEY";
    /**
     * File name handed to the Prefs base class by getPrefFileName.
     */
    private static final String TEMP_SETTING_PREFS_FILE_NAME = "temp_setting_prefs_file";
    /**
     * Holds the object returned by getInstance and stays null until its first call; the instance
     * built in the static block is never stored here.
     */
    private static IWefiSettingChanger m_unique = null;
    /**
     * Static fields and blocks initialize in text order, so this logger is already set when the
     * static block below runs and can log its failure; placed after the block it would still be
     * null there.
     */
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    static {
        // Runs once at class initialization. Each pair reads a setting, falling back to its
        // default when nothing is stored, and writes that value back, so unless an exception stops
        // it every listed key then has an explicit entry and later reads no longer depend on the
        // default.
        try{
            // This instance takes the application context from SingleWeFiApp and is discarded when
            // the block ends; m_unique stays null until getInstance builds its own.
            TempSettingPrefs prfs = new TempSettingPrefs();
            // Example on first run: nothing is stored under WfCarrierAutomaticWiFiOnEnabled, the
            // getter returns its literal default true, and the setter stores true.
            prfs.setWfCarrierAutomaticWiFiOnEnabled(prfs.getWfCarrierAutomaticWiFiOnEnabled());
            // With no stored value this writes the int code of ACTIVE_MODE.
            prfs.setLastClientModeRequestedByApi(prfs.getLastClientModeRequestedByApi());
            // setMonitorMode writes only for MONITOR_MODE or ACTIVE_MODE, so this round trip
            // stores the flag only when ProvisionClientMode.fromBoolean maps the read value to one
            // of those two.
            prfs.setMonitorMode(prfs.monitorMode());
            prfs.setWfApproveOpenNetworksEnabled(prfs.getWfApproveOpenNetworksEnabled());
            prfs.setWeFiOnStartup(prfs.getWeFiOnStartup());
            prfs.setPlaySound(prfs.playSound());
            prfs.setCurInetNotif(prfs.getCurInetNotif());
            prfs.setWfShowOpenNetworkNotif(prfs.getWfShowOpenNetworkNotif());
            prfs.setWfShowCaptiveNetworkNotif(prfs.getWfShowCaptiveNetworkNotif());
            prfs.setWfShowOpnNetworkNotif(prfs.getWfShowOpnNetworkNotif());
            prfs.setWfSPOCSettingEnabled(prfs.getWfSPOCSettingEnabled());
            prfs.setWfShowConnectedWiFiNotif(prfs.getWfShowConnectedWiFiNotif());
            // With no stored code the getter yields DONT_CARE, whose int code is then written
            // under LAST_BATTERY_OPT_REQUESTED_BY_API_KEY.
            prfs.setLastBatteryOptRequestedByApi(prfs.getLastBatteryOptRequestedByApi());
            prfs.setShowManuallyConnectionNotif(prfs.getShowManuallyConnectionNotif());
            prfs.setWfAutomaticWiFiOnEnabled(prfs.getWfAutomaticWiFiOnEnabled());
            prfs.setWfSwitchWiFiSuspendMinutes(prfs.getWfSwitchWiFiSuspendMinutes());
            prfs.setDiagnosticMode(prfs.getDiagnosticMode());
            prfs.setDiagnosticDurationInMinutes(prfs.getDiagnosticDurationInMinutes());
            prfs.setScanIntervalInSeconds(prfs.getScanIntervalInSeconds());
            // The getter and setter names differ, but both use the TurnWiFiOnStartup key and the
            // TurnWiFiOnPref int code.
            prfs.setWfTurnWiFiOnStartup(prfs.getTurnWiFiOnStartup());
        }catch(Exception e){
            // Any exception from the constructor, a getter or a setter is logged with its stack
            // trace instead of failing class initialization; the calls after the failing one are
            // skipped, so their keys stay unwritten until set elsewhere.
            LOG.w(Log.getStackTraceString(e));
        }

    }

    /**
     * Constructor.
     */
    private TempSettingPrefs()
    {
        // Takes its Context from SingleWeFiApp.getInstance().App(); both the static block and
        // getInstance go through this constructor, so both rely on SingleWeFiApp returning a
        // usable application.
        super(SingleWeFiApp.getInstance().App());
    }

    protected TempSettingPrefs(Context ctx) {
        // Lets a subclass supply its own Context instead of the one from SingleWeFiApp; such an
        // instance is not stored in m_unique.
        super(ctx);
    }

    public static IWefiSettingChanger getInstance(){
        // Builds the shared instance on the first call and returns the same object afterwards.
        // Calling this static method first initializes the class, so the static block has already
        // run when this instance is created.
        if(m_unique == null){
            m_unique = new TempSettingPrefs();
            LOG.i("TempSettingPrefs instance created");
        }
        return m_unique;
    }


    @Override
    public boolean isReady() {
        // Returns true unconditionally, even if the static block failed to write its defaults.
        return true;
    }

    @Override
    public void addSettingChangeLstnrItf(
            SettingChangeLstnrItf settingChangeLstnrItf) {
        // The listener is neither stored nor called and only a warning is logged, so code that
        // expects change callbacks gets none from this class.
        LOG.w("TempSettingPrefs - addSettingChangeLstnrItf");
    }

    @Override
    public void removeSettingChangeLstnrItf(
            SettingChangeLstnrItf settingChangeLstnrItf) {
        // Nothing is held by addSettingChangeLstnrItf, so there is nothing to remove here either.
        LOG.w("TempSettingPrefs - removeSettingChangeLstnrItf");
    }

    @Override
    public boolean setProperty(SettingsProperties pro,WeFiSettingsData newData) {
        // Each case copies one field of newData into the matching setter. A null pro makes the
        // enum switch throw NullPointerException, and a null newData throws in every case that
        // reads it. Example: SCAN_INTERVAL_IN_SECONDS with getScanIntervalInSeconds() of 30 stores
        // 30 under the scan-interval key, and getScanIntervalInSeconds then returns 30 instead of
        // its default.
        switch(pro){
        	case WATCHDOG_ENABLED:
        		// The watchdog flag is actually stored, yet neither the static block nor
        		// ALL_SETTINGS writes it.
        		setWatchDogEnable(newData.isWatchdogEnable());
        		break;
        	case LOG_LEVEL:
        		// setMinLogLevel and setCrossLogLevel only log, so these two tags change nothing,
        		// yet setProperty still returns true.
        		setMinLogLevel(newData.getLogLevel());
        		break;
        	case CROSS_LOG_LEVEL:
        		setCrossLogLevel(newData.getCrossLogLevel());
        		break;
        	// The storage-location, profile-count and zipped-logger setters likewise only log, and
        	// the value in newData is dropped.
        	case CP_USE_EXTERNAL_STORAGE:
        		setCpUseExternalStorage(newData.isCpUseExternalStorage());
        		break;
        	case MAX_PROFILES:
        		setMaxProfiles(newData.getMaxProfiles());
        		break;
        	case USE_ZIPPED_FILE_LOGGER:
        		setUseZipedFileLogger(newData.isUseZipedFileLogger());
        		break;
        	case TURN_WIFI_ON_STARTUP:
        		// Stores the TurnWiFiOnPref code; a null getTurnWifiOn() throws when
        		// setWfTurnWiFiOnStartup calls value() on it.
        		setWfTurnWiFiOnStartup(newData.getTurnWifiOn());
        		break;
            // The server URL setters in this switch, FIND_WIFI_SERVER_URL below included, only
            // log, and their getters return null whatever is passed.
            case CONNECTIVITY_SERVER_URL:
                setConnectivityServerUrl(newData.getConnectivityServerUrl());
                break;
            case SOCIAL_SERVER_URL:
                setSocialServerUrl(newData.getSocialServerUrl());
                break;
            case CRASH_SERVER_URL:
                setCrashServerUrl(newData.getCrashServerUrl());
                break;
            // The toast level is not stored; getToastsLevel always returns NONE.
            case ENABLE_TOAST:
                setToastsLevel(newData.getToastsLevel());
                break;
            // The diagnostic mode, duration and scan interval cases are stored and read back under
            // engine keys from WeFiPrefsDefaults.
            case DIAGNOSTIC_MODE_ENABLE:
                setDiagnosticMode(newData.isDiagnosticModeEnable());
                break;
            case DIAGNOSTIC_DURATION_IN_MINUTES:
                setDiagnosticDurationInMinutes(newData.getDiagnosticDurationInMinutes());
                break;
            case SCAN_INTERVAL_IN_SECONDS:
                setScanIntervalInSeconds(newData.getScanIntervalInSeconds());
                break;
            
            // Stored as a String under the engine inet-notification key.
            case CUR_INET_NOTIF:
        		setCurInetNotif(newData.getCurInetNotif());
        		break;
            // Of the CROSS_ tags, only automatic Wi-Fi-on, suspend minutes, the SPOC flag and
            // open-network approval are stored; the other CROSS_ cases reach setters that only log
            // and return false, and that result is ignored here.
            case CROSS_WfAutomaticWiFiOnEnabled:
                setWfAutomaticWiFiOnEnabled(newData.getWfAutomaticWiFiOnEnabled());
                break;
            case CROSS_WfSwitchWiFiFavoriteLocation:
                setWfSwitchWiFiFavoriteLocation(newData.getWfSwitchWiFiFavoriteLocation());
                break;
            case CROSS_WfSwitchWiFiPluggedIn:
                setWfSwitchWiFiPluggedIn(newData.getWfSwitchWiFiPluggedIn());
                break;
            case CROSS_WfSwitchWiFiSuspendMinutes:
                setWfSwitchWiFiSuspendMinutes(newData.getWfSwitchWiFiSuspendMinutes());
                break;
            case CROSS_WfSwitchWiFiOnSuspendMinutesAuto:
                setWfSwitchWiFiOnSuspendMinutesAuto(newData.getWfSwitchWiFiOnSuspendMinutesAuto());
                break;
            case CROSS_WfSPOCSettingEnabled:
                setWfSPOCSettingEnabled(newData.getWfSPOCSettingEnabled());
                break;
            case CROSS_WfBehaviorFileMaxItems:
                setWfBehaviorFileMaxItems(newData.getWfBehaviorFileMaxItems());
                break;
            case CROSS_WfBehaviorFileAlmostFullPercent:
                setWfBehaviorFileAlmostFullPercent(newData.getWfBehaviorFileAlmostFullPercent());
                break;
            case CROSS_WfSwitchWiFiOffSuspendMinutesAuto:
                setWfSwitchWiFiOffSuspendMinutesAuto(newData.getWfSwitchWiFiOffSuspendMinutesAuto());
                break;
            case CROSS_WfWifiNotMovingSeconds:
                setWfWifiNotMovingSeconds(newData.getWfWifiNotMovingSeconds());
                break;
            case CROSS_WfWifiNotMovingMeters:
                setWfWifiNotMovingMeters(newData.getWfWifiNotMovingMeters());
                break;
            case CROSS_WfWifiSecondsAfterExhausted:
                setWfWifiSecondsAfterExhausted(newData.getWfWifiSecondsAfterExhausted());
                break;
            case CROSS_WfWifiMinBatteryWhileCharging:
                setWfWifiMinBatteryWhileCharging(newData.getWfWifiMinBatteryWhileCharging());
                break;
            case CROSS_WfWifiMinBatteryWhileNotCharging:
                setWfWifiMinBatteryWhileNotCharging(newData.getWfWifiMinBatteryWhileNotCharging());
                break;
            case CROSS_WfWifiMetersFromAutoOff:
                setWfWifiMetersFromAutoOff(newData.getWfWifiMetersFromAutoOff());
                break;
                
            // CLIENT_MODE goes through setMonitorMode, which writes only for MONITOR_MODE or
            // ACTIVE_MODE; any other value, such as DONT_CARE, leaves the stored monitor flag as
            // it was.
            case CLIENT_MODE:
            	setMonitorMode(newData.getClientMode());
        		break;
            case CROSS_WfApproveOpenNetworksEnabled:
                setWfApproveOpenNetworksEnabled(newData.isApproveOpenNetwrorks());
                break;
            case WEFI_ON_STARTUP:
                setWeFiOnStartup(newData.getWeFiOnStartup());
                break;
            case PLAY_SOUND:
                setPlaySound(newData.getPlaySound());
                break;
            // The quit-button, quit-menu and traffic-measure timeout setters in the next cases
            // only log, so none of these values reaches storage.
            case QUIT_BUTTON_WAS_PRESSED:
                setQuitButtonWasPressed(newData.isQuitButtonWasPressed());
                break;
            case ENABLE_QUIT_MENU:
                setEnableQuitMenu(newData.getEnableQuitMenu());
                break;
            case TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON:
                setTrafficMeasureTimeoutScreenOn(newData.getTrafficMeasureTimeoutScreenOn());
                break;
            case TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF:
                setTrafficMeasureTimeoutScreenOff(newData.getTrafficMeasureTimeoutScreenOff());
                break;
            // The four notification-visibility cases store ints under their own literal keys;
            // SHOW_UGM_NOTIF further down does not store.
            case SHOW_OPEN_NETWORK_NOTIF:
                setWfShowOpenNetworkNotif(newData.getWfShowOpenNetworkNotif());
                break;
            case SHOW_OPN_NETWORK_NOTIF:
                setWfShowOpnNetworkNotif(newData.getWfShowOpnNetworkNotif());
                break;
            case SHOW_CAPTIVE_NETWORK_NOTIF:
                setWfShowCaptiveNetworkNotif(newData.getWfShowCaptiveNetworkNotif());
                break;
            case SHOW_CONNECTED_WIFI_NOTIF:
                setWfShowConnectedWiFiNotif(newData.getWfShowConnectedWiFiNotif());
                break;  
            // The UXT creation, notification clearing, server-talk and behavior-session cases up
            // to FIND_WIFI_SERVER_URL call setters that log and return false.
            case UXT_CREATION_INTERVAL:
                setWfUxtCreationInterval(newData.getWfUxtCreationInterval());
                break;  
            case CLEAR_NOTIFICATION_INTERVAL:
                setWfClearNotificationInterval(newData.getWfClearNotificationInterval());
                break;  
            case CROSS_WfServerTalkAlwaysTalk:
                setWfServerTalkAlwaysTalk(newData.getWfServerTalkAlwaysTalk());
                break;  
            case CROSS_WfBehaviorMaxSeesionMinutes:
                setWfBehaviorMaxSeesionMinutes(newData.getWfBehaviorMaxSeesionMinutes());
                break;  
            case CROSS_WfServerTalkOnLocationChange:
                setWfServerTalkOnLocationChange(newData.getWfServerTalkOnLocationChange());
                break;  
            case CROSS_WfServerTalkOnFirstLocation:
                setWfServerTalkOnFirstLocation(newData.getWfServerTalkOnFirstLocation());
                break;  
            case FIND_WIFI_SERVER_URL:
                setFindWifiServerUrl(newData.getFindWifiServerUrl());
                break;
            // Both tags fall through to the same setter, fed from isWfServiceDetactionExtraLogs;
            // SEND_CROSS_INTERNAL_LOGS never reaches setSendCrossInternalLogs.
            case CROSS_WfServiceDetactionExtraLogs:
            case SEND_CROSS_INTERNAL_LOGS:
                setWfServiceDetactionExtraLogs(newData.isWfServiceDetactionExtraLogs());
                break;
            case SHOW_UGM_NOTIF:
                setWfShowUgmNotif(newData.getWfShowUgmNotif());
                break;
            // Stored as an int code under its own key, separate from the monitor-mode flag that
            // CLIENT_MODE changes, so the two values are set independently.
            case LAST_CLIENT_MODE_REQUESTED_BY_API:
                setLastClientModeRequestedByApi(newData.getLastClientModeRequestedByApi());
                break;
            // A null status from newData throws when the setter takes its value().
            case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
                setLastBatteryOptRequestedByApi(newData.getLastBatteryOptRequestedByApi());
                break;
            case SHOW_MANUALLY_CONNECTION_NOTIF:
                setShowManuallyConnectionNotif(newData.getShowManuallyConnectionNotif());
                break;
            // Writes a fixed batch through updateAllsettings rather than one field.
            case ALL_SETTINGS:
                updateAllsettings(newData);
                break;
        	// Tags without a case are ignored without logging.
        	default:
        		break;
        }
        // The result is true for every tag, whether or not the chosen setter stored anything, so a
        // caller cannot tell from it that a value was dropped.
        return true;
    }

    /**
     * Writes eighteen settings in one pass, each taken from newData. It covers the static block's
     * list except WfCarrierAutomaticWiFiOnEnabled and ShowManuallyConnectionNotif, which keep
     * their stored values, and it does not write the watchdog flag. A null from
     * getLastClientModeRequestedByApi, getLastBatteryOptRequestedByApi or getTurnWifiOn throws
     * when value() is called on it, and the writes after that point do not happen.
     */
    private void updateAllsettings(WeFiSettingsData newData) {
        setLastClientModeRequestedByApi(newData.getLastClientModeRequestedByApi());
        setMonitorMode(newData.getClientMode());
        setWfApproveOpenNetworksEnabled(newData.isApproveOpenNetwrorks());
        setWeFiOnStartup(newData.getWeFiOnStartup());
        setPlaySound(newData.getPlaySound());
        setCurInetNotif(newData.getCurInetNotif());
        setWfShowOpenNetworkNotif(newData.getWfShowOpenNetworkNotif());
        setWfShowCaptiveNetworkNotif(newData.getWfShowCaptiveNetworkNotif());
        setWfShowOpnNetworkNotif(newData.getWfShowOpnNetworkNotif());
        setWfSPOCSettingEnabled(newData.getWfSPOCSettingEnabled());
        setWfShowConnectedWiFiNotif(newData.getWfShowConnectedWiFiNotif());
        setLastBatteryOptRequestedByApi(newData.getLastBatteryOptRequestedByApi());
        setWfAutomaticWiFiOnEnabled(newData.getWfAutomaticWiFiOnEnabled());
        setWfSwitchWiFiSuspendMinutes(newData.getWfSwitchWiFiSuspendMinutes());
        setDiagnosticMode(newData.isDiagnosticModeEnable());
        setDiagnosticDurationInMinutes(newData.getDiagnosticDurationInMinutes());
        setScanIntervalInSeconds(newData.getScanIntervalInSeconds());
        setWfTurnWiFiOnStartup(newData.getTurnWifiOn());
    }

    @Override
    public ProvisionClientMode monitorMode() {
        // Reads the boolean under the engine monitor-mode key, defaulting to the engine monitor
        // mode from WeFiPrefsDefaults, and turns it into a ProvisionClientMode with fromBoolean;
        // here the mode is kept as a flag, not as an enum code.
        boolean monState = getBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), WeFiPrefsDefaults.getInstance().engine_getMonitorMode());
        return ProvisionClientMode.fromBoolean(monState);
    }

    @Override
    public void setMonitorMode(ProvisionClientMode monMode) {
        // MONITOR_MODE stores true and ACTIVE_MODE stores false. Any other mode, and null, matches
        // neither branch, so nothing is written and monitorMode keeps returning the earlier value.
        if (monMode == ProvisionClientMode.MONITOR_MODE){
            setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), true);
        } else if (monMode == ProvisionClientMode.ACTIVE_MODE){
            setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), false);
        }
    }

    @Override
    public boolean getWfApproveOpenNetworksEnabled() {
       // Literal key, with default true when nothing is stored.
       return  getBoolean("WfApproveOpenNetworksEnabled", true);
    }

    @Override
    public boolean setWfApproveOpenNetworksEnabled(boolean newValue) {
        // Returns true whatever setBoolean reports; setWeFiOnStartup and setPlaySound below pass
        // that result on instead.
        setBoolean("WfApproveOpenNetworksEnabled", newValue);
        return true;
    }

    @Override
    public boolean getWatchDogEnabled() {
        // Stored under the engine watchdog key with the engine default; setWatchDogEnable writes
        // the same key.
        return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), WeFiPrefsDefaults.getInstance().engine_getWatchDogEnable());
    }

    @Override
    public boolean getWatchDogAlarmEnabled() {
        // The alarm variant is not stored: this getter logs and returns false, and
        // setWatchDogAlarmEnable only logs.
        LOG.w("TempSettingPrefs - getWatchDogAlarmEnabled");
        return false;
    }

    @Override
    public void setWatchDogAlarmEnable(boolean newVal) {
        LOG.w("TempSettingPrefs - setWatchDogAlarmEnable");
    }

    @Override
    public void setWatchDogEnable(boolean newVal) {
        setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), newVal);
    }

    @Override
    public int getMinLogLevel() {
        // Log levels are not kept: this returns 0 and the setters only log, so a level set through
        // setProperty reads back as 0.
        LOG.w("TempSettingPrefs - getMinLogLevel");
        return 0;
    }

    @Override
    public void setMinLogLevel(int newMinLevel) {
        LOG.w("TempSettingPrefs - setMinLogLevel");

    }

    @Override
    public int getRealTimeCrossLogLevel() {
        // Always 0, like getMinLogLevel.
        LOG.w("TempSettingPrefs - getRealTimeCrossLogLevel");
        return 0;
    }

    @Override
    public void setCrossLogLevel(int newMinLevel) {
        LOG.w("TempSettingPrefs - setCrossLogLevel");
    }

    @Override
    public boolean getCpUseExternalStorage() {
        // Returns false whatever setCpUseExternalStorage was given, since that setter only logs.
        LOG.w("TempSettingPrefs - getCpUseExternalStorage");
        return false;
    }

    @Override
    public void setCpUseExternalStorage(boolean useExternal) {
        LOG.w("TempSettingPrefs - setCpUseExternalStorage");

    }

    @Override
    public int getMaxProfiles() {
        // Always 0; setMaxProfiles discards its argument.
        LOG.w("TempSettingPrefs - getMaxProfiles");
        return 0;
    }

    @Override
    public void setMaxProfiles(int maxProfiles) {
        LOG.w("TempSettingPrefs - setMaxProfiles");
    }

    @Override
    public boolean getUseZipedFileLogger() {
        // Always false; the zipped-logger flag is never stored.
        LOG.w("TempSettingPrefs - getUseZipedFileLogger");
        return false;
    }

    @Override
    public void setUseZipedFileLogger(boolean useZip) {
        LOG.w("TempSettingPrefs - setUseZipedFileLogger");

    }

    @Override
    public TurnWiFiOnPref getTurnWiFiOnStartup() {
        // Reads the int code under TurnWiFiOnStartup, defaulting to the engine Wi-Fi-on-startup
        // code, and converts it with TurnWiFiOnPref.fromInt. Round trip: setWfTurnWiFiOnStartup(p)
        // stores p.value(), and this reads back fromInt of that same int.
        int turnWiFiOnStartup = getInt("TurnWiFiOnStartup", WeFiPrefsDefaults.getInstance().engine_getWiFiOnStartup());
        return TurnWiFiOnPref.fromInt(turnWiFiOnStartup);
    }

    @Override
    public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting) {
        // Calls value() on newSetting, so null throws NullPointerException; otherwise always
        // returns true.
        setInt("TurnWiFiOnStartup", newSetting.value());
        return true;
    }

    @Override
    public String getConnectivityServerUrl() {
        // Every server URL getter here returns null after logging, so callers get no URL from this
        // class.
        LOG.w("TempSettingPrefs - getConnectivityServerUrl");
        return null;
    }

    @Override
    public void setConnectivityServerUrl(String connectivyServerUrl) {
        LOG.w("TempSettingPrefs - setConnectivityServerUrl");

    }

    @Override
    public String getSocialServerUrl() {
        LOG.w("TempSettingPrefs - getSocialServerUrl");
        return null;
    }

    @Override
    public void setSocialServerUrl(String socialServerUrl) {
        LOG.w("TempSettingPrefs - setSocialServerUrl");

    }

    @Override
    public String getCrashServerUrl() {
        LOG.w("TempSettingPrefs - getCrashServerUrl");
        return null;
    }

    @Override
    public void setCrashServerUrl(String url) {
        LOG.w("TempSettingPrefs - setCrashServerUrl");

    }
    @Override
    public String getFindWifiServerUrl() {
        LOG.w("TempSettingPrefs - getFindWifiServerUrl");
        return null;
    }

    @Override
    public void setFindWifiServerUrl(String url) {
        LOG.w("TempSettingPrefs - setFindWifiServerUrl");
    }
    @Override
    public WeFiToastLevel getToastsLevel() {
        LOG.w("TempSettingPrefs - getToastsLevel");
        // Fixed NONE; setToastsLevel below does not change it.
        return WeFiToastLevel.NONE;
    }

    @Override
    public void setToastsLevel(WeFiToastLevel level) {
        LOG.w("TempSettingPrefs - setToastsLevel");
    }
    @Override
    public boolean getDiagnosticMode() {
        // Diagnostic flag under the engine key, defaulting to the engine diagnostic mode.
        return getBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), WeFiPrefsDefaults.getInstance().engine_getDiagnosticMode());
    }

    @Override
    public void setDiagnosticMode(boolean set) {
        setBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), set);
    }

    @Override
    public String getDiagnosticDurationInMinutes() {
        // Kept and returned as a String, not a number, under the engine duration key, with the
        // engine default when nothing is stored.
        return getString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), WeFiPrefsDefaults.getInstance().engine_getDiagnosticModeDuration());
    }

    @Override
    public void setDiagnosticDurationInMinutes(String duration) {
        // Stores the string as passed; this method does no parsing or range check.
        setString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), duration);
    }
    @Override
    public int getScanIntervalInSeconds() {
        // Scan interval in seconds, as an int under the engine key, defaulting to the engine scan
        // interval.
        return getInt(WeFiPrefsDefaults.engine_getScanIntervalKey(), WeFiPrefsDefaults.getInstance().engine_getScanInterval());
    }

    @Override
    public void setScanIntervalInSeconds(int scanIntervalInSeconds) {
        // This method applies no range check, so zero or negative values are passed to setInt as
        // given.
        setInt(WeFiPrefsDefaults.engine_getScanIntervalKey(), scanIntervalInSeconds);
    }
    @Override
    public void setCurInetNotif(String curInetNotif) {
        // Writes the same engine key that getCurInetNotif reads.
        setString(WeFiPrefsDefaults.engine_getInetNotifKey(), curInetNotif);
    }

    @Override
    public String getCurInetNotif() {
        // Defaults to the engine notification setting string when nothing is stored.
        String   curInetNotif = getString(WeFiPrefsDefaults.engine_getInetNotifKey(),
                WeFiPrefsDefaults.getInstance().engine_getNotificationSetting());
        return curInetNotif;
    }

    @Override
    public boolean getWeFiOnStartup() {
        // Engine key and engine default for the WeFi-on-startup flag.
        return getBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(),
                WeFiPrefsDefaults.getInstance().engine_getWefiOnStartup());
    }

    @Override
    public boolean setWeFiOnStartup(boolean on) {
        // Passes on setBoolean's own result instead of a fixed true.
        return setBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), on);
    }

    @Override
    public boolean playSound() {
        // Sound flag under the engine sound key, with the engine default.
        return getBoolean(WeFiPrefsDefaults.engine_getSoundKey(), WeFiPrefsDefaults.getInstance().engine_getSound());
    }

    @Override
    public boolean setPlaySound(boolean newState) {
        return setBoolean(WeFiPrefsDefaults.engine_getSoundKey(), newState);
    }

    @Override
    public boolean isQuitButtonWasPressed() {
        // Always false; setQuitButtonWasPressed below keeps nothing.
        LOG.w("TempSettingPrefs - isQuitButtonWasPressed");
        return false;
    }

    @Override
    public void setQuitButtonWasPressed(boolean quitButtonWasPressed) {
        LOG.w("TempSettingPrefs - setQuitButtonWasPressed");

    }


    @Override
    public ProvisionClientMode getLastClientModeRequestedByApi() {
        // An absent key reads as ACTIVE_MODE, as in the engine. The mode is stored as the enum's int code, not through
        // the monitor-mode boolean.
        int monState = getInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY, ProvisionClientMode.ACTIVE_MODE.value());
        return ProvisionClientMode.fromInt(monState);
    }

    @Override
    public void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi) {
        // Stores the enum's int code; a null mode throws when value() is called.
        setInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY, lastClientModeRequestedByApi.value());
    }
    @Override
    public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
        // With no stored code the result is fromInt of DONT_CARE's code.
        int optimizationStatus = getInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY, BatteryOptimizationStatus.DONT_CARE.value());
        return BatteryOptimizationStatus.fromInt(optimizationStatus);
    }

    @Override
    public void setLastBatteryOptRequestedByApi(
            BatteryOptimizationStatus lastBatteryOptRequestedByApi) {
        // A null status throws on value(); otherwise its int code is stored.
        setInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY, lastBatteryOptRequestedByApi.value());
    }

    @Override
    public boolean getWfAutomaticWiFiOnEnabled() {
       // Literal key, with default true.
       return getBoolean("WfAutomaticWiFiOnEnabled",true);
    }

    @Override
    public boolean setWfAutomaticWiFiOnEnabled(boolean enabled) {
        // Always returns true after storing.
        setBoolean("WfAutomaticWiFiOnEnabled",enabled);
        return true;
    }

    @Override
    public boolean getWfSwitchWiFiFavoriteLocation() {
        // The favorite-location and plugged-in switches are not stored; their getters and setters
        // all log and return false.
        LOG.w("TempSettingPrefs - getWfSwitchWiFiFavoriteLocation");
        return false;
    }

    @Override
    public boolean setWfSwitchWiFiFavoriteLocation(boolean val) {
        LOG.w("TempSettingPrefs - setWfSwitchWiFiFavoriteLocation");
        return false;
    }

    @Override
    public boolean getWfSwitchWiFiPluggedIn() {
        LOG.w("TempSettingPrefs - getWfSwitchWiFiPluggedIn");
        return false;
    }

    @Override
    public boolean setWfSwitchWiFiPluggedIn(boolean val) {
        LOG.w("TempSettingPrefs - setWfSwitchWiFiPluggedIn");
        return false;
    }

    @Override
    public int getWfSwitchWiFiSuspendMinutes() {
        // Suspend minutes as an int under a literal key, defaulting to the engine suspend minutes.
        return getInt("WfSwitchWiFiSuspendMinutes",WeFiPrefsDefaults.getInstance().engine_getSwitchWifiSuspendMinutes());
    }

    @Override
    public boolean setWfSwitchWiFiSuspendMinutes(int val) {
        // This method applies no range check; any int, negatives included, goes to setInt.
        setInt("WfSwitchWiFiSuspendMinutes", val);
        return true;
    }

    @Override
    public int getWfSwitchWiFiOnSuspendMinutesAuto() {
        // The auto on and off suspend-minute values are not stored: their getters return 0 and
        // their setters return false.
        LOG.w("TempSettingPrefs - getWfSwitchWiFiOnSuspendMinutesAuto");
        return 0;
    }

    @Override
    public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val) {
        LOG.w("TempSettingPrefs - setWfSwitchWiFiOnSuspendMinutesAuto");
        return false;
    }

    @Override
    public boolean getWfSPOCSettingEnabled() {
        // Stored under WfSPOCSettingEnabled, defaulting to the engine show-suggested-spots value.
        return getBoolean("WfSPOCSettingEnabled", WeFiPrefsDefaults.getInstance().engine_getShowSuggestedSpots());
    }

    @Override
    public void setWfSPOCSettingEnabled(boolean suggestOffload) {
        // Void, unlike most stored setters here, so callers get no status back.
        setBoolean("WfSPOCSettingEnabled", suggestOffload);
    }

    @Override
    public int getWfBehaviorFileMaxItems() {
        // The behavior-file limits are not stored: their getters return 0 and their setters return
        // false.
        LOG.w("TempSettingPrefs - getWfBehaviorFileMaxItems");
        return 0;
    }

    @Override
    public boolean setWfBehaviorFileMaxItems(int val) {
        LOG.w("TempSettingPrefs - setWfBehaviorFileMaxItems");
        return false;
    }

    @Override
    public int getWfBehaviorFileAlmostFullPercent() {
        LOG.w("TempSettingPrefs - getWfBehaviorFileAlmostFullPercent");
        return 0;
    }

    @Override
    public boolean setWfBehaviorFileAlmostFullPercent(int val) {
        LOG.w("TempSettingPrefs - setWfBehaviorFileAlmostFullPercent");
        return false;
    }

    @Override
    public int getWfSwitchWiFiOffSuspendMinutesAuto() {
        LOG.w("TempSettingPrefs - getWfSwitchWiFiOffSuspendMinutesAuto");
        return 0;
    }

    @Override
    public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val) {
        LOG.w("TempSettingPrefs - setWfSwitchWiFiOffSuspendMinutesAuto");
        return false;
    }

    @Override
    public int getWfWifiNotMovingSeconds() {
        // The not-moving, exhaustion, battery and distance thresholds from here to
        // getWfWifiMetersFromAutoOff all log and return 0 from getters and false from setters.
        LOG.w("TempSettingPrefs - getWfWifiNotMovingSeconds");
        return 0;
    }

    @Override
    public boolean setWfWifiNotMovingSeconds(int val) {
        LOG.w("TempSettingPrefs - setWfWifiNotMovingSeconds");
        return false;
    }

    @Override
    public int getWfWifiNotMovingMeters() {
        LOG.w("TempSettingPrefs - getWfWifiNotMovingMeters");
        return 0;
    }

    @Override
    public boolean setWfWifiNotMovingMeters(int val) {
        LOG.w("TempSettingPrefs - setWfWifiNotMovingMeters");
        return false;
    }

    @Override
    public int getWfWifiSecondsAfterExhausted() {
        LOG.w("TempSettingPrefs - getWfWifiSecondsAfterExhausted");
        return 0;
    }

    @Override
    public boolean setWfWifiSecondsAfterExhausted(int val) {
        LOG.w("TempSettingPrefs - setWfWifiSecondsAfterExhausted");
        return false;
    }

    @Override
    public int getWfWifiMinBatteryWhileCharging() {
        LOG.w("TempSettingPrefs - getWfWifiMinBatteryWhileCharging");
        return 0;
    }

    @Override
    public boolean setWfWifiMinBatteryWhileCharging(int val) {
        LOG.w("TempSettingPrefs - setWfWifiMinBatteryWhileCharging");
        return false;
    }

    @Override
    public int getWfWifiMinBatteryWhileNotCharging() {
        LOG.w("TempSettingPrefs - getWfWifiMinBatteryWhileNotCharging");
        return 0;
    }

    @Override
    public boolean setWfWifiMinBatteryWhileNotCharging(int val) {
        LOG.w("TempSettingPrefs - setWfWifiMinBatteryWhileNotCharging");
        return false;
    }

    @Override
    public int getWfWifiMetersFromAutoOff() {
        LOG.w("TempSettingPrefs - getWfWifiMetersFromAutoOff");
        return 0;
    }

    @Override
    public boolean setWfWifiMetersFromAutoOff(int val) {
        LOG.w("TempSettingPrefs - setWfWifiMetersFromAutoOff");
        return false;
    }

    @Override
    public int getWfShowOpenNetworkNotif() {
        // The four notification ints share one pattern: a literal key named after the getter, read
        // with an engine default and written by a setter that always returns true.
        return getInt("WfShowOpenNetworkNotif",WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworksAvlNotification());
    }

    @Override
    public boolean setWfShowOpenNetworkNotif(int toShow) {
        setInt("WfShowOpenNetworkNotif", toShow);
        return true;
    }

    @Override
    public int getWfShowOpnNetworkNotif() {
        // Uses a different key from WfShowOpenNetworkNotif despite the similar name, so the two
        // are read and written independently.
        return getInt("WfShowOpnNetworkNotif",WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworksAvlNotification());
    }

    @Override
    public boolean setWfShowOpnNetworkNotif(int toShow) {
        setInt("WfShowOpnNetworkNotif", toShow);
        return true;
    }

    @Override
    public int getWfShowCaptiveNetworkNotif() {
        return getInt("WfShowCaptiveNetworkNotif",WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworksAvlNotification());
    }

    @Override
    public boolean setWfShowCaptiveNetworkNotif(int toShow) {
        setInt("WfShowCaptiveNetworkNotif", toShow);
        return true;
    }

    @Override
    public int getWfShowConnectedWiFiNotif() {
       return getInt("WfShowConnectedWiFiNotif",WeFiPrefsDefaults.getInstance().engine_getShowConnectedWiFiNotification());
    }

    @Override
    public boolean setWfShowConnectedWiFiNotif(int toShow) {
        setInt("WfShowConnectedWiFiNotif", toShow);
        return true;
    }

    @Override
    public int getWfShowUgmNotif() {
        // The UGM notification value is not stored: 0 here, and false from the setter.
        LOG.w("TempSettingPrefs - getWfShowUgmNotif");
        return 0;
    }

    @Override
    public boolean setWfShowUgmNotif(int toShow) {
        LOG.w("TempSettingPrefs - setWfShowUgmNotif");
        return false;
    }

    @Override
    public boolean getShowManuallyConnectionNotif() {
        // Literal key, with default true.
        return getBoolean("ShowManuallyConnectionNotif",true);
    }

    @Override
    public boolean setShowManuallyConnectionNotif(boolean show) {
        // Always returns true after storing.
        setBoolean("ShowManuallyConnectionNotif", show);
        return true;
    }

    @Override
    public boolean getShowCredentialsDialog() {
        // The credential-dialog, UGM-dialog and UGM-enabled flags are not stored and always read
        // as false.
        LOG.w("TempSettingPrefs - getShowCredentialsDialog");
        return false;
    }

    @Override
    public void setShowCredentialsDialog(boolean toShow) {
        LOG.w("TempSettingPrefs - setShowCredentialsDialog");

    }

    @Override
    public boolean getShowUGMDialogForUserProfiles() {
        LOG.w("TempSettingPrefs - getShowUGMDialogForUserProfiles");
        return false;
    }

    @Override
    public boolean getUgmEnabled() {
        LOG.w("TempSettingPrefs - getUgmEnabled");
        return false;
    }

    @Override
    public int getWfUxtCreationInterval() {
        // The UXT and clear-notification intervals are not stored: their getters return 0 and
        // their setters return false.
        LOG.w("TempSettingPrefs - getWfUxtCreationInterval");
        return 0;
    }

    @Override
    public boolean setWfUxtCreationInterval(int minutes) {
        LOG.w("TempSettingPrefs - setWfUxtCreationInterval");
        return false;
    }

    @Override
    public int getWfClearNotificationInterval() {
        LOG.w("TempSettingPrefs - getWfClearNotificationInterval");
        return 0;
    }

    @Override
    public boolean setWfClearNotificationInterval(int minutes) {
        LOG.w("TempSettingPrefs - getWfClearNotificationInterval");
        return false;
    }

    @Override
    public int getWfServerTalkAlwaysTalk() {
        // Server-talk values and behavior session minutes are not stored: their getters return 0
        // and their setters return false.
        LOG.w("TempSettingPrefs - getWfServerTalkAlwaysTalk");
        return 0;
    }

    @Override
    public boolean setWfServerTalkAlwaysTalk(int serverTalkAlwaysTalk) {
        LOG.w("TempSettingPrefs - setWfServerTalkAlwaysTalk");
        return false;
    }

    @Override
    public int getWfServerTalkOnLocationChange() {
        LOG.w("TempSettingPrefs - getWfServerTalkOnLocationChange");
        return 0;
    }

    @Override
    public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange) {
        LOG.w("TempSettingPrefs - setWfServerTalkOnLocationChange");
        return false;
    }

    @Override
    public int getWfServerTalkOnFirstLocation() {
        LOG.w("TempSettingPrefs - getWfServerTalkOnFirstLocation");
        return 0;
    }

    @Override
    public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation) {
        LOG.w("TempSettingPrefs - setWfServerTalkOnFirstLocation");
        return false;
    }

    @Override
    public int getWfBehaviorMaxSeesionMinutes() {
        LOG.w("TempSettingPrefs - getWfBehaviorMaxSeesionMinutes");
        return 0;
    }

    @Override
    public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) {
        LOG.w("TempSettingPrefs - getWfBehaviorMaxSeesionMinutes");
        return false;
    }

    @Override
    public boolean getWfServiceDetactionExtraLogs() {
        // The extra-logs flag is not stored; setProperty routes two tags to the setter below, and
        // both leave this at false.
        LOG.w("TempSettingPrefs - getWfServiceDetactionExtraLogs");
        return false;
    }

    @Override
    public boolean setWfServiceDetactionExtraLogs(boolean newValue) {
        LOG.w("TempSettingPrefs - setWfServiceDetactionExtraLogs");
        return false;
    }

    @Override
    public boolean getEnableQuitMenu() {
        // The quit-menu and wake-up notification flags read as false, and their setters only log.
        LOG.w("TempSettingPrefs - getEnableQuitMenu");
        return false;
    }

    @Override
    public void setEnableQuitMenu(boolean newVal) {
        LOG.w("TempSettingPrefs - setEnableQuitMenu");
    }

    @Override
    public boolean getShowWakeupWifiDisabledNotif() {
        LOG.w("TempSettingPrefs - getShowWakeupWifiDisabledNotif");
        return false;
    }

    @Override
    public void setshowWakeupWifiDisabledNotif(boolean toShow) {
        LOG.w("TempSettingPrefs - setshowWakeupWifiDisabledNotif");
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOn() {
        // Traffic timeouts are not stored: 0 from the getters and false from the setters.
        LOG.w("TempSettingPrefs - getTrafficMeasureTimeoutScreenOn");
        return 0;
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOn(int timeout) {
        LOG.w("TempSettingPrefs - setTrafficMeasureTimeoutScreenOn");
        return false;
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOff() {
        LOG.w("TempSettingPrefs - getTrafficMeasureTimeoutScreenOff");
        return 0;
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOff(int timeout) {
        LOG.w("TempSettingPrefs - setTrafficMeasureTimeoutScreenOff");
        return false;
    }

    @Override
    public boolean getSendCrossInternalLogs() {
        // Returns false; setProperty never calls setSendCrossInternalLogs.
        LOG.w("TempSettingPrefs - getSendCrossInternalLogs");
        return false;
    }

    @Override
    public boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs) {
        LOG.w("TempSettingPrefs - setSendCrossInternalLogs");
        return false;
    }
    @Override
    public NotificationPref getNotifPref() {
        // Returns null, so a caller must check for null before using the NotificationPref.
        LOG.w("TempSettingPrefs - getNotifPref");
        return null;
    }

    @Override
    public String getWelcomeMessageSsids() {
        // Welcome-message SSIDs are not stored, so null is returned whatever was set.
        LOG.w("TempSettingPrefs - getWelcomeMessageSsids");
        return null;
    }

    @Override
    public void setWelcomeMessageSsids(String ssids) {
        LOG.w("TempSettingPrefs - setWelcomeMessageSsids");

    }
    @Override
    public String getWefiVersion() {
        // Both version getters return null.
        LOG.w("TempSettingPrefs - getWefiVersion");
        return null;
    }

    @Override
    public String getCrossVersion() {
        LOG.w("TempSettingPrefs - getCrossVersion");
        return null;
    }
    @Override
    public int getWfWifiWorseLookupAccuracyMeters() {
        // The lookup and marking radius, accuracy, predefined-support and bandwidth values below
        // are not stored: int getters return 0, getWfWifiLookupRadiusMode returns null, and
        // setters only log.
        LOG.w("TempSettingPrefs - getWfWifiWorseLookupAccuracyMeters");
        return 0;
    }

    @Override
    public void setWfWifiWorseLookupAccuracyMeters(
            int wfWifiWorseLookupAccuracyMeters) {
        LOG.w("TempSettingPrefs - setWfWifiWorseLookupAccuracyMeters");

    }

    @Override
    public int getWfWifiMarkingRadiusMeters() {
        LOG.w("TempSettingPrefs - getWfWifiMarkingRadiusMeters");
        return 0;
    }

    @Override
    public void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters) {
        LOG.w("TempSettingPrefs - setWfWifiMarkingRadiusMeters");

    }

    @Override
    public String getWfWifiLookupRadiusMode() {
        LOG.w("TempSettingPrefs - getWfWifiLookupRadiusMode");
        return null;
    }

    @Override
    public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode) {
        LOG.w("TempSettingPrefs - setWfWifiLookupRadiusMode");

    }

    @Override
    public int getWfWifiLookupRadiusMeters() {
        LOG.w("TempSettingPrefs - getWfWifiLookupRadiusMeters");
        return 0;
    }

    @Override
    public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters) {
        LOG.w("TempSettingPrefs - setWfWifiLookupRadiusMeters");

    }

    @Override
    public int getWfWifiSupportPredefined() {
        LOG.w("TempSettingPrefs - getWfWifiSupportPredefined");
        return 0;
    }

    @Override
    public void setWfWifiSupportPredefined(int wfWifiSupportPredefined) {
        LOG.w("TempSettingPrefs - setWfWifiSupportPredefined");

    }

    @Override
    public int getWfBandwidthRssi() {
        LOG.w("TempSettingPrefs - getWfBandwidthRssi");
        return 0;
    }

    @Override
    public void setWfBandwidthRssi(int wfBandwidthRssi) {
        LOG.w("TempSettingPrefs - setWfBandwidthRssi");

    }

    @Override
    public int getWfWifiWorseMarkAccuracyMeters() {
        LOG.w("TempSettingPrefs - getWfWifiWorseMarkAccuracyMeters");
        return 0;
    }

    @Override
    public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters) {
        LOG.w("TempSettingPrefs - setWfWifiWorseMarkAccuracyMeters");

    }
    @Override
    public int getBatteryThresholdForMonitor() {
        // The battery threshold is not stored and always reads 0.
        LOG.w("TempSettingPrefs - getBatteryThresholdForMonitor");
        return 0;
    }

    @Override
    public void setBatteryThresholdForMonitor(int batteryLevel) {
        LOG.w("TempSettingPrefs - setBatteryThresholdForMonitor");

    }

    @Override
    public ClientModeSettings getCurrentClientModeSettings() {
        // Returns null; setCurrentClientModeSettings keeps nothing.
        LOG.w("TempSettingPrefs - getCurrentClientModeSettings");
        return null;
    }

    @Override
    public void setCurrentClientModeSettings(ClientModeSettings settings) {
        LOG.w("TempSettingPrefs - setCurrentClientModeSettings");

    }

    @Override
    public int getWfCarrierCustomization() {
        // The carrier customization values from here to the permitted-cells pair are not stored;
        // int getters return 0, String getters return an empty string rather than null, and
        // setters only log.
        LOG.w("TempSettingPrefs - getWfCarrierCustomization");
        return 0;
    }

    @Override
    public void setWfCarrierCustomization(int wfCarrierCustomization) {
        LOG.w("TempSettingPrefs - setWfCarrierCustomization");

    }

    @Override
    public int getWfCarrierCustomizationPlmn() {
        LOG.w("TempSettingPrefs - getWfCarrierCustomizationPlmn");
        return 0;
    }

    @Override
    public void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn) {
        LOG.w("TempSettingPrefs - setWfCarrierCustomizationPlmn");

    }

    @Override
    public int getWfCarrierCustomizationCellIdMin() {
        LOG.w("TempSettingPrefs - getWfCarrierCustomizationCellIdMin");
        return 0;
    }

    @Override
    public void setWfCarrierCustomizationCellIdMin(
            int wfCarrierCustomizationCellIdMin) {
        LOG.w("TempSettingPrefs - setWfCarrierCustomizationCellIdMin");

    }

    @Override
    public int getWfCarrierCustomizationCellIdMax() {
        LOG.w("TempSettingPrefs - getWfCarrierCustomizationCellIdMax");
        return 0;
    }

    @Override
    public void setWfCarrierCustomizationCellIdMax(
            int wfCarrierCustomizationCellIdMax) {
        LOG.w("TempSettingPrefs - setWfCarrierCustomizationCellIdMax");

    }

    @Override
    public int getWfApSelectCarrierCustomization() {
        LOG.w("TempSettingPrefs - getWfApSelectCarrierCustomization");
        return 0;
    }

    @Override
    public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization) {
        LOG.w("TempSettingPrefs - setWfApSelectCarrierCustomization");

    }

    @Override
    public String getWfApSelectCarrierProhibitedSsids() {
        LOG.w("TempSettingPrefs - getWfApSelectCarrierProhibitedSsids");
        return "";
    }

    @Override
    public void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids) {
        LOG.w("TempSettingPrefs - setWfApSelectCarrierProhibitedSsids");

    }

    @Override
    public String getWfServerTalkPermittedCells() {
        LOG.w("TempSettingPrefs - getWfServerTalkPermittedCells");
        return "";
    }

    @Override
    public void setWfServerTalkPermittedCells(String permittedCells) {
        LOG.w("TempSettingPrefs - setWfServerTalkPermittedCells");

    }
	@Override
	public int getWfForceTalkMinTimeSecs() {
        // Always 0; the setter only logs.
        LOG.w("TempSettingPrefs - getWfForceTalkMinTimeSecs");
		return 0;
	}

	@Override
	public void setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs) {
        LOG.w("TempSettingPrefs - setWfForceTalkMinTimeSecs");
	}
     @Override
    public ProvisionClientMode getServerProvisionClientMode() {
        // Fixed DONT_CARE, read from no storage and not logged; it does not follow monitorMode or
        // the last client mode requested by API.
        return ProvisionClientMode.DONT_CARE;
    }
    @Override
    public boolean getWfCarrierAutomaticWiFiOnEnabled() {
        // Literal key, with default true; the static block writes this value when the class loads.
        return getBoolean("WfCarrierAutomaticWiFiOnEnabled",true);
    }

    /**
     * Within this class only the static block calls this setter; neither setProperty nor
     * updateAllsettings writes this key.
     */
    public void setWfCarrierAutomaticWiFiOnEnabled(boolean newval) {
        setBoolean("WfCarrierAutomaticWiFiOnEnabled",newval);
    }

    @Override
    protected String getPrefFileName() {
        // Supplies the file name constant to the Prefs base class through this override.
        return TEMP_SETTING_PREFS_FILE_NAME;
    }
}
