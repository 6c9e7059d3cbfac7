/*
 * Declares the settings store that the SDK reads and writes: log levels, client and monitor modes,
 * WiFi automation thresholds, server-talk timers, notification levels, server URLs, diagnostic and
 * watchdog flags. Most values have a getter and setter pair. Some setters return boolean and
 * others void; the interface leaves the meaning of the boolean to implementations. A generic
 * setProperty sits beside the typed setters, and SettingChangeLstnrItf instances can be added and
 * removed.
 */
package com.bratenor.sdk.common;

import com.bratenor.sdk.common.connectivity.ClientModeSettings;

public interface IWefiSettingChanger 
{
	/**
	 * The minimum log level has a matching setter, while the real-time cross log level is written
	 * through setCrossLogLevel, which has a different name.
	 */
	int getMinLogLevel();
	boolean getSendCrossInternalLogs();
	int getRealTimeCrossLogLevel();
	void setMinLogLevel(int minLogLevel);
	void setCrossLogLevel(int logLevel);
	/**
	 * Takes a full ProvisionClientMode rather than a flag; the accessor with that return type is
	 * monitorMode(), which has no get prefix.
	 */
	void setMonitorMode(ProvisionClientMode monitorMode);
	/**
	 * The last mode requested through the API is kept apart from the server-provisioned mode,
	 * which this interface only reads.
	 */
	ProvisionClientMode getLastClientModeRequestedByApi();
	void setLastClientModeRequestedByApi(ProvisionClientMode value);
	ProvisionClientMode getServerProvisionClientMode();
	boolean setSendCrossInternalLogs(boolean loggingMode);
	/**
	 * Screen-on and screen-off timeouts are separate values, both in seconds.
	 */
	boolean setTrafficMeasureTimeoutScreenOff(int timeoutSeconds);
	boolean setTrafficMeasureTimeoutScreenOn(int timeoutSeconds);		
	boolean setWfAutomaticWiFiOnEnabled(boolean value);
	/**
	 * Units differ from setter to setter, as the parameter names show: minutes, days, a
	 * percentage, an item count. Callers must pass the unit the parameter names.
	 */
	boolean setWfClearNotificationInterval(int minutes);
	boolean setWfUxtCreationInterval(int days);
	boolean setWfBehaviorFileAlmostFullPercent(int fullSize);
	boolean setWfBehaviorFileMaxItems(int num);

	boolean setWfBehaviorMaxSeesionMinutes(int minutes);
	boolean getWfServiceDetactionExtraLogs();
	boolean setWfServiceDetactionExtraLogs(boolean shouldBeFrequentOutput);	
	/**
	 * Movement, exhaustion and battery thresholds are in meters, seconds and percentages, each
	 * with its own int getter further down.
	 */
	boolean setWfWifiNotMovingMeters(int meters);
	boolean setWfWifiMetersFromAutoOff(int meters);
	boolean setWfWifiSecondsAfterExhausted(int seconds);
	boolean setWfWifiNotMovingSeconds(int seconds);
	boolean setWfWifiMinBatteryWhileNotCharging(int percentage);
	boolean setWfWifiMinBatteryWhileCharging(int percentage);
	/**
	 * The location-change trigger is in minutes, while always-talk and first-location are in
	 * seconds.
	 */
	boolean setWfServerTalkOnLocationChange(int minutes);
	boolean setWfServerTalkAlwaysTalk(int secondsPingServer);
	boolean setWfServerTalkOnFirstLocation(int seconds);

    /**
     * Keyed by the same SettingsProperties and WeFiSettingsData pair that OnSettingsChanged
     * receives in the observer.
     */
    boolean setProperty(SettingsProperties propToSet, WeFiSettingsData val);

    //UGM
    int getWfForceTalkMinTimeSecs();
    void setWfForceTalkMinTimeSecs(int wfForceTalkMinTimeSecs);
    int getWfServerTalkAlwaysTalk();
    int getWfServerTalkOnFirstLocation();
    int getWfServerTalkOnLocationChange();
    /**
     * Permitted cells, welcome SSIDs and prohibited SSIDs are each passed as a single String, so
     * any list format belongs to the implementation.
     */
    String getWfServerTalkPermittedCells();
    void setWfServerTalkPermittedCells(String value);
    
