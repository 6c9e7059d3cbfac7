/*
 * Holds one flat snapshot of SDK configuration on top of the fields inherited from WeANDSFSetting,
 * and can be passed between Android components as a Parcelable. The configuration covers logging,
 * the watchdog, server endpoints, toast and notification switches, Wi-Fi auto-switch thresholds,
 * server-talk rules and carrier customization. Callers fill an instance through the setters, read
 * it through the getters and log it through toString, which prints the superclass text followed by
 * most fields declared here. Rebuilding from a Parcel goes from CREATOR to the private constructor
 * to readFromParcel. Setters store values exactly as given, with no range or null checks, so any
 * validation is left to the code that consumes these values.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.sdk.common.connectivity.ClientModeSettings;

/**
 * Subclasses WeANDSFSetting, so both toString and Parcel reading layer this class's values after
 * the superclass's own. Any field added here has to be written and read in matching order for a
 * Parcel round trip to restore it.
 */
public class WeFiSettingsData extends WeANDSFSetting implements Parcelable
{
	private boolean m_watchdogEnable; // enable watchdog process
	private boolean m_watchdogAlarmEnable; // enable watchdog alarm
	/**
	 * Both log levels are plain ints with no range enforced here. toString labels them logLevelStr
	 * and crossLogLevelStr even though it prints them as numbers.
	 */
	private int m_logLevel;
	private int m_crossLogLevel;
	private boolean m_cpUseExternalStorage;
	private int m_maxProfiles;
	private boolean m_useZipedFileLogger;
	/**
	 * Enum-typed settings such as this one stay null until their setter is called, because the
	 * public constructor assigns nothing.
	 */
	private TurnWiFiOnPref m_turnWifiOn;

	/**
	 * Server endpoints are raw strings that nothing in this class parses or checks. An unset
	 * endpoint prints as null in toString.
	 */
	private String m_connectivityServerUrl;
	private String m_socialServerUrl;
	private String m_crashServerUrl;
	private String m_findWifiServerUrl;
	
	// Toast level
	private WeFiToastLevel m_toastLevel;
	
	// Diagnostic mode
	private boolean m_diagnosticModeEnable;
	/**
	 * The duration is kept as a String even though it counts minutes. A caller needing a number
	 * must parse it and handle null or non-numeric text itself.
	 */
	private String m_diagnosticDurationInMinutes;
	
	// Scan interval in seconds
	private int m_scanIntervalInSeconds;

	private String m_curInetNotif;
	private boolean m_weFiOnStartup;	// when connectivity app starts, WeFi will be ON if true
	
	/**
	 * Starts false on a new instance and changes only through setQuitButtonWasPressed.
	 */
	private boolean m_quitButtonWasPressed;
	
	/**
	 * Two ProvisionClientMode values are kept: this one, and m_serverProvisionClientMode further
	 * down. They are set independently, and nothing here reconciles them.
	 */
	private ProvisionClientMode m_lastClientModeRequestedByApi;
	private BatteryOptimizationStatus m_lastBatteryOptRequestedByApi;
	private int m_batteryThresholdForMonitor;
	/**
	 * The setter stores whatever reference it is given, and toString does not print this field.
	 */
	private ClientModeSettings m_currentClientModeSettings;

	private boolean m_playSound;
	public boolean getPlaySound() { return m_playSound; }
	public void setPlaySound(boolean val) { m_playSound = val; }

	public boolean isQuitButtonWasPressed() {
		return m_quitButtonWasPressed;
	}

	/**
	 * The parameter has the same name as the field, so this. is what makes the assignment reach
	 * the field. Without it the parameter would be assigned to itself and the field would never
	 * change.
	 */
	public void setQuitButtonWasPressed(boolean m_quitButtonWasPressed) {
		this.m_quitButtonWasPressed = m_quitButtonWasPressed;
	}
	
	/**
	 * The Wf switches and thresholds below are only stored and printed by this class; acting on
	 * them is up to the code that reads them.
	 */
	private boolean m_WfAutomaticWiFiOnEnabled;
	private boolean m_WfSwitchWiFiFavoriteLocation;
	private boolean m_WfSwitchWiFiPluggedIn;
	/**
	 * The general suspend duration and the automatic on and off durations are three separate
	 * fields. No bound is applied, so zero or negative values pass through unchanged.
	 */
	private int m_WfSwitchWiFiSuspendMinutes;
	private int m_WfSwitchWiFiOnSuspendMinutesAuto;
	private boolean m_WfSPOCSettingEnabled;
	private int m_WfBehaviorFileMaxItems;
	private int m_WfBehaviorFileAlmostFullPercent;
	private int m_WfSwitchWiFiOffSuspendMinutesAuto;
	private int m_WfWifiNotMovingSeconds;
	private int m_WfWifiNotMovingMeters;
	private int m_WfWifiSecondsAfterExhausted;
	/**
	 * The charging and not-charging minimums are stored independently, and nothing here checks
	 * them against each other or against a 0 to 100 range.
	 */
	private int m_WfWifiMinBatteryWhileCharging;
	private int m_WfWifiMinBatteryWhileNotCharging;
	private int m_WfWifiMetersFromAutoOff;
	
