/*
 * Supplies fixed preference key names and built-in default values for an engine layer and a UI
 * layer, all through methods that return literals or simple expressions. Static getters hand out
 * the key strings, and mostly instance getters give the matching defaults, which a subclass can
 * override because the constructor is protected. getInstance lazily creates and caches one object.
 * engine_getPrefsKeysToRemove assembles a list from two key getters. A few defaults read constants
 * from WeFiPrefsDefaultsParams instead of holding their own literal.
 */
package com.bratenor.infra;

import com.bratenor.sdk.common.WeFiToastLevel;

import java.util.ArrayList;

/** Parameters that are mostly used for configuration */
public class WeFiPrefsDefaults
{
  /**
   * Holds the cached instance and starts as null. It is package-private and static, so any class
   * in this package can read or replace it. getInstance then returns whatever object is stored
   * here, including a subclass instance placed there first.
   */
  static WeFiPrefsDefaults m_singelton = null;

  /**
   * Protected, so only this package and subclasses can construct one. Code elsewhere reaches an
   * instance through getInstance.
   */
  protected WeFiPrefsDefaults() {}

  /**
   * getInstance itself only ever constructs the base class, so overridden defaults take effect
   * through it only if a subclass instance is assigned to m_singelton before the first call.
   */
  public static WeFiPrefsDefaults getInstance()
  {
    // The null check makes the first call create the object and every later call return that same
    // object. There is no locking, so the check and the assignment are two separate steps.
    if ( m_singelton == null )
      m_singelton = new WeFiPrefsDefaults();
    return m_singelton;
  }

  /**
   * Static, so the version string can be read without an instance, and a subclass cannot override
   * it polymorphically.
   */
  public static String engine_getEngineVersion(){return "2.3.5.120";}
  