    /**
     * Pairs with addSettingChangeLstnrItf; both take the listener instance itself.
     */
    void removeSettingChangeLstnrItf(SettingChangeLstnrItf instance);

    int  getMaxProfiles();
    void setMaxProfiles(int maxProfiles);
    int getWfWifiWorseMarkAccuracyMeters();
    int getWfWifiWorseLookupAccuracyMeters();
    /**
     * The lookup radius has both a String mode and a value in meters, each with its own accessor.
     */
    String getWfWifiLookupRadiusMode();
    void setWfWifiLookupRadiusMode(String value);
    int getWfWifiLookupRadiusMeters();
    void setWfWifiLookupRadiusMeters(int value);
    int getWfWifiMarkingRadiusMeters();
    void setWfWifiMarkingRadiusMeters(int value);
    int getWfWifiMinBatteryWhileNotCharging();
    int getWfWifiMinBatteryWhileCharging();
    int getWfWifiNotMovingMeters();
    int getWfWifiMetersFromAutoOff();
    int getWfWifiSecondsAfterExhausted();
    int getWfWifiNotMovingSeconds();
    String getWelcomeMessageSsids();
    void setWelcomeMessageSsids(String value);
    int getWfUxtCreationInterval();
    int getWfClearNotificationInterval();
    int getWfBehaviorMaxSeesionMinutes();
    int getWfBehaviorFileMaxItems();
    int getWfBehaviorFileAlmostFullPercent();
    void setWfWifiWorseMarkAccuracyMeters(int value);
    void setWfWifiWorseLookupAccuracyMeters(int value);
    boolean getWfAutomaticWiFiOnEnabled();
    /**
     * The carrier variant of automatic WiFi-on has only a getter here.
     */
    boolean getWfCarrierAutomaticWiFiOnEnabled();
    int getTrafficMeasureTimeoutScreenOn();
    int getTrafficMeasureTimeoutScreenOff();
    ProvisionClientMode monitorMode();
    /**
     * The public modifiers on some declarations change nothing, since interface methods are public
     * either way.
     */
    public void setWfWifiSupportPredefined(int value);
    public int getWfWifiSupportPredefined();
    void setWfApSelectCarrierProhibitedSsids(String value);
    public String getWfApSelectCarrierProhibitedSsids();
    void setWfApSelectCarrierCustomization(int value);
    public int getWfApSelectCarrierCustomization();
    