	// Whether network notifications are shown
	private int m_wfShowOpenNetworkNotif;
	/**
	 * m_wfShowOpenNetworkNotif and m_wfShowOpnNetworkNotif are separate fields with separate
	 * accessor pairs, so setting one leaves the other untouched. Neither is printed by toString.
	 */
	private int m_wfShowOpnNetworkNotif;
	private int m_wfShowCaptiveNetworkNotif;
	
	// Whether the connected wifi notification is shown
	private int m_wfShowConnectedWiFiNotif;
	
	// Whether the ugm notification is shown
	private int m_wfShowUgmNotif;
	
	private boolean m_showManuallyConnectionNotif;
	
	/**
	 * Read and written through getShowUGMDialogForUserProfiles and
	 * setShowUGMDialogForUserProfiles, whose names differ from this field's name.
	 */
	private boolean m_showUgmDialog;
	private boolean m_ugmEnabled;
	
	/**
	 * Stored as one String. This class defines no format or splitting for it, and toString does
	 * not print it.
	 */
	private String m_welcomeMessageSsids;
	
	// Min interval between showing new UXTs
	private int m_wfUxtCreationInterval;
	
	// Min interval between displaying location notifications
	private int m_wfClearNotificationInterval;
	
	/**
	 * These three server-talk switches are ints rather than booleans, so any value is accepted.
	 * What each value means is decided by the code that reads them.
	 */
	private int m_wfServerTalkAlwaysTalk;
	private int m_wfServerTalkOnLocationChange;
	private int m_wfServerTalkOnFirstLocation;
	
	private int m_wfForceTalkMinTimeSecs;
	
	// Maximum session length in minutes
	private int m_wfBehaviorMaxSeesionMinutes;
	
	// Additional LOG in Android Service Detection
	private boolean m_WfServiceDetactionExtraLogs;
	
	private int m_wfWifiWorseLookupAccuracyMeters;
	
	// For marking.
	private int m_wfWifiWorseMarkAccuracyMeters;
	
	private int m_wfWifiMarkingRadiusMeters;
	
	/**
	 * Unlike the numeric lookup settings around it this mode is a String, and it prints as null
	 * until set.
	 */
	private String m_wfWifiLookupRadiusMode;
	
	private int m_wfWifiLookupRadiusMeters;
	
	private int m_wfWifiSupportPredefined;
	
	// WiFi scanning. 
	private int m_wfBandwidthRssi;
	
	private int m_wfCarrierCustomization;
	private int m_wfCarrierCustomizationPlmn;
	/**
	 * The cell id minimum and maximum are stored separately, and nothing checks that the minimum
	 * does not exceed the maximum.
	 */
	private int m_wfCarrierCustomizationCellIdMin;
	private int m_wfCarrierCustomizationCellIdMax;

	private int m_wfApSelectCarrierCustomization;
	/**
	 * Kept as a single String with no format or parsing defined in this class.
	 */
	private String m_wfApSelectCarrierProhibitedSsids;
	
	// Cells in which talking to the server is permitted
	private String m_wfServerTalkPermittedCells;

	private boolean m_showCredentialsDialog;
	private boolean m_enableQuitMenu;
	private ProvisionClientMode m_serverProvisionClientMode;
	private boolean m_showWakeupWifiDisabledNotif;
	
	private String m_wefiVersion;
	private String m_crossVersion;
	private boolean m_sendCrossInternalLogs;
	
	/**
	 * The screen-on and screen-off timeouts are separate ints, and neither appears in toString.
	 */
	private int m_trafficMeasureTimeoutScreenOn;
	private int m_trafficMeasureTimeoutScreenOff;
	private boolean m_WfCarrierAutomaticWiFiOnEnabled;

	public boolean isWatchdogEnable() {
		return m_watchdogEnable;
	}

	public void setWatchdogEnable(boolean value) {
		this.m_watchdogEnable = value;
	}

	public boolean isWatchdogAlarmEnable() {
		return m_watchdogAlarmEnable;
	}

	public void setWatchdogAlarmEnable(boolean value) {
		this.m_watchdogAlarmEnable = value;
	}

	/**
	 * Returns the stored int unchanged; if no setter has been called it is 0.
	 */
	public int getLogLevel() {
		return m_logLevel;
	}

	public void setLogLevel(int value) {
		this.m_logLevel = value;
	}
	
	public int getCrossLogLevel() {
		return m_crossLogLevel;
	}

	public void setCrossLogLevel(int value) {
		this.m_crossLogLevel = value;
	}
	
	public boolean isCpUseExternalStorage() {
		return m_cpUseExternalStorage;
	}

	public void setCpUseExternalStorage(boolean value) {
		this.m_cpUseExternalStorage = value;
	}
	
	/**
	 * An int limit stored without bounds, so zero or negative values are kept as given.
	 */
	public int getMaxProfiles() {
		return m_maxProfiles;
	}

	public void setMaxProfiles(int value) {
		this.m_maxProfiles = value;
	}
	
	public boolean isUseZipedFileLogger() {
		return m_useZipedFileLogger;
	}

	public void setUseZipedFileLogger(boolean value) {
		this.m_useZipedFileLogger = value;
	}
	
	/**
	 * Returns null on a freshly constructed instance until setTurnWifiOn is called.
	 */
	public TurnWiFiOnPref getTurnWifiOn() {
		return m_turnWifiOn;
	}

	public void setTurnWifiOn(TurnWiFiOnPref value) {
		this.m_turnWifiOn = value;
	}
	