  /**
   * Key getters like this one are static and return a fixed literal. The default for the same
   * setting usually sits in the instance method with the same stem: engine_getScanIntervalKey
   * gives "scan_interval" and engine_getScanInterval gives -1.
   */
  public static String engine_getDiagnosticDurationKey(){return "diagnostic_duration";}
  public static String engine_getScanIntervalKey(){return "scan_interval";}
  public static String engine_getHomeCarrierSettingKey(){return "default_home_carrier_setting";}
  public static String engine_getForegroundServiceKey(){return "foreground_service";}
  public static String engine_getSoundKey(){return "sound_checkbox";}
  public static String engine_getWefiOnStartupKey(){return "wefi_on_startup";}
  public static String engine_getDiagnosticModeKey(){return "diagnostic_mode";}
  public static String engine_getEnableWatchDogKey(){return "enable_watch_dog";}
  public static String engine_getEnableWatchDogAlarmKey(){return "enable_watch_dog_alarm";}
  /**
   * This key is one of the two entries that engine_getPrefsKeysToRemove returns. Its default,
   * engine_getEnableQuitMenu, is false.
   */
  public static String engine_getEnableQuitMenuKey(){return "enable_quit_menu1";}
  public static String engine_getUseGoogleAnalyticsKey(){return "use_google_analytics";}
  public static String engine_getShowToastsKey(){return "show_toasts";}
  public static String engine_getGoogleAnalyticsUA(){return "google_analytics_ua";}
  public static String engine_getSocialServerUrlKey(){return "social_server_url";}
  public static String engine_getInetNotifKey(){return "inet_notif";}
  public static String engine_getTopologyOverCellKey(){return "send_topology_over_cell";}
  public static String engine_getCPUseExternalStorageKey(){return "cp_use_external_storage";}
  public static String engine_getAutomaticWifiOnKey(){return "automatic_wifi_on";}
  public static String engine_getWimaxWasConnectedKey(){return "wimax_was_connected";}
  /**
   * The method name and the returned literal read in opposite senses. The paired default
   * engine_getShowSaveCredsDialog returns true, so callers must agree on which sense the stored
   * value has.
   */
  public static String engine_getShowSaveCredsDialogKey(){return "dont_show_save_credentials";}
  public static String engine_getMarketReferenceUrlKey(){return "market_reference_url";}
  public static String engine_getTargetCarrierAliasesKey(){return "target_carrier_aliases";}
  public static String engine_getUseZipedFileLoggerKey(){return "use_ziped_file_logger";}
  public static String engine_getShowWakeupWifiDisabledNotifKey(){return "show_wakeup_wifi_disabled_notif";}
  public static String engine_getShowEulaAcceptRequiredNotifKey(){return "show_eula_accept_required_notif";}
  public static String engine_getCrossLogLevelKey() {return "cross_Log_Level_Key";}
  public static String engine_getTrafficMeasureTimeoutScreenOnKey(){return "traffic_measure_timeout_screen_on";}
  public static String engine_getTrafficMeasureTimeoutScreenOffKey(){return "traffic_measure_timeout_screen_off";}
  public static String engine_getBatteryThresholdForMonitorKey(){return "battery_threshold_for_monitor";}
  public static String engine_getPreExistingProfilesCheckKey(){return "pre_existing_profile_check_done";}
  public static String engine_getVersionCodeKey(){return "VersionCode";}
  public static String engine_getMaxProfilesKey() {return "MaxProfiles";}
  public static String engine_getApprovedEulaVersionKey(){return "approvedEulaVersion";}
  public static String engine_getSavedVersionKey(){return "savedVersionString";}
  public static String engine_getCampaignIdKey(){return "campaignID";}
  public static String engine_getInstallationTagKey(){return "installationTag";}
  public static String engine_getChannelIdKey(){return "channelID";}
  public static String engine_getInstallationCarrierKey(){return "installationCarrier";}
  public static String engine_getWefiUserIdKey(){return "WeFiUserId";}
  public static String engine_getCrashIndicatorKey() {return "CrashIndicator";}
  public static String engine_getInstallEventSentKey(){return "InstallEventSent";}
  public static String engine_getUpgradeEventSentKey(){return "UpgradeEventSent";}
  public static String engine_getMinimumLogLevelKey() {return "log_level_key";}
  public static String engine_getMonitorModeKey(){return "monitor_mode";}
  public static String engine_getShowUGMDialogForUserProfilesKey(){return "show_UGM_user_profiles";}
  public static String engine_getUgmEnabledKey(){return "ugm_enabled";}
  public static String engine_getWelcomeMessageSsidsKey(){return "welcome_message_ssids_key";}
  public static String engine_getQuitButtonPressedKey(){return "quit_button_pressed";}
  public static String engine_getInstallTimeKey(){return "installTime";}
  public static String engine_getUpgradeTimeKey(){return "upgradeTime";}
  public static String engine_getCrashServerUrlKey(){return "crash_server_url";}
  /**
   * The engine and UI sides each keep a separate key for the last unsuccessful crash send. The
   * other is ui_getLastUnseccessfullCrashSentKey, and both static defaults return 0.
   */
  public static String engine_getLastUnseccessfullCrashSentKey() {return "engine_last_unseccessfull_crash_send";}
  public static String engine_getMultipleServiceActionNameKey(){return "engine_multiple_service_action_name";}
  public static String engine_getBuildPriorityKey(){return "engine_build_priority";}
  public static String engine_getConnectionManagerKey(){return "engine_connection_manager";}
  public static String engine_getMeasurerKey(){return "engine_measurer";}
  public static String engine_getFindWifiByProviderKey(){return "engine_find_wifi_by_provider";}
  public static String engine_getFindWifiByLocationKey(){return "engine_find_wifi_by_location";}
  public static String engine_getSendCrossInternalLogsKey(){return "send_cross_internal_logs";}
  public static String engine_getExternalCmListKey(){return "external_cm_list";}
  public static String engine_getHideToastsBlacklistKey(){return "hide_blacklist_toast";}
  /**
   * From here the key getters use the ui_ prefix, although a few UI-named settings take their
   * defaults from engine_-prefixed methods further down, such as engine_getFindWiFiServerUrl.
   */
  public static String ui_getBetterCellMessageSsidsKey(){return "better_cell_message_ssid";}
  public static String ui_getShowAllQuitOptionsKey(){return "show_all_quit_options";}
  public static String ui_getShowManuallyConnectionNotifKey(){return "show_manually_connection_notif";}
  public static String ui_getEnableFeedbackMenuKey(){return "enable_feedback_menu";}
  public static String ui_getShowDiagnosticSettingsKey(){return "show_diagnostic_settings";}
  public static String ui_getShowDiagnosticForeverDurationKey(){return "show_diagnostic_forever_duration";}
  public static String ui_getShowSoundKey(){return "show_sound_checkbox";}
  public static String ui_getShowWifiOnStartupSettingKey(){return "show_wifi_on_startup_setting";}
  public static String ui_getShowWifiSleepPolicySettingKey(){return "show_wifi_sleep_policy_setting";}
  public static String ui_getExtendedAgreementSettingKey(){return "extended_agreement_setting";}
  /**
   * The second key that engine_getPrefsKeysToRemove returns. Its default getter
   * ui_getShowNotificationSettings returns false.
   */
  public static String ui_getShowNotificationSettingKey(){return "show_notification_setting";}
  public static String ui_getShowHomescreenScoreboardKey(){return "show_scoreboard";}
  public static String ui_getShowApproveOpenNetworksKey(){return "show_approve_open_networks";}
  public static String ui_getShowWefiOnStartupKey(){return "show_wefi_on_startup";}
  public static String ui_getShowAutomaticWifiKey(){return "show_automatic_wifi";}
  public static String ui_getShowBlacklistedNetworksKey(){return "show_blacklisted_networks";}
  public static String ui_getShowNotificationsSettingsKey(){return "notiufications_settings";}
  public static String ui_getShowProvisionedNetworksNotificationSettingsKey(){return "provisioned_networks_settings";}
  public static String ui_getShowFrequentlySeenNetworksNotificationSettingsKey(){return "frequently_seen_networks_settings";}
  /**
   * Controls whether the distance-unit choice is shown. It is separate from the unit value itself
   * under ui_getDistanceUnitsKey, whose default is 1.
   */
  public static String ui_getShowDistanceUnitsKey(){return "show_distance_units";}
  public static String ui_getShowSuspendBatteryOptimizationKey(){return "suspend_battery_optimization";}
  public static String ui_getShowAboutSettingsKey(){return "about_settings";}
  public static String ui_getShowSplashScreenKey(){return "splash_screen";}
  public static String ui_getPrimaryActivityKey(){return "home_activity";}
  public static String ui_getHomeNextActivityKey(){return "home_next_activity";}
  public static String ui_getFindWifiNextActivityKey(){return "find_wifi_next_activity";}
  public static String ui_getSpotsNextActivityKey(){return "spots_next_activity";}
  public static String ui_getEnableSpotsListKey(){return "enable_spots_list";}
  public static String ui_getEnableBlacklistKey(){return "enable_blacklist_profile";}
  public static String ui_getEnableNetworksMenuKey(){return "enable_networks_menu";}
  public static String ui_getShowTurnWifiButtonKey(){return "show_turn_wifi_button";}
  public static String ui_getShowAutoLoginAccountKey(){return "show_auto_login_account";}
  public static String ui_getTutorialVersionKey(){return "tutorial_version";}
  public static String ui_getShowSpotsListKey(){return "show_spots_list";}
  public static String ui_getTutorialHasBeenShownKey(){return "tutorial_has_been_shown";}
  public static String ui_getHideOptimizeBatteryToastKey(){return "hide_optimize_battery_key";}
  public static String ui_getLastUnseccessfullCrashSentKey(){return "ui_last_unseccessfull_crash_send";}