    /**
     * The cell ID bounds and the PLMN are plain ints with separate min and max accessors.
     */
    public int getWfCarrierCustomizationCellIdMin();
    public void setWfCarrierCustomizationCellIdMin(int value);
    public int getWfCarrierCustomizationCellIdMax();
    public void setWfCarrierCustomizationCellIdMax(int value);
    public int getWfCarrierCustomizationPlmn();
    public void setWfCarrierCustomizationPlmn(int value);
    boolean setWfApproveOpenNetworksEnabled(boolean value);
    public void setWfCarrierCustomization(int value);
    public int getWfCarrierCustomization();
    public void setScanIntervalInSeconds(int scanIntervalInSeconds);
    public int getScanIntervalInSeconds();
    /**
     * Each server address is stored and returned as a String.
     */
    public void setCrashServerUrl(String url);
    public String getCrashServerUrl();
    public void setConnectivityServerUrl(String url);
    public String getConnectivityServerUrl();
    public void setSocialServerUrl(String url);
    public String getSocialServerUrl();
    public void setFindWifiServerUrl(String url);
    public String getFindWifiServerUrl();
    /**
     * setPlaySound returns boolean, and its getter is playSound(), with no get prefix.
     */
    public boolean setPlaySound(boolean value);
    public boolean playSound();
    boolean setWeFiOnStartup(boolean value);
    boolean getWeFiOnStartup();
    public void setEnableQuitMenu(boolean value);
    public boolean getEnableQuitMenu();
    public boolean isReady();
    public boolean getDiagnosticMode();
    public void setDiagnosticMode(boolean value);
    public void addSettingChangeLstnrItf(SettingChangeLstnrItf instance);
    boolean getWfApproveOpenNetworksEnabled();
    boolean getShowWakeupWifiDisabledNotif();
    void setshowWakeupWifiDisabledNotif( boolean value);
    /**
     * Tracks the last battery-optimization state requested through the API, in the same way the
     * last client mode is tracked.
     */
    void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus state);
    BatteryOptimizationStatus getLastBatteryOptRequestedByApi();
    /**
     * General, automatic-off and automatic-on suspend periods are three separate minute values.
     */
    int getWfSwitchWiFiSuspendMinutes();
    boolean setWfSwitchWiFiSuspendMinutes(int value);
    int getWfSwitchWiFiOffSuspendMinutesAuto();
    boolean setWfSwitchWiFiOffSuspendMinutesAuto(int value);
    int getWfSwitchWiFiOnSuspendMinutesAuto();
    boolean setWfSwitchWiFiOnSuspendMinutesAuto(int value);
    boolean getWfSwitchWiFiPluggedIn();
    boolean setWfSwitchWiFiPluggedIn(boolean value);
    boolean getUgmEnabled();
    String getCurInetNotif();
    void setCurInetNotif(String notif);
    /**
     * The duration in minutes is passed as a String, not an int.
     */
    public void setDiagnosticDurationInMinutes(String value);
    public String getDiagnosticDurationInMinutes();
    public void setShowCredentialsDialog(boolean showCredentialsDialog);
    public boolean getShowCredentialsDialog();
    NotificationPref getNotifPref();
    /**
     * Each notification kind has an int level with a boolean-returning setter; the Opn and Open
     * pairs are distinct settings.
     */
    int getWfShowOpnNetworkNotif();
    boolean setWfShowOpnNetworkNotif(int value);
    int getWfShowOpenNetworkNotif();
    boolean setWfShowOpenNetworkNotif(int value);
    int getWfShowConnectedWiFiNotif();
    boolean setWfShowConnectedWiFiNotif(int value);
    int getWfShowUgmNotif();
    boolean setWfShowUgmNotif(int value);
    int getWfShowCaptiveNetworkNotif();
    boolean setWfShowCaptiveNetworkNotif(int value);
    public void setCpUseExternalStorage(boolean value);
    boolean getCpUseExternalStorage();
    //UGMProfiles
    public void setCurrentClientModeSettings(ClientModeSettings clientModeSettings);
    public ClientModeSettings getCurrentClientModeSettings();
    public String getCrossVersion();
    public String getWefiVersion();
    boolean getShowUGMDialogForUserProfiles();
    void setUseZipedFileLogger(boolean value);
    boolean getUseZipedFileLogger();
    boolean setShowManuallyConnectionNotif(boolean value);
    boolean getShowManuallyConnectionNotif();
    void setWfSPOCSettingEnabled(boolean value);
    boolean getWfSPOCSettingEnabled();
	boolean getWfSwitchWiFiFavoriteLocation();
	boolean setWfSwitchWiFiFavoriteLocation( boolean value);
	public boolean isQuitButtonWasPressed();
	public void setQuitButtonWasPressed(boolean quitButtonWasPressed);
	void setToastsLevel(WeFiToastLevel value);
	WeFiToastLevel getToastsLevel();
	/**
	 * The RSSI setter returns void, and its int getter is declared separately.
	 */
	void setWfBandwidthRssi(int value);	
	public int getBatteryThresholdForMonitor();
	public void setBatteryThresholdForMonitor(int value);
	int getWfBandwidthRssi();
    /**
     * The getter has no Wf prefix, while its setter setWfTurnWiFiOnStartup does and returns
     * boolean.
     */
    public TurnWiFiOnPref getTurnWiFiOnStartup();
    boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref turnWiFiOnPerf);
    /**
     * The watchdog and its alarm are toggled independently.
     */
    void setWatchDogEnable(boolean value);
    boolean getWatchDogEnabled();
    void setWatchDogAlarmEnable(boolean value);
    boolean getWatchDogAlarmEnabled();    
	
}