	public String getConnectivityServerUrl() {
		return m_connectivityServerUrl;
	}
	
	/**
	 * Stores the string as given; an empty or null URL is accepted.
	 */
	public void setConnectivityServerUrl(String connectivyServerUrl) {
		this.m_connectivityServerUrl = connectivyServerUrl;
	}
	
	public String getSocialServerUrl() {
		return m_socialServerUrl;
	}
	
	public void setSocialServerUrl(String socialServerUrl) {
		this.m_socialServerUrl = socialServerUrl;
	}
	
	public String getCrashServerUrl() {
		return m_crashServerUrl;
	}
	
	public void setCrashServerUrl(String crashServerUrl) {
		this.m_crashServerUrl = crashServerUrl;
	}

	/**
	 * The accessor pair is named ToastsLevel while the field is m_toastLevel, and the setter's
	 * parameter is called enableToast. Search by the accessor names when tracing uses.
	 */
	public WeFiToastLevel getToastsLevel()
	{
		return m_toastLevel;
	}
	
	public void setToastsLevel(WeFiToastLevel enableToast) 
	{
		this.m_toastLevel = enableToast;
	}
	
	public boolean isDiagnosticModeEnable() {
		return m_diagnosticModeEnable;
	}
	
	public void setDiagnosticModeEnable(boolean diagnosticModeEnable) {
		this.m_diagnosticModeEnable = diagnosticModeEnable;
	}
	
	public String getDiagnosticDurationInMinutes() {
		return m_diagnosticDurationInMinutes;
	}
	
	/**
	 * Stores the text without parsing it, so a value that is not a number is only noticed wherever
	 * it is later read.
	 */
	public void setDiagnosticDurationInMinutes(String diagnosticDurationInMinutes) {
		this.m_diagnosticDurationInMinutes = diagnosticDurationInMinutes;
	}
	
	/**
	 * Plain int storage; nothing enforces a minimum, so a 0 interval is held like any other value.
	 */
	public int getScanIntervalInSeconds() {
		return m_scanIntervalInSeconds;
	}
	
	public void setScanIntervalInSeconds(int scanIntervalInSeconds) {
		this.m_scanIntervalInSeconds = scanIntervalInSeconds;
	}
	
	public String getFindWifiServerUrl() {
		return m_findWifiServerUrl;
	}
	
	public void setFindWifiServerUrl(String findWifiServerUrl) {
		this.m_findWifiServerUrl = findWifiServerUrl;
	}

	public String getCurInetNotif() { return m_curInetNotif; }
	public void setCurInetNotif(String val) { m_curInetNotif = val; }
	
	/**
	 * Boolean accessors here use both get and is prefixes, for example getWeFiOnStartup next to
	 * isWatchdogEnable, so check the exact name when calling.
	 */
	public boolean getWeFiOnStartup() { return m_weFiOnStartup; }
	public void setWeFiOnStartup(boolean curOnStartup) {m_weFiOnStartup = curOnStartup; }
	
	public boolean getWfAutomaticWiFiOnEnabled() {
		return m_WfAutomaticWiFiOnEnabled;
	}
	public void setWfAutomaticWiFiOnEnabled(boolean WfAutomaticWiFiOnEnabled) {
		this.m_WfAutomaticWiFiOnEnabled = WfAutomaticWiFiOnEnabled;
	}
	
	public boolean getWfSwitchWiFiFavoriteLocation() {
		return m_WfSwitchWiFiFavoriteLocation;
	}
	public void setWfSwitchWiFiFavoriteLocation(boolean WfSwitchWiFiFavoriteLocation) {
		this.m_WfSwitchWiFiFavoriteLocation = WfSwitchWiFiFavoriteLocation;
	}
	
	public boolean getWfSwitchWiFiPluggedIn() {
		return m_WfSwitchWiFiPluggedIn;
	}
	public void setWfSwitchWiFiPluggedIn(boolean WfSwitchWiFiPluggedIn) {
		this.m_WfSwitchWiFiPluggedIn = WfSwitchWiFiPluggedIn;
	}

	public int getWfSwitchWiFiSuspendMinutes() {
		return m_WfSwitchWiFiSuspendMinutes;
	}

