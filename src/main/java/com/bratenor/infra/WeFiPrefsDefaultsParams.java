/*
 * Gathers default values for engine and UI preferences as static final fields with no behaviour of
 * their own. Each field name carries an engine or ui segment, or a WIFI_PRIORITY or WIFI_AUTO
 * suffix in the closing blocks. Primitive and String fields set from literals are compile-time
 * constants, so code that reads them inlines the value and must be recompiled when one changes.
 * The two battery-optimization status fields instead call an enum method, so they get their values
 * only when the class is initialized.
 */
package com.bratenor.infra;

import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.WeFiToastLevel;

/**
 * Package-private, so only code in com.bratenor.infra can read these defaults, and nothing here
 * needs an instance.
 */
class WeFiPrefsDefaultsParams{
	final static boolean WeFiDefaults_engine_ApproveOpenNetworks = false;
	final static boolean WeFiDefaults_ui_ShowTurnWifiButton = false;
	final static int WeFiDefaults_engine_MaxProfiles = 20;
	/**
	 * A negative default, unlike the positive counts and durations elsewhere in this class, so
	 * code reading it cannot use it as an interval length without a separate check.
	 */
	final static int WeFiDefaults_engine_ScanInterval = -1;
	final static WeFiToastLevel WeFiDefaults_engine_ToastsLevel = WeFiToastLevel.NONE;
	final static String WeFiDefaults_engine_WelcomeMessageSsids = "";
	final static String WeFiDefaults_ui_BetterCellMessageSsids = "";
	/**
	 * Unlike the empty-string defaults around it, this one is null, so a reader must null-check it
	 * before calling any String method on it.
	 */
	final static String WeFiDefaults_engine_ExternalCMList = null;
	final static boolean WeFiDefaults_engine_Sound = false;
	final static String WeFiDefaults_engine_ProductName = "ACME";
	final static String WeFiDefaults_engine_InstallationTag = "ACME";
	final static String WeFiDefaults_engine_DomainId = "acme";
	final static String WeFiDefaults_engine_EnvironmentName = "ACME";
	final static boolean WeFiDefaults_engine_UseZipedFileLogger = true;
	final static String WeFiDefaults_engine_MultipleServiceActionName = "com_bratenor_wefi_ais";
	final static String WeFiDefaults_engine_FeedbackMailAddress = "feedback@vendor.example";
	final static String WeFiDefaults_engine_FeedbackMailCCAddress = "";

	final static String WeFiDefaults_engine_CrashServerUrl = "http://error.wifi.acme.example";
	final static String WeFiDefaults_engine_WebServerUrl = "http://ugm.wifi.acme.example";
	final static String WeFiDefaults_engine_FindWiFiServerUrl = "http://findwifi.wifi.acme.example";


	final static String WeFiDefaults_engine_AppServerUrl = "clients.wifi.acme.example";
	final static boolean WeFiDefaults_engine_FullMeasurements = true;
	final static int WeFiDefaults_engine_CampaignID = 0;
	/**
	 * The CampaignID default, 0, differs from this value, -1, so an equality test tells the
	 * default campaign apart from this one.
	 */
	final static int WeFiDefaults_engine_NoCampaign = -1;
	final static int WeFiDefaults_engine_NoChannel = -1;
	final static String WeFiDefaults_engine_HomeCarrierName = "";
	final static String WeFiDefaults_engine_TargetCarrierAliases = "";
	final static int WeFiDefaults_engine_BuildPriority = 5;
	final static boolean WeFiDefaults_engine_SendWifiSettingActivity = false;
	final static long WeFiDefaults_ui_LastUnseccessfullCrashSent = 0L;
	final static long WeFiDefaults_engine_LastUnseccessfullCrashSent = 0L;
	final static int WeFiDefaults_engine_WfServerTalkAlwaysTalk = 0;
	final static int WeFiDefaults_engine_WfServerTalkOnFirstLocation = 1;
	final static int WeFiDefaults_engine_WfServerTalkOnLocationChange = 1;
	final static int WeFiDefaults_engine_WfUserApprovalForAcceptTerms  = 0;
	final static boolean WeFiDefaults_engine_HideToastsBlacklist = true;
	/**
	 * 900 seconds works out to 15 minutes.
	 */
	final static int WeFiDefaults_engine_BlacklistLimitedDurationSecs = 900;
	final static int WeFiDefaults_engine_BlacklistLimitedDurationType = 1;
	final static boolean WeFiDefaults_engine_EnableQuitMenu = false;
	final static boolean WeFiDefaults_engine_DiagnosticMode = false;
	/**
	 * Kept as a String rather than an int, so a reader must parse it, for example
	 * Integer.parseInt("-1") gives -1, and handle a NumberFormatException if the stored value is
	 * changed to something non-numeric.
	 */
	final static String WeFiDefaults_engine_DiagnosticModeDuration = "-1";
	final static int WeFiDefaults_engine_TrafficMeasureTimeoutScreenOff = 10000;
	/**
	 * The screen-on default is a fifth of the screen-off one: 2000 against 10000.
	 */
	final static int WeFiDefaults_engine_TrafficMeasureTimeoutScreenOn = 2000;
	final static int WeFiDefaults_ui_PrimaryActivity = 0;
	final static int WeFiDefaults_ui_SpotsNextActivity = 0;
	final static int WeFiDefaults_ui_HomeNextActivity = 2;
	final static int WeFiDefaults_ui_FindWifNextActivity = 2;
	final static int WeFiDefaults_engine_ShowUgmNotification = 0;
	final static boolean WeFiDefaults_engine_UgmEnabled = false;
	/**
	 * ShowOpnNetworksAvlNotification (default 1) and ShowOpenNetworksAvlNotification (default 10)
	 * differ by a single letter, so an edit can easily land on the wrong one. The WIFI_PRIORITY
	 * and WIFI_AUTO blocks repeat the same 1 and 10 split.
	 */
	final static int WeFiDefaults_engine_ShowOpnNetworksAvlNotification = 1;
	final static int WeFiDefaults_engine_ShowConnectedWiFiNotification = 1;
	final static int WeFiDefaults_engine_ShowCaptiveNetworksAvlNotification = 10;
	final static int WeFiDefaults_engine_ShowOpenNetworksAvlNotification = 10;
	final static int WeFiDefaults_engine_ClearNotificationInterval = 1440;