  public static String ui_getDistanceUnitsKey(){return "distance_units";}
  public static String ui_getFindWiFiServerUrlKey(){return "findwifi_server_url";}
  public static String ui_getShowManagedConnectionsKey(){return "show_managed_connections";}
  public static String ui_getUseCaptiveBrowserActivityKey(){return "use_captive_browser_activity";}
  public static String ui_getDummyAutomaticConnectivityKey(){return "dummy_automatic_connectivity";}

  /**
   * Builds a new ArrayList on every call, so a caller can modify the result without affecting
   * later calls. The order is fixed: the notification-setting key "show_notification_setting"
   * first, then the quit-menu key "enable_quit_menu1". An instance is needed to call it, even
   * though both entries come from static getters.
   */
  public ArrayList<String> engine_getPrefsKeysToRemove(){
    ArrayList<String> keysList = new ArrayList<String>();
    
    keysList.add(ui_getShowNotificationSettingKey());
    keysList.add(engine_getEnableQuitMenuKey());
    return keysList;
  }
  
  /**
   * Static like engine_getUpgradeTime and the last-crash-sent defaults, so a subclass can only
   * hide these, not override them. Calls through an instance still resolve to this class at
   * compile time.
   */
  public static long engine_getInstallTime(){return 0;} 
  public static long engine_getUpgradeTime(){return 0;}
  /**
   * Delegates to engine_getMinimumLogLevel instead of holding its own literal. It returns 5 here,
   * and a subclass that overrides only the minimum level changes this value too.
   */
  public int    engine_getCrossLogLevel(){return engine_getMinimumLogLevel();}
  public String engine_getAppServerURL(){return "clients.carrier.example";}
  public String engine_getCrashServerUrl(){return "http://error.carrier.example";}
  public boolean engine_getChangeEnvInUpdate(){return false;}
  public boolean engine_getCPUseExternalStorage(){return false;}
  /**
   * 10*1000 evaluates to 10000, five times the screen-on value of 2000 in
   * engine_getTrafficMeasureTimeoutScreenOn, so the two timeouts are not symmetric.
   */
  public int engine_getTrafficMeasureTimeoutScreenOff(){return 10*1000;}
  public int engine_getBatteryThresholdForMonitor(){return 10;}
  public int engine_getWiFiOnStartup(){return 1;}
  public boolean engine_getShowSuggestedSpots(){return false;}
  public boolean engine_getApproveOpenNetworks(){return false;}
  /**
   * The manual suspend and the automatic on-suspend both default to 60. The automatic off-suspend
   * in engine_getSwitchWifiOffSuspendMinutesAuto is 5, so off and on are tuned separately.
   */
  public int engine_getSwitchWifiSuspendMinutes(){return 60;}
  public int engine_getSwitchWifiOnSuspendMinutesAuto(){return 60;}
  public int engine_getSwitchWifiMinBatteryWhileCharging(){return 15;} 
  public int engine_getSwitchWifiMinBatteryWhileNotCharging(){return 15;} 
  /**
   * Shares the value 200 with engine_getNotMovingMeters, but the two are independent literals, so
   * changing one leaves the other at 200.
   */
  public int engine_getSwitchWifiMetersFromAutoOff(){return 200;}
  public int engine_getWifiOffSecondsAfterExhausted(){return 10;} 
  public int engine_getNotMovingSeconds(){return 300;}
  public int engine_getNotMovingMeters(){return 200;}
  public int engine_getSwitchWifiOffSuspendMinutesAuto(){return 5;} 
  public int engine_getWifiControllerCustomization(){return 1;}
  public int engine_getWifiControllerCustomizationPlmn() {return 52003;}
  public int engine_getWifiControllerCustomizationCellIdMin(){return 2;}
  public int engine_getWifiControllerCustomizationCellIdMax() {return 5000;}
  public int engine_getApSelectionCustomization(){return 1;} 
  /**
   * A single string with semicolon separators that holds three entries. Callers must split it on
   * ';' instead of receiving a list.
   */
  public String engine_getApSelectCarrierProhibitedSsids(){return "truemove;true-H;DTAC";}
  /**
   * The Opn variant returns 1 and the Open variant on the next line returns 10. They are distinct
   * settings with distinct values, not duplicates.
   */
  public int engine_getShowOpnNetworksAvlNotification(){return 1;}
  public int engine_getShowOpenNetworksAvlNotification(){return 10;}
  public int engine_getWfServiceDetactionExtraLogs(){return 0;}
  public int engine_getShowCaptiveNetworksAvlNotification(){return 10;}
  public int engine_getShowConnectedWiFiNotification(){return 1;}
  public int engine_getShowUgmNotification(){return 0;}
  public int engine_getUxtCreationInterval(){return 60;}
  /**
   * 24*60 evaluates to 1440 minutes, which is one day.
   */
  public int engine_getClearNotificationInterval(){return 24*60;} // minutes
  public int engine_getCampaignID() { return 0; }
  /**
   * engine_getProductName, engine_getEnvironmentName, engine_getInstallationTag and
   * engine_getWfServerId return the same literal, and engine_getDomainId returns its lowercase
   * form. Each is a separate method, so an override changes only one of them.
   */
  public String engine_getProductName() {return "AIS";}
  public String engine_getEnvironmentName() {return "AIS";}
  public String engine_getDomainId() {return "ais";}
  public String engine_getFeedbackMailAddress(){return "feedback@support.example";}
  public String engine_getFeedbackMailCCAddress() {return "";}
  public String engine_getTargetCarrierAliases(){return "";}
  public boolean engine_getUseGoogleAnalytics(){return true;}
  public boolean engine_getDiagnosticMode(){return false;}
  public boolean engine_getForegroundService(){return false;}
  /**
   * Returned as the string "-1", while engine_getScanInterval returns the int -1. Callers must
   * parse this one before comparing it with a number.
   */
  public String engine_getDiagnosticModeDuration() {return "-1";}
  public int engine_getScanInterval() {return -1;}
  public String engine_getInstallationTag() {return "AIS";}
  public boolean engine_getEnableQuitMenu(){return false;}
  public boolean engine_getWatchDogEnable(){return true;}
  public boolean engine_getWatchDogAlarmEnable() {return false;}
  /**
   * Reads a static constant from WeFiPrefsDefaultsParams on each call, so the toast level is
   * configured there, not here. The trailing semicolon after the body is an empty member and has
   * no effect.
   */
  public WeFiToastLevel engine_getToastsLevel() {return WeFiPrefsDefaultsParams.WeFiDefaults_engine_ToastsLevel;};
  public boolean engine_getSendDfeToErsOnFeedback(){return false;}
  public boolean engine_getWefiOnStartup(){ return true;}
  public boolean engine_getSound() { return false;}
  public String engine_getMarketReferenceUrl() {return "http://play.google.com/store/apps/details?id=com.bratenor.wefi&referrer=utm_source%3DCAMPAIGN_SOURCE%26utm_medium%3Dapp%26utm_campaign%3DCarrierValidation";}
  public boolean engine_getUseZipedFileLogger(){return true;}
  public boolean engine_getShowWakeupWifiDisabledNotif(){return false;}
  public boolean engine_getShowEulaAcceptRequiredNotif(){return false;}
  public String engine_getWebServerUrl(){return "http://ugm.carrier.example";}
  public String engine_getHomeCarrierName(){return "";}
  public String engine_getNotificationSetting(){return "1";}
  public int engine_getTrafficMeasureTimeoutScreenOn(){return 2000;}
  public boolean engine_getShowSaveCredsDialog(){return true;}
  public boolean engine_getAutomaticWifiOn(){return true;}
  public boolean engine_getWimaxWasConnected(){return false;}
  public boolean engine_getCrashIndicator() {return false;}
  public int engine_getGuestUserId(){return -1;}
  public int engine_getNoCampaign(){return -1;}
  public int engine_getNoChannel(){return -1;}
  public int engine_getMaxProfiles() {return 20;}
  public int engine_getMinimumLogLevel() {return 5;}
  /**
   * Returns true whenever the configured mode is anything but CM_AUTO. Traced with
   * engine_getConnectionManager: CM_AUTO gives monitor false and connection manager true,
   * NON_CM_MONITOR gives monitor true and connection manager false, and any other mode makes both
   * true.
   */
  public boolean engine_getMonitorMode(){return WeFiPrefsDefaultsParams.WeFiDefaults_engine_ConnectionManagerMode != ConnectionManagerMode.CM_AUTO;}
  public boolean engine_getQuitButtonPressed(){return false;}
  public static long engine_getLastUnseccessfullCrashSent() { return 0;}
  public String engine_getMultipleServiceActionName() {return "com_bratenor_wefi_ais";}
  /**
   * Computed once when the class loads. replaceAll("\\W","") strips every character that is not a
   * letter, digit or underscore, and this literal has none, so the value is
   * "com_bratenor_wefi_ais_RemoteService". The literal is separate from the one in
   * engine_getMultipleServiceActionName, so changing that method leaves this name as it is.
   */
  private static final String s_remoteActionName =  "com_bratenor_wefi_ais".replaceAll("\\W","") + "_RemoteService";
  /**
   * Returns the precomputed static string, so each call yields the same object without repeating
   * the replaceAll work.
   */
  public String engine_getMIRemoteActionName() { return s_remoteActionName;}
  public int engine_getBuildPriority(){return 5;}
  /**
   * Returns true for every mode except NON_CM_MONITOR. It is the counterpart check to
   * engine_getMonitorMode, based on the same WeFiPrefsDefaultsParams constant.
   */
  public boolean engine_getConnectionManager() {return WeFiPrefsDefaultsParams.WeFiDefaults_engine_ConnectionManagerMode != ConnectionManagerMode.NON_CM_MONITOR;}
  public boolean engine_getFindWifiByProvider(){return true;}
  public boolean engine_getFindWifiByLocation(){return true;}
  public boolean engine_getFullMeasurements(){return true;}
  public boolean engine_getSendCrossInternalLogs(){return false;}
  public boolean engine_getSendWifiSettingActivity(){return false;}
  public boolean engine_getHideToastsBlacklist(){return true;}
  public boolean engine_getShowUGMDialogForUserProfiles(){return false;}  
  public boolean engine_getUgmEnabled(){return false;}
  public String engine_getWelcomeMessageSsids(){return "";}
  public boolean engine_getGenerateNotifStates(){return true;}
  