	public void setWfSwitchWiFiSuspendMinutes(int WfSwitchWiFiSuspendMinutes) {
		this.m_WfSwitchWiFiSuspendMinutes = WfSwitchWiFiSuspendMinutes;
	}

	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		return m_WfSwitchWiFiOnSuspendMinutesAuto;
	}

	/**
	 * The parameter again shadows the field, so this. is required. The same holds for the setters
	 * taking the not-moving, exhausted, battery, meters-from-auto-off, Opn-notification and
	 * clear-interval parameters below.
	 */
	public void setWfSwitchWiFiOnSuspendMinutesAuto(int m_WfSwitchWiFiOnSuspendMinutesAuto) {
		this.m_WfSwitchWiFiOnSuspendMinutesAuto = m_WfSwitchWiFiOnSuspendMinutesAuto;
	}

	public boolean getWfSPOCSettingEnabled() {
		return m_WfSPOCSettingEnabled;
	}
	public void setWfSPOCSettingEnabled(boolean WfSPOCSettingEnabled) {
		this.m_WfSPOCSettingEnabled = WfSPOCSettingEnabled;
	}

	/**
	 * Max items and the almost-full percent are independent values. Nothing ties the percent to
	 * the 0 to 100 range or to the item count.
	 */
	public int getWfBehaviorFileMaxItems() {
		return m_WfBehaviorFileMaxItems;
	}

	public void setWfBehaviorFileMaxItems(int WfBehaviorFileMaxItems) {
		this.m_WfBehaviorFileMaxItems = WfBehaviorFileMaxItems;
	}

	public int getWfBehaviorFileAlmostFullPercent() {
		return m_WfBehaviorFileAlmostFullPercent;
	}

	public void setWfBehaviorFileAlmostFullPercent(int WfBehaviorFileAlmostFullPercent) {
		this.m_WfBehaviorFileAlmostFullPercent = WfBehaviorFileAlmostFullPercent;
	}

	public int getWfSwitchWiFiOffSuspendMinutesAuto() {
		return m_WfSwitchWiFiOffSuspendMinutesAuto;
	}

	public void setWfSwitchWiFiOffSuspendMinutesAuto(int m_WfSwitchWiFiOffSuspendMinutesAuto) {
		this.m_WfSwitchWiFiOffSuspendMinutesAuto = m_WfSwitchWiFiOffSuspendMinutesAuto;
	}

	public int getWfWifiNotMovingSeconds() {
		return m_WfWifiNotMovingSeconds;
	}

	public void setWfWifiNotMovingSeconds(int m_WfWifiNotMovingSeconds) {
		this.m_WfWifiNotMovingSeconds = m_WfWifiNotMovingSeconds;
	}

	public int getWfWifiNotMovingMeters() {
		return m_WfWifiNotMovingMeters;
	}

	public void setWfWifiNotMovingMeters(int m_WfWifiNotMovingMeters) {
		this.m_WfWifiNotMovingMeters = m_WfWifiNotMovingMeters;
	}

	public int getWfWifiSecondsAfterExhausted() {
		return m_WfWifiSecondsAfterExhausted;
	}

	public void setWfWifiSecondsAfterExhausted(int m_WfWifiSecondsAfterExhausted) {
		this.m_WfWifiSecondsAfterExhausted = m_WfWifiSecondsAfterExhausted;
	}

	public int getWfWifiMinBatteryWhileCharging() {
		return m_WfWifiMinBatteryWhileCharging;
	}

	public void setWfWifiMinBatteryWhileCharging(int m_WfWifiMinBatteryWhileCharging) {
		this.m_WfWifiMinBatteryWhileCharging = m_WfWifiMinBatteryWhileCharging;
	}

	public int getWfWifiMinBatteryWhileNotCharging() {
		return m_WfWifiMinBatteryWhileNotCharging;
	}

	public void setWfWifiMinBatteryWhileNotCharging(int m_WfWifiMinBatteryWhileNotCharging) {
		this.m_WfWifiMinBatteryWhileNotCharging = m_WfWifiMinBatteryWhileNotCharging;
	}

	public int getWfWifiMetersFromAutoOff() {
		return m_WfWifiMetersFromAutoOff;
	}

	public void setWfWifiMetersFromAutoOff(int m_WfWifiMetersFromAutoOff) {
		this.m_WfWifiMetersFromAutoOff = m_WfWifiMetersFromAutoOff;
	}

	public int getWfShowOpenNetworkNotif() {
		return m_wfShowOpenNetworkNotif;
	}

	public void setWfShowOpenNetworkNotif(int wfShowOpenNetworkNotif) {
		this.m_wfShowOpenNetworkNotif = wfShowOpenNetworkNotif;
	}

	/**
	 * These accessors touch only the Opn variant, never m_wfShowOpenNetworkNotif.
	 */
	public int getWfShowOpnNetworkNotif() {
		return m_wfShowOpnNetworkNotif;
	}

	public void setWfShowOpnNetworkNotif(int m_wfShowOpnNetworkNotif) {
		this.m_wfShowOpnNetworkNotif = m_wfShowOpnNetworkNotif;
	}

	public int getWfShowCaptiveNetworkNotif() {
		return m_wfShowCaptiveNetworkNotif;
	}

	public void setWfShowCaptiveNetworkNotif(int wfShowCaptiveNetworkNotif) {
		this.m_wfShowCaptiveNetworkNotif = wfShowCaptiveNetworkNotif;
	}

	public int getWfShowConnectedWiFiNotif() {
		return m_wfShowConnectedWiFiNotif;
	}

	public void setWfShowConnectedWiFiNotif(int toShow) {
		this.m_wfShowConnectedWiFiNotif = toShow;
	}

	/**
	 * The matching setter, setWfShowUgmNotif, is declared further down, after the welcome-message
	 * accessors.
	 */
	public int getWfShowUgmNotif() {
		return m_wfShowUgmNotif;
	}
	
	public boolean getShowManuallyConnectionNotif() {
		return m_showManuallyConnectionNotif;
	}
	
	public void setShowManuallyConnectionNotif(boolean show) {
		this.m_showManuallyConnectionNotif = show;
	}
	
	public boolean getShowUGMDialogForUserProfiles() {
		return m_showUgmDialog;
	}

	public void setShowUGMDialogForUserProfiles(boolean show) {
		this.m_showUgmDialog = show;
	}
	
	/**
	 * This flag is independent of m_showUgmDialog and m_wfShowUgmNotif; setting one does not
	 * change the others.
	 */
	public boolean getUgmEnabled() {
		return m_ugmEnabled;
	}

	public void setUgmEnabled(boolean enabled) {
		this.m_ugmEnabled = enabled;
	}

	public String getWelcomeMessageSsids() {
		return m_welcomeMessageSsids;
	}
	
	public void setWelcomeMessageSsids(String ssids) {
		this.m_welcomeMessageSsids = ssids;
	}

	public void setWfShowUgmNotif(int toShow) {
		this.m_wfShowUgmNotif = toShow;
	}

	public int getWfUxtCreationInterval() {
		return m_wfUxtCreationInterval;
	}

	public void setWfUxtCreationInterval(int wfUxtCreationInterval) {
		this.m_wfUxtCreationInterval = wfUxtCreationInterval;
	}
	
	public int getWfClearNotificationInterval() {
		return m_wfClearNotificationInterval;
	}

	public void setWfClearNotificationInterval(int m_wfClearNotificationInterval) {
		this.m_wfClearNotificationInterval = m_wfClearNotificationInterval;
	}

	public int getWfServerTalkAlwaysTalk() {
		return m_wfServerTalkAlwaysTalk;
	}

	/**
	 * The parameter's capital W differs from the field's lower-case w, so there is no shadowing
	 * here and this. only makes the target explicit.
	 */
	public void setWfServerTalkAlwaysTalk(int m_WfServerTalkAlwaysTalk) {
		this.m_wfServerTalkAlwaysTalk = m_WfServerTalkAlwaysTalk;
	}

	public int getWfServerTalkOnLocationChange() {
		return m_wfServerTalkOnLocationChange;
	}

	public void setWfServerTalkOnLocationChange(int m_WfServerTalkOnLocationChange) {
		this.m_wfServerTalkOnLocationChange = m_WfServerTalkOnLocationChange;
	}

	public int getWfServerTalkOnFirstLocation() {
		return m_wfServerTalkOnFirstLocation;
	}

	public void setWfServerTalkOnFirstLocation(int m_WfServerTalkOnFirstLocation) {
		this.m_wfServerTalkOnFirstLocation = m_WfServerTalkOnFirstLocation;
	}

	public int getWfBehaviorMaxSeesionMinutes() {
		return m_wfBehaviorMaxSeesionMinutes;
	}
	
	public void setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) {
		this.m_wfBehaviorMaxSeesionMinutes = wfBehaviorMaxSeesionMinutes;
	}

	public boolean isWfServiceDetactionExtraLogs() {
		return m_WfServiceDetactionExtraLogs;
	}

	/**
	 * Here the field is the capitalised one, m_WfServiceDetactionExtraLogs, and the parameter's
	 * lower-case m_wf name does not shadow it.
	 */
	public void setWfServiceDetactionExtraLogs(boolean m_wfServiceDetactionExtraLogs) {
		this.m_WfServiceDetactionExtraLogs = m_wfServiceDetactionExtraLogs;
	}

	public int getWfWifiWorseLookupAccuracyMeters() {
		return m_wfWifiWorseLookupAccuracyMeters;
	}

	public void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseLookupAccuracyMeters) {
		this.m_wfWifiWorseLookupAccuracyMeters = wfWifiWorseLookupAccuracyMeters;
	}

	public int getWfWifiWorseMarkAccuracyMeters() {
		return m_wfWifiWorseMarkAccuracyMeters;
	}
	
	public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters) {
		this.m_wfWifiWorseMarkAccuracyMeters = wfWifiWorseMarkAccuracyMeters;
	}

	public int getWfWifiMarkingRadiusMeters() {
		return m_wfWifiMarkingRadiusMeters;
	}

	public void setWfWifiMarkingRadiusMeters(int m_WfWifiMarkingRadiusMeters) {
		this.m_wfWifiMarkingRadiusMeters = m_WfWifiMarkingRadiusMeters;
	}

	/**
	 * May return null, since the public constructor never assigns this String.
	 */
	public String getWfWifiLookupRadiusMode() {
		return m_wfWifiLookupRadiusMode;
	}

	public void setWfWifiLookupRadiusMode(String m_WfWifiLookupRadiusMode) {
		this.m_wfWifiLookupRadiusMode = m_WfWifiLookupRadiusMode;
	}
	
	public int getWfWifiLookupRadiusMeters() {
		return m_wfWifiLookupRadiusMeters;
	}
	
	public void setWfWifiLookupRadiusMeters(int m_WfWifiLookupRadiusMeters) {
		this.m_wfWifiLookupRadiusMeters = m_WfWifiLookupRadiusMeters;
	}

	public int getWfWifiSupportPredefined() {
		return m_wfWifiSupportPredefined;
	}

	public void setWfWifiSupportPredefined(int m_WfWifiSupportPredefined) {
		this.m_wfWifiSupportPredefined = m_WfWifiSupportPredefined;
	}

	/**
	 * The raw int is stored as given, with no range applied.
	 */
	public int getWfBandwidthRssi() {
		return m_wfBandwidthRssi;
	}

	public void setWfBandwidthRssi(int m_WfBandwidthRssi) {
		this.m_wfBandwidthRssi = m_WfBandwidthRssi;
	}

	public int getWfCarrierCustomization() {
		return m_wfCarrierCustomization;
	}

	public void setWfCarrierCustomization(int m_WfCarrierCustomization) {
		this.m_wfCarrierCustomization = m_WfCarrierCustomization;
	}

	public int getWfCarrierCustomizationPlmn() {
		return m_wfCarrierCustomizationPlmn;
	}

	public void setWfCarrierCustomizationPlmn(int m_WfCarrierCustomizationPlmn) {
		this.m_wfCarrierCustomizationPlmn = m_WfCarrierCustomizationPlmn;
	}

	public int getWfCarrierCustomizationCellIdMin() {
		return m_wfCarrierCustomizationCellIdMin;
	}

	public void setWfCarrierCustomizationCellIdMin(
			int m_WfCarrierCustomizationCellIdMin) {
		this.m_wfCarrierCustomizationCellIdMin = m_WfCarrierCustomizationCellIdMin;
	}

	public int getWfCarrierCustomizationCellIdMax() {
		return m_wfCarrierCustomizationCellIdMax;
	}

	public void setWfCarrierCustomizationCellIdMax(
			int m_WfCarrierCustomizationCellIdMax) {
		this.m_wfCarrierCustomizationCellIdMax = m_WfCarrierCustomizationCellIdMax;
	}

	public int getWfApSelectCarrierCustomization() {
		return m_wfApSelectCarrierCustomization;
	}

	public void setWfApSelectCarrierCustomization(
			int m_WfApSelectCarrierCustomization) {
		this.m_wfApSelectCarrierCustomization = m_WfApSelectCarrierCustomization;
	}

	public String getWfApSelectCarrierProhibitedSsids() {
		return m_wfApSelectCarrierProhibitedSsids;
	}

	public void setWfApSelectCarrierProhibitedSsids(
			String m_WfApSelectCarrierProhibitedSsids) {
		this.m_wfApSelectCarrierProhibitedSsids = m_WfApSelectCarrierProhibitedSsids;
	}

	public String getWfServerTalkPermittedCells() {
		return m_wfServerTalkPermittedCells;
	}

	public void setWfServerTalkPermittedCells(String m_WfServerTalkPermittedCells) {
		this.m_wfServerTalkPermittedCells = m_WfServerTalkPermittedCells;
	}

	public int getWfForceTalkMinTimeSecs() {
		return m_wfForceTalkMinTimeSecs;
	}

	public void setWfForceTalkMinTimeSecs(int m_WfForceTalkMinTimeSecs) {
		this.m_wfForceTalkMinTimeSecs = m_WfForceTalkMinTimeSecs;
	}

	public boolean getShowCredentialsDialog() {
		return m_showCredentialsDialog;
	}
	/**
	 * The setter keeps a lowercase s after set, so it must be called as setshowCredentialsDialog
	 * while the getter is getShowCredentialsDialog.
	 */
	public void setshowCredentialsDialog(boolean showCredentialsDialog) {
		this.m_showCredentialsDialog = showCredentialsDialog;
	}
	
	public boolean getEnableQuitMenu() {
		return m_enableQuitMenu;
	}
	public void setEnableQuitMenu(boolean enableQuitMenu) {
		this.m_enableQuitMenu = enableQuitMenu;
	}

	public boolean getShowWakeupWifiDisabledNotif() {
		return m_showWakeupWifiDisabledNotif;
	}
	public void setShowWakeupWifiDisabledNotif(boolean showWakeupWifiDisabledNotif) {
		this.m_showWakeupWifiDisabledNotif = showWakeupWifiDisabledNotif;
	}
	
	public int getTrafficMeasureTimeoutScreenOn() {
		return m_trafficMeasureTimeoutScreenOn;
	}
	public void setTrafficMeasureTimeoutScreenOn(int timeout) {
		this.m_trafficMeasureTimeoutScreenOn = timeout;
	}
	
	public int getTrafficMeasureTimeoutScreenOff() {
		return m_trafficMeasureTimeoutScreenOff;
	}
	public void setTrafficMeasureTimeoutScreenOff(int timeout) {
		this.m_trafficMeasureTimeoutScreenOff = timeout;
	}
	
	/**
	 * Uses an is prefix, unlike getWfAutomaticWiFiOnEnabled. The two flags are separate fields,
	 * and this one is not printed by toString.
	 */
	public boolean isWfCarrierAutomaticWiFiOnEnabled() {
		return m_WfCarrierAutomaticWiFiOnEnabled;
	}

	public void setWfCarrierAutomaticWiFiOnEnabled(boolean WfCarrierAutomaticWiFiOnEnabled) {
		this.m_WfCarrierAutomaticWiFiOnEnabled = WfCarrierAutomaticWiFiOnEnabled;
	}

	/**
	 * Version strings are held as given; toString prints this one under the label wefiVer and the
	 * cross version under CPVer.
	 */
	public String getWefiVersion() {
		return m_wefiVersion;
	}
	public void setWefiVersion(String wefiVersion) {
		this.m_wefiVersion = wefiVersion;
	}
	
	public String getCrossVersion() {
		return m_crossVersion;
	}
	public void setCrossVersion(String crossVersion) {
		this.m_crossVersion = crossVersion;
	}
	
	public ProvisionClientMode getServerProvisionClientMode() {
		return m_serverProvisionClientMode;
	}
	
	/**
	 * The parameter name trafficProvisionDetections does not match the field. The value goes into
	 * m_serverProvisionClientMode, which is separate from m_lastClientModeRequestedByApi.
	 */
	public void setServerProvisionClientMode(ProvisionClientMode trafficProvisionDetections) {
		this.m_serverProvisionClientMode = trafficProvisionDetections;
	}
	
	public boolean getSendCrossInternalLogs() {
		return m_sendCrossInternalLogs;
	}

	public void setSendCrossInternalLogs(boolean sendCrossInternalLogs) {
		this.m_sendCrossInternalLogs = sendCrossInternalLogs;
	}
	
	/**
	 * Returns the last value handed to the setter, or null if none was set; nothing here records
	 * when it was set.
	 */
	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return m_lastClientModeRequestedByApi;
	}

	public void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi) {
		this.m_lastClientModeRequestedByApi = lastClientModeRequestedByApi;
	}
	
	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return m_lastBatteryOptRequestedByApi;
	}

	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi) {
		this.m_lastBatteryOptRequestedByApi = lastBatteryOptRequestedByApi;
	}
	
	/**
	 * Plain int with no unit or range checked in this class.
	 */
	public int getBatteryThresholdForMonitor() {
		return m_batteryThresholdForMonitor;
	}

	public void setBatteryThresholdForMonitor(int batteryThresholdForMonitor) {
		this.m_batteryThresholdForMonitor = batteryThresholdForMonitor;
	}
	
	public ClientModeSettings getCurrentClientModeSettings() {
		return m_currentClientModeSettings;
	}

	/**
	 * Stores the caller's reference, so later changes made through that same object are seen
	 * through getCurrentClientModeSettings.
	 */
	public void setCurrentClientModeSettings(ClientModeSettings clientModeSettings) {
		this.m_currentClientModeSettings = clientModeSettings;
	}

	/**
	 * Builds a diagnostic dump that starts with WeANDSFSetting's own text and then appends
	 * label=value pairs, each with a leading comma. StringBuilder.append writes a null reference
	 * as the text null, so unset enums, strings and mode values print as null instead of throwing.
	 */
	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder();
		str.append(super.toString());
		
		// Some labels differ from field names: m_crossVersion prints as CPVer, and the int log
		// levels as logLevelStr and crossLogLevelStr. Log searches must use these labels.
		str.append(",wefiVer=").append(m_wefiVersion)
			.append(",CPVer=").append(m_crossVersion);
		str.append(",watchdogEnable=").append(m_watchdogEnable);
		str.append(",logLevelStr=").append(m_logLevel);
		str.append(",lastClientModeRequestedByApi=").append(m_lastClientModeRequestedByApi);
		str.append(",crossLogLevelStr=").append(m_crossLogLevel);
		str.append(",cpUseExternalStorage=").append(m_cpUseExternalStorage);
		str.append(",maxProfiles=").append(m_maxProfiles);
		str.append(",useZipedFileLogger=").append(m_useZipedFileLogger);
		str.append(",turnWifiOn=").append(m_turnWifiOn);
		str.append(",connectivityServerUrl=").append(m_connectivityServerUrl);
		str.append(",socialServerUrl=").append(m_socialServerUrl);
		str.append(",crashServerUrl=").append(m_crashServerUrl);
		str.append(",findWifiServerUrl=").append(m_findWifiServerUrl);
		str.append(",toastLevel=").append(m_toastLevel);
		str.append(",diagnosticModeEnable=").append(m_diagnosticModeEnable);
		str.append(",diagnosticDurationInMinutes=").append(m_diagnosticDurationInMinutes);
		str.append(",scanIntervalInSeconds=").append(m_scanIntervalInSeconds);
		str.append(",curInetNotif=").append(m_curInetNotif);
		str.append(",playSound=").append(m_playSound);
		// This newline splits the dump into two lines. Because every pair carries a leading comma,
		// the second line starts with one, as in playSound=false followed by a line beginning
		// ,quitButtonWasPressed=false.
		str.append("\n");
		str.append(",quitButtonWasPressed=").append(m_quitButtonWasPressed);
		str.append(",lastBatteryOptRequestedByApi=").append(m_lastBatteryOptRequestedByApi);
		str.append(",batteryThresholdForMonitor=").append(m_batteryThresholdForMonitor);
		// Wf labels always start with a capital W whatever the field's case, so
		// m_wfServerTalkAlwaysTalk prints as WfServerTalkAlwaysTalk.
		str.append(",WfAutomaticWiFiOnEnabled=").append(m_WfAutomaticWiFiOnEnabled);
		str.append(",WfSwitchWiFiFavoriteLocation=").append(m_WfSwitchWiFiFavoriteLocation);
		str.append(",WfSwitchWiFiPluggedIn=").append(m_WfSwitchWiFiPluggedIn);
		str.append(",WfSwitchWiFiSuspendMinutes=").append(m_WfSwitchWiFiSuspendMinutes);
		str.append(",WfSwitchWiFiOnSuspendMinutesAuto=").append(m_WfSwitchWiFiOnSuspendMinutesAuto);
		str.append(",WfSPOCSettingEnabled=").append(m_WfSPOCSettingEnabled);
		str.append(",WfBehaviorFileMaxItems=").append(m_WfBehaviorFileMaxItems);
		str.append(",WfBehaviorFileAlmostFullPercent=").append(m_WfBehaviorFileAlmostFullPercent);
		str.append(",WfSwitchWiFiOffSuspendMinutesAuto=").append(m_WfSwitchWiFiOffSuspendMinutesAuto);
		str.append(",WfWifiNotMovingSeconds=").append(m_WfWifiNotMovingSeconds);
		str.append(",WfWifiNotMovingMeters=").append(m_WfWifiNotMovingMeters);
		str.append(",WfWifiSecondsAfterExhausted=").append(m_WfWifiSecondsAfterExhausted);
		str.append(",WfWifiMinBatteryWhileCharging=").append(m_WfWifiMinBatteryWhileCharging);
		str.append(",WfWifiMinBatteryWhileNotCharging=").append(m_WfWifiMinBatteryWhileNotCharging);
		str.append(",WfWifiMetersFromAutoOff=").append(m_WfWifiMetersFromAutoOff);
		str.append(",WfServerTalkAlwaysTalk=").append(m_wfServerTalkAlwaysTalk);
		str.append(",WfServerTalkOnLocationChange=").append(m_wfServerTalkOnLocationChange);
		str.append(",WfServerTalkOnFirstLocation=").append(m_wfServerTalkOnFirstLocation);
		str.append(",WfBehaviorMaxSeesionMinutes=").append(m_wfBehaviorMaxSeesionMinutes);
		str.append(",WfServiceDetactionExtraLogs=").append(m_WfServiceDetactionExtraLogs);
		str.append(",WfWifiWorseLookupAccuracyMeters=").append(m_wfWifiWorseLookupAccuracyMeters);
		str.append(",WfWifiWorseMarkAccuracyMeters=").append(m_wfWifiWorseMarkAccuracyMeters);
		str.append(",WfWifiMarkingRadiusMeters=").append(m_wfWifiMarkingRadiusMeters);
		str.append(",WfWifiLookupRadiusMode=").append(m_wfWifiLookupRadiusMode);
		str.append(",WfWifiLookupRadiusMeters=").append(m_wfWifiLookupRadiusMeters);
		str.append(",WfWifiSupportPredefined=").append(m_wfWifiSupportPredefined);
		str.append(",WfCarrierCustomization=").append(m_wfCarrierCustomization);
		str.append(",WfCarrierCustomizationPlmn=").append(m_wfCarrierCustomizationPlmn);
		str.append(",WfCarrierCustomizationCellIdMin=").append(m_wfCarrierCustomizationCellIdMin);
		str.append(",WfCarrierCustomizationCellIdMax=").append(m_wfCarrierCustomizationCellIdMax);
		str.append(",WfApSelectCarrierCustomization=").append(m_wfApSelectCarrierCustomization);
		str.append(",WfApSelectCarrierProhibitedSsids=").append(m_wfApSelectCarrierProhibitedSsids);
		str.append(",WfServerTalkPermittedCells=").append(m_wfServerTalkPermittedCells);
		str.append(",WfForceTalkMinTimeSecs=").append(m_wfForceTalkMinTimeSecs);
		str.append(",WfBandwidthRssi=").append(m_wfBandwidthRssi);
		str.append(",showCredentialsDialog=").append(m_showCredentialsDialog);
		str.append(",enableQuitMenu=").append(m_enableQuitMenu);
		str.append(",serverProvisionClientMode=").append(m_serverProvisionClientMode);
		str.append(",showWakeupWifiDisabledNotif=").append(m_showWakeupWifiDisabledNotif);
		str.append(",SendCrossInternalLogs=").append(m_sendCrossInternalLogs);
		str.append(",showManuallyConnectionNotif=").append(m_showManuallyConnectionNotif);
		str.append(",showUgmDialog=").append(m_showUgmDialog);
		// Several fields are never appended and never appear in the output. These include
		// m_watchdogAlarmEnable, m_weFiOnStartup, the m_wfShow notification ints,
		// m_welcomeMessageSsids, m_wfUxtCreationInterval, m_wfClearNotificationInterval, the
		// traffic timeouts, m_WfCarrierAutomaticWiFiOnEnabled and m_currentClientModeSettings. A
		// field only reaches the log once it has its own append.
		str.append(",ugmEnabled=").append(m_ugmEnabled);
		
		return str.toString();
	}
	
	/**
	 * Android finds this object by the field name CREATOR when rebuilding an instance from a
	 * Parcel, so it has to stay public, static, final and named exactly CREATOR.
	 */
	public static final Parcelable.Creator<WeFiSettingsData> CREATOR = new Parcelable.Creator<WeFiSettingsData>() {
		@Override
		public WeFiSettingsData createFromParcel(Parcel source) {
			// Each call builds a new instance through the private Parcel constructor, which
			// consumes this object's values from the parcel's current read position.
			return new WeFiSettingsData(source);
		}

		@Override
		public WeFiSettingsData[] newArray(int size) {
			// Returns an array of the requested length whose slots all start as null, per Java
			// array rules; no instances are created here.
			return new WeFiSettingsData[size];
		}
	};

	/**
	 * Leaves every field at its Java default of false, 0 or null, so callers must set whatever
	 * they need before reading.
	 */
	public WeFiSettingsData() {}
	
	/**
	 * Private, so Parcel-based construction goes only through CREATOR. It delegates to
	 * readFromParcel, which must read values in the same order and types they were written, or
	 * every later value comes out misaligned.
	 */
	private WeFiSettingsData(Parcel in) {
		readFromParcel(in);
	}
}