	final static boolean WeFiDefaults_engine_ShowSaveCredsDialog = true;
	final static int WeFiDefaults_ui_DistanceUnits = 1;
	/**
	 * 120 seconds is two minutes.
	 */
	final static int WeFiDefaults_engine_WfForceTalkMinTimeSecs = 120;
	final static boolean WeFiDefaults_engine_ForegroundService = false;
	final static String WeFiDefaults_engine_WfFindWiFiSearchType = "offline";
	final static String WeFiDefaults_engine_WfWifiLookupRadiusMode = "static";
	final static int WeFiDefaults_engine_WfWifiMarkingRadiusMeters = 70;
	final static boolean WeFiDefaults_engine_GenerateNotifStates = true;
	final static boolean WeFiDefaults_engine_CPUseExternalStorage = false;
	final static boolean WeFiDefaults_engine_FindWifiByLocation = true;
	final static boolean WeFiDefaults_engine_FindWifiByProvider = true;
	final static int WeFiDefaults_engine_MinimumLogLevel = 5;

	/**
	 * This value reappears as the second entry of the WfServerTalkPermittedCells default below, so
	 * changing one without the other makes the two defaults disagree.
	 */
	final static int WeFiDefaults_engine_WifiControllerCustomizationPlmn = 52003;

	final static int WeFiDefaults_engine_WifiControllerCustomizationCellIdMin = 2;

	/**
	 * With CellIdMin at 2, the default minimum stays below this maximum of 5000, and any change
	 * should keep that order.
	 */
	final static int WeFiDefaults_engine_WifiControllerCustomizationCellIdMax = 5000;

	final static int WeFiDefaults_engine_WifiControllerCustomization = 1;
	/**
	 * Splitting this on ';' gives two entries, 52001 and 52003.
	 */
	final static String WeFiDefaults_engine_WfServerTalkPermittedCells = "52001;52003";
	final static boolean WeFiDefaults_ui_DummyAutomaticConnectivity = false;
	final static boolean WeFiDefaults_engine_WimaxWasConnected = false;
	final static int WeFiDefaults_engine_WiFiOnStartup = 1;
	final static boolean WeFiDefaults_engine_WefiOnStartup = true;
	final static boolean WeFiDefaults_engine_AutomaticWifiOn = true;
	final static boolean WeFiDefaults_ui_ShowEulaReminer = false;
	/**
	 * Stored as the String "1", while most numeric settings here are ints, so it is compared or
	 * parsed as text.
	 */
	final static String WeFiDefaults_engine_NotificationSetting = "1";
	final static int WeFiDefaults_engine_SwitchWifiSuspendMinutes = 60;
	final static int WeFiDefaults_engine_SwitchWifiOnSuspendMinutesAuto = 60;
	/**
	 * The auto-off suspend default, 5, is a twelfth of the auto-on one, 60.
	 */
	final static int WeFiDefaults_engine_SwitchWifiOffSuspendMinutesAuto = 5;
	final static int WeFiDefaults_engine_SwitchWifiMetersFromAutoOff = 200;
	final static int WeFiDefaults_engine_SwitchWifiMinBatteryWhileNotCharging = 15;
	/**
	 * Both charging states share the same threshold of 15, so the default behaviour does not
	 * depend on whether the device is charging.
	 */
	final static int WeFiDefaults_engine_SwitchWifiMinBatteryWhileCharging = 15;
	final static boolean WeFiDefaults_engine_CrashIndicator = false;
	final static boolean WeFiDefaults_engine_WatchDogEnable = true;
	final static boolean WeFiDefaults_engine_WatchDogAlarmEnable = false;
	final static boolean WeFiDefaults_engine_ChangeEnvInUpdate = false;
	final static int WeFiDefaults_engine_WifiOffSecondsAfterExhausted = 10;
	final static int WeFiDefaults_engine_UxtCreationInterval = 60;
	final static int WeFiDefaults_engine_WfWifiSupportPredefined = 0;
	final static String WeFiDefaults_engine_WfServerId = "ACME";
	final static int WeFiDefaults_engine_WfUxtAdditionalFileInfo = 0;
	final static int WeFiDefaults_engine_WfServiceDetactionExtraLogs = 0;
	final static boolean WeFiDefaults_engine_ShowEulaAcceptRequiredNotif = false;