   public int engine_getWfServerTalkAlwaysTalk(){return 0;}
   public int engine_getWfServerTalkOnLocationChange(){return 1;}
   public int engine_getWfServerTalkOnFirstLocation(){return 1;}
   /**
    * Two entries separated by ';', in the same delimited form as
    * engine_getApSelectCarrierProhibitedSsids.
    */
   public String engine_getWfServerTalkPermittedCells(){return "52001;52003";}
   public int engine_getWfForceTalkMinTimeSecs(){return 120;}
   public int engine_getWfUserApprovalForAcceptTerms(){return 0;}
   public String engine_getWfServerId(){return "AIS";}
   public String engine_getWfFindWiFiSearchType(){return "offline";}
   /**
    * Like the toast level, this value lives in WeFiPrefsDefaultsParams and is only passed through
    * here.
    */
   public String engine_getExternalCmList(){return WeFiPrefsDefaultsParams.WeFiDefaults_engine_ExternalCMList;}
   public int engine_getWfWifiMarkingRadiusMeters(){return 70;}
   public String engine_getWfWifiLookupRadiusMode() {return "static";}
   public int engine_getWfWifiSupportPredefined(){return 0;}
   public String engine_getWfBandwidthUrlStatic(){return "";}
   public int engine_getWfBandwidthRssi(){return -68;}
   public int engine_getWfUxtAdditionalFileInfo(){return 0;}
   public int engine_getWfMaxReportedAps(){return 2000;}