	final static boolean WeFiDefaults_engine_SendDfeToErsOnFeedback = false;
	final static boolean WeFiDefaults_engine_UseGoogleAnalytics = true;
	final static boolean WeFiDefaults_engine_ShowSuggestedSpots = false;
	final static String WeFiDefaults_engine_WfBandwidthUrlStatic = "";
	/**
	 * RSSI is measured in dBm and is negative, so -68 is a stronger signal than, say, -80.
	 */
	final static int WeFiDefaults_engine_WfBandwidthRssi = -68;
	final static int WeFiDefaults_engine_WfMaxReportedAps = 2000;
	final static boolean WeFiDefaults_ui_ShowWefiOnStartup = false;
	final static boolean WeFiDefaults_ui_TutorialHasBeenShown = false;
	final static int WeFiDefaults_ui_TutorialVersion = 1;
	final static boolean WeFiDefaults_ui_ShowScoreboard = false;
	final static boolean WeFiDefaults_ui_ShowAutoLoginAccount = false;

	final static boolean WeFiDefaults_ui_EnableNetworksMenu = false;
	final static boolean WeFiDefaults_ui_ShowNotificationSettings = false;
	/**
	 * ShowNotificationsSettings (plural, default true) and ShowNotificationSettings above
	 * (singular, default false) differ by one letter but have opposite defaults.
	 */
	final static boolean WeFiDefaults_ui_ShowNotificationsSettings = true;
	final static int WeFiDefaults_ui_ShowManageConnections = 1;
	final static int WeFiDefaults_engine_MinimumUnreportedError = 500;
	final static boolean WeFiDefaults_ui_EnableBlacklist = false;
	final static boolean WeFiDefaults_ui_EnableFeedbackMenu = false;
	final static boolean WeFiDefaults_ui_ShowSoundCheckbox = false;
	final static boolean WeFiDefaults_ui_UseCaptiveBrowserActivity = false;
	final static boolean WeFiDefaults_ui_ShowWefiNetworks = false;
	final static boolean WeFiDefaults_ui_ShowBlacklistedNetworks = false;
	final static boolean WeFiDefaults_ui_ShowAutomaticWifiConfig = false;
	final static boolean WeFiDefaults_ui_EnableExtendedAgreement = false;
	final static boolean WeFiDefaults_ui_ShowApproveOpenNetworks = true;
	final static boolean WeFiDefaults_ui_ShowManuallyConnectionNotif = true;

	final static boolean WeFiDefaults_ui_EnableSpotsList = false;
	/**
	 * An enum constant rather than a compile-time constant, so its value is resolved when this
	 * class is initialized, not inlined into the code that reads it.
	 */
	final static ConnectionManagerMode WeFiDefaults_engine_ConnectionManagerMode = ConnectionManagerMode.CM_AUTO;
	final static boolean WeFiDefaults_engine_QuitButtonPressed = false;

	final static boolean WeFiDefaults_ui_ShowWifiSleepPolicySetting = false;
	final static boolean WeFiDefaults_ui_ShowWifiOnStartupSetting = false;
	final static boolean WeFiDefaults_ui_ShowAllQuitOptions = false;

	final static boolean WeFiDefaults_ui_ShowSplashScreen = true;
	final static boolean WeFiDefaults_ui_ShowDistanceUnits = false;
	final static boolean WeFiDefaults_ui_ShowDiagnosticSettings = false;
	final static boolean WeFiDefaults_ui_ShowDiagnosticForeverDuration = true;
	final static boolean WeFiDefaults_ui_ShowAboutSettings = false;