   /**
    * From here the UI defaults pair with the ui_ key getters above, though several names differ
    * from their keys. For example, ui_getShowSoundCheckbox pairs with ui_getShowSoundKey, and
    * ui_getShowManageConnections returns an int while most flags here are boolean.
    */
   public boolean ui_getShowManuallyConnectionNotif(){return true;}
   public boolean ui_getEnableFeedbackMenu(){return false;}
   public boolean ui_getShowDiagnosticSettings(){return false;}
   public boolean ui_getShowDiagnosticForeverDuration(){return true;}
   public boolean ui_getShowSoundCheckbox(){return false;}
   public boolean ui_getShowWifiOnStartupSetting(){return false;}
   public boolean ui_getShowWifiSleepPolicySetting(){return false;}
   public boolean ui_getEnableExtendedAgreement(){return false;}
   public boolean ui_getShowNotificationSettings(){return false;}
   public boolean ui_getShowScoreboard(){return false;}
   public boolean ui_getShowApproveOpenNetworks(){return true;}
   public boolean ui_getShowWefiOnStartup(){return false;}
   public boolean ui_getShowAutomaticWifiConfig(){return false;}
   public boolean ui_getShowBlacklistedNetworks(){return false;}
   public boolean ui_getNotificationsSettings() { return true;}
   public boolean ui_getShowProvisionedNetworksNotificationSettings() { return true;}
   public boolean ui_getShowFrequentlySeenNetworksNotificationSettings() { return false;}
   public boolean ui_getShowDistanceUnits(){return false;}
   public boolean ui_getSuspendBatteryOptimization(){return true;}
   public boolean ui_getShowAboutSettings(){return false;}
   public boolean ui_getShowSplashScreen(){return true;}
   public boolean ui_ShowEulaReminer() { return false;}
   public int ui_getPrimaryActivity() {return 0;}
   public int ui_getHomeNextActivity(){return 2;}
   public int ui_getFindWifNextActivity(){return 2;}
   public int ui_getSpotsNextActivity(){return 0;}
   public boolean ui_getEnableSpotsList(){return false;}
   public boolean ui_getEnableBlacklist(){return false;}
   public boolean ui_getEnableNetworksMenu() {return false;}
   public boolean ui_getShowTurnWifiButton() {return false;}
   public boolean ui_getShowAutoLoginAccount(){return false;}
   public boolean ui_getShowWefiNetworks() {return false;}
   /**
    * Default for the key from ui_getTutorialVersionKey. ui_getTutorialHasBeenShown, the separate
    * flag that follows, defaults to false.
    */
   public int ui_getTutorialVersion() {return 1;}
   public boolean ui_getTutorialHasBeenShown() {return false;}
   public static long ui_getLastUnseccessfullCrashSent() { return 0;}
   public int ui_getDistanceUnits() {return 1;}
   public String engine_getFindWiFiServerUrl() {return "http://findwifi.carrier.example";}
   public int ui_getShowManageConnections() {return 1;}
   public boolean ui_getUseCaptiveBrowserActivity() {return false;}
   public boolean ui_getDummyAutomaticConnectivity(){return false;}
   public boolean ui_getHideOptimizeBatteryToast(){return false;};
   public String ui_getBetterCellMessageSsids(){return "";}
   public boolean ui_getShowAllQuitOptions(){return false;}

   public int engine_getMinimumUnreportedError(){return 500;}
   public int engine_getBlacklistLimitedDurationType(){return 1;}
   /**
    * 15*60 evaluates to 900. engine_getBlacklistLimitedDurationType returns 1 alongside it, and
    * the shown code does not say how a caller combines the two.
    */
   public int engine_getBlacklistLimitedDurationSecs(){return 15*60;}
   /**
    * This group carries the WiFiPriority variants. The WiFiAuto group below repeats the same
    * values, with -1, false, a params constant, 2*60 = 120, 10, 10, 1, true and 1, but each method
    * returns its own literal, so the two groups can be changed independently.
    */
   public int engine_getBatteryThresholdForMonitorWiFiPriority(){return -1;}
   public boolean   engine_getApproveOpenNetworkWiFiPriority(){return false;}
   /**
    * The battery optimisation status is the only value in this group taken from
    * WeFiPrefsDefaultsParams. Its WiFiAuto counterpart reads a different constant there.
    */
   public int engine_getBatteryOptimizationStatusWiFiPriority(){return WeFiPrefsDefaultsParams.BATTERY_OPTIMIZATION_STATUS_WIFI_PRIORITY_DEFAULT;}
   public int engine_getBatteryOptimizationSuspendWiFiPriority(){return 2*60;}
   public int engine_getShowOpenNetworkNotifWiFiPriority(){return 10;}
   public int engine_getShowCaptiveNetworkNotifWiFiPriority(){return 10;}
   public int engine_getShowOpnNetworkNotifWiFiPriority(){return 1;}
   public boolean   engine_getShowManuallyConnectionNotifWiFiPriority(){return true;}
   public int engine_getShowConnectedWifiNotifWiFiPriority(){return 1;}

   /**
    * Mirrors the WiFiPriority group above value for value. An override here does not affect the
    * priority variants.
    */
   public int engine_getBatteryThresholdForMonitorWiFiAuto(){return -1;}
   public boolean   engine_getApproveOpenNetworkWiFiAuto(){return false;}
   public int engine_getBatteryOptimizationStatusWiFiAuto(){return WeFiPrefsDefaultsParams.BATTERY_OPTIMIZATION_STATUS_WIFI_AUTO_DEFAULT;}
   public int engine_getBatteryOptimizationSuspendWiFiAuto(){return 2*60;}
   public int engine_getShowOpenNetworkNotifWiFiAuto(){return 10;}
   public int engine_getShowCaptiveNetworkNotifWiFiAuto(){return 10;}
   public int engine_getShowOpnNetworkNotifWiFiAuto(){return 1;}
   public boolean   engine_getShowManuallyConnectionNotifWiFiAuto(){return true;}
   public int engine_getShowConnectedWifiNotifWiFiAuto(){return 1;}
}