	final static boolean WeFiDefaults_engine_ShowUGMDialogForUserProfiles = false;

	final static boolean WeFiDefaults_engine_SendCrossInternalLogs = false;
	final static boolean WeFiDefaults_engine_ShowWakeupWifiDisabledNotif = false;
    final static boolean WeFiDefaults_ui_HideOptimizeBatteryToast = false;
	/**
	 * 300 seconds is five minutes. The NotMovingMeters default of 200 equals
	 * SwitchWifiMetersFromAutoOff.
	 */
	final static int WeFiDefaults_engine_NotMovingSeconds = 300;
	final static int WeFiDefaults_engine_NotMovingMeters = 200;
	/**
	 * The referrer query value is percent-encoded (%3D for '=', %26 for '&'), so the whole
	 * referrer string travels as one parameter of the outer URL.
	 */
	final static String WeFiDefaults_engine_MarketReferenceUrl = "http://play.google.com/store/apps/details?id=com.bratenor.wefi&referrer=utm_source%3DCAMPAIGN_SOURCE%26utm_medium%3Dapp%26utm_campaign%3DCarrierValidation";
	/**
	 * Splitting this on ';' gives three SSID entries, and the comparison is case-sensitive unless
	 * the reader normalizes case.
	 */
	final static String WeFiDefaults_engine_ApSelectCarrierProhibitedSsids = "truemove;true-H;DTAC";

	final static int WeFiDefaults_engine_ApSelectionCustomization = 1;

	final static int WeFiDefaults_engine_GuestUserId = -1;
	final static int WeFiDefaults_engine_BatteryThresholdForMonitor = 10;
	final static boolean WeFiDefaults_ui_ShowSuspendBatteryOptimization = true;
	final static boolean WeFiDefaults_ui_ShowFrequentlySeenNetworksNotificationSettings = false;
	final static boolean WeFiDefaults_ui_ShowProvisionedNetworksNotificationSettings = true;
	/**
	 * Calls value() on an enum constant, so this is not a compile-time constant. It is set during
	 * class initialization and requires BatteryOptimizationStatus to load.
	 */
	final static int BATTERY_OPTIMIZATION_STATUS_WIFI_PRIORITY_DEFAULT = BatteryOptimizationStatus.ENABLE.value();
	final static int BATTERY_OPTIMIZATION_SUSPEND_WIFI_PRIORITY_DEFAULT = 120;
	/**
	 * -1 here, while the general BatteryThresholdForMonitor default is 10, so this mode's default
	 * does not match the engine-wide one.
	 */
	final static int BATTERY_THRESHOLD_FOR_MONITOR_WIFI_PRIORITY_DEFAULT = -1;
	final static boolean SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_PRIORITY_DEFAULT = true;
	final static int SHOW_CONNECTED_WIFI_NOTIF_WIFI_PRIORITY_DEFAULT = 1;
	final static int SHOW_OPEN_NETWORK_NOTIF_WIFI_PRIORITY_DEFAULT = 10;
	final static int SHOW_OPN_NETWORK_NOTIF_WIFI_PRIORITY_DEFAULT = 1;
	final static int SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_PRIORITY_DEFAULT = 10;
	final static boolean APPROVE_OPEN_NETWORK_WIFI_PRIORITY_DEFAULT = false;

	/**
	 * Holds the same values as the WIFI_PRIORITY block, field for field, but the fields are
	 * independent, so editing one block leaves the other unchanged.
	 */
	final static int BATTERY_OPTIMIZATION_STATUS_WIFI_AUTO_DEFAULT = BatteryOptimizationStatus.ENABLE.value();
	final static int BATTERY_OPTIMIZATION_SUSPEND_WIFI_AUTO_DEFAULT = 120;
	final static int BATTERY_THRESHOLD_FOR_MONITOR_WIFI_AUTO_DEFAULT = -1;
	final static boolean SHOW_MANUALLY_CONNECTION_NOTIF_WIFI_AUTO_DEFAULT = true;
	final static int SHOW_CONNECTED_WIFI_NOTIF_WIFI_AUTO_DEFAULT = 1;
	final static int SHOW_OPEN_NETWORK_NOTIF_WIFI_AUTO_DEFAULT = 10;
	final static int SHOW_OPN_NETWORK_NOTIF_WIFI_AUTO_DEFAULT = 1;
	final static int SHOW_CAPTIVE_NETWORK_NOTIF_WIFI_AUTO_DEFAULT = 10;
	final static boolean APPROVE_OPEN_NETWORK_WIFI_AUTO_DEFAULT = false;

}
