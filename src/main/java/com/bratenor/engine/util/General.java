/*
 * Builds the SDK-side views of engine state. getWefiSettings copies the preferences of the
 * EnginePrefs singleton one by one into a new WeFiSettingsData. The two clone methods turn a core
 * realm and a core spot preference into SDK records, mapping core enums onto the SDK's own.
 * logMemoryState writes heap figures to the Engine log section. The methods are static and keep no
 * state beyond the logger, and each clone or settings call builds a new object.
 */
package com.bratenor.engine.util;

import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.ISettingAndPreference;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.types.core.TUserPreference;

/**
 * Engine helpers: the settings the engine sends its clients, the core's realms and spot
 * preferences as the SDK describes them, and a memory log line.
 */
public class General
{
    /**
     * One logger for the class, tied to the Engine log section, so these lines appear under that
     * section.
     */
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    /**
     * Logs the heap in use, at debug level.
     */
    public static void logMemoryState()
    {
        // Skips the Runtime queries when the minimum log level is above 3; otherwise the
        // arguments, subtraction and divisions included, would be worked out before LOG.d is even
        // called.
        if (Logger.getMinLogLevel() <= 3)
        {
            Runtime rt = Runtime.getRuntime();
            // Used heap is total minus free, not maxMemory: with totalMemory 8,388,608 and
            // freeMemory 3,145,728 bytes it logs 5120 KB; integer division drops any remainder
            // below 1 KB.
            LOG.d("memory used KB=", (rt.totalMemory() - rt.freeMemory()) / 1024, ", max KB=", rt.maxMemory() / 1024);
        }
    }

    /**
     * Every setting, as EnginePrefs holds it now.
     */
    public static WeFiSettingsData getWefiSettings()
    {
        // The cast assumes the EnginePrefs singleton implements ISettingAndPreference; if it does
        // not, ClassCastException is thrown before any field is set.
        ISettingAndPreference prefs = (ISettingAndPreference) EnginePrefs.getInstance();
        // Each getter below is called once, here, so the returned object shows the preferences as
        // they stand at this call; a later change shows only in a later call.
        WeFiSettingsData data = new WeFiSettingsData();
        data.setClientMode(prefs.monitorMode());
        data.setApproveOpenNetwrorks(prefs.getWfApproveOpenNetworksEnabled());
        data.setPlaySound(prefs.playSound());
        data.setQuitButtonWasPressed(prefs.isQuitButtonWasPressed());
        data.setWatchdogEnable(prefs.getWatchDogEnabled());
        data.setWatchdogAlarmEnable(prefs.getWatchDogAlarmEnabled());
        // Two separate levels travel here: the engine's minimum log level and the real-time cross
        // log level.
        data.setLogLevel(prefs.getMinLogLevel());
        data.setCrossLogLevel(prefs.getRealTimeCrossLogLevel());
        data.setCpUseExternalStorage(prefs.getCpUseExternalStorage());
        data.setMaxProfiles(prefs.getMaxProfiles());
        data.setUseZipedFileLogger(prefs.getUseZipedFileLogger());
        data.setTurnWifiOn(prefs.getTurnWiFiOnStartup());
        // The four server URLs are copied as the preferences return them; nothing here checks
        // them.
        data.setConnectivityServerUrl(prefs.getConnectivityServerUrl());
        data.setSocialServerUrl(prefs.getSocialServerUrl());
        data.setCrashServerUrl(prefs.getCrashServerUrl());
        data.setFindWifiServerUrl(prefs.getFindWifiServerUrl());
        data.setToastsLevel(prefs.getToastsLevel());
        data.setDiagnosticModeEnable(prefs.getDiagnosticMode());
        data.setDiagnosticDurationInMinutes(prefs.getDiagnosticDurationInMinutes());
        data.setScanIntervalInSeconds(prefs.getScanIntervalInSeconds());
        data.setCurInetNotif(prefs.getCurInetNotif());
        data.setWeFiOnStartup(prefs.getWeFiOnStartup());
        data.setWfAutomaticWiFiOnEnabled(prefs.getWfAutomaticWiFiOnEnabled());
        data.setWfCarrierAutomaticWiFiOnEnabled(prefs.getWfCarrierAutomaticWiFiOnEnabled());
        data.setWfSwitchWiFiFavoriteLocation(prefs.getWfSwitchWiFiFavoriteLocation());
        data.setWfSwitchWiFiPluggedIn(prefs.getWfSwitchWiFiPluggedIn());
        // Three suspend values: a fixed one, and separate automatic ones for switching Wi-Fi on
        // and for switching it off.
        data.setWfSwitchWiFiSuspendMinutes(prefs.getWfSwitchWiFiSuspendMinutes());
        data.setWfSwitchWiFiOnSuspendMinutesAuto(prefs.getWfSwitchWiFiOnSuspendMinutesAuto());
        data.setWfSwitchWiFiOffSuspendMinutesAuto(prefs.getWfSwitchWiFiOffSuspendMinutesAuto());
        data.setWfSPOCSettingEnabled(prefs.getWfSPOCSettingEnabled());
        data.setWfBehaviorFileMaxItems(prefs.getWfBehaviorFileMaxItems());
        data.setWfBehaviorFileAlmostFullPercent(prefs.getWfBehaviorFileAlmostFullPercent());
        data.setWfBehaviorMaxSeesionMinutes(prefs.getWfBehaviorMaxSeesionMinutes());
        data.setWfWifiNotMovingSeconds(prefs.getWfWifiNotMovingSeconds());
        data.setWfWifiNotMovingMeters(prefs.getWfWifiNotMovingMeters());
        data.setWfWifiSecondsAfterExhausted(prefs.getWfWifiSecondsAfterExhausted());
        data.setWfWifiMinBatteryWhileCharging(prefs.getWfWifiMinBatteryWhileCharging());
        data.setWfWifiMinBatteryWhileNotCharging(prefs.getWfWifiMinBatteryWhileNotCharging());
        data.setWfWifiMetersFromAutoOff(prefs.getWfWifiMetersFromAutoOff());
        // Open-network and OPN-network notifications are separate settings with separate getters,
        // so both are copied.
        data.setWfShowOpenNetworkNotif(prefs.getWfShowOpenNetworkNotif());
        data.setWfShowOpnNetworkNotif(prefs.getWfShowOpnNetworkNotif());
        data.setWfShowCaptiveNetworkNotif(prefs.getWfShowCaptiveNetworkNotif());
        data.setWfShowConnectedWiFiNotif(prefs.getWfShowConnectedWiFiNotif());
        data.setWfShowUgmNotif(prefs.getWfShowUgmNotif());
        data.setShowManuallyConnectionNotif(prefs.getShowManuallyConnectionNotif());
        data.setShowUGMDialogForUserProfiles(prefs.getShowUGMDialogForUserProfiles());
        data.setUgmEnabled(prefs.getUgmEnabled());
        data.setWelcomeMessageSsids(prefs.getWelcomeMessageSsids());
        data.setWfUxtCreationInterval(prefs.getWfUxtCreationInterval());
        data.setWfClearNotificationInterval(prefs.getWfClearNotificationInterval());
        data.setWfServerTalkAlwaysTalk(prefs.getWfServerTalkAlwaysTalk());
        data.setWfServerTalkOnLocationChange(prefs.getWfServerTalkOnLocationChange());
        data.setWfServerTalkOnFirstLocation(prefs.getWfServerTalkOnFirstLocation());
        data.setWfServerTalkPermittedCells(prefs.getWfServerTalkPermittedCells());
        data.setWfForceTalkMinTimeSecs(prefs.getWfForceTalkMinTimeSecs());
        data.setWfServiceDetactionExtraLogs(prefs.getWfServiceDetactionExtraLogs());
        data.setWfWifiWorseLookupAccuracyMeters(prefs.getWfWifiWorseLookupAccuracyMeters());
        data.setWfWifiWorseMarkAccuracyMeters(prefs.getWfWifiWorseMarkAccuracyMeters());
        data.setWfWifiMarkingRadiusMeters(prefs.getWfWifiMarkingRadiusMeters());
        data.setWfWifiLookupRadiusMode(prefs.getWfWifiLookupRadiusMode());
        data.setWfWifiLookupRadiusMeters(prefs.getWfWifiLookupRadiusMeters());
        data.setWfWifiSupportPredefined(prefs.getWfWifiSupportPredefined());
        data.setWfBandwidthRssi(prefs.getWfBandwidthRssi());
        data.setWfCarrierCustomization(prefs.getWfCarrierCustomization());
        data.setWfCarrierCustomizationPlmn(prefs.getWfCarrierCustomizationPlmn());
        data.setshowCredentialsDialog(prefs.getShowCredentialsDialog());
        data.setEnableQuitMenu(prefs.getEnableQuitMenu());
        data.setShowWakeupWifiDisabledNotif(prefs.getShowWakeupWifiDisabledNotif());
        data.setTrafficMeasureTimeoutScreenOn(prefs.getTrafficMeasureTimeoutScreenOn());
        data.setTrafficMeasureTimeoutScreenOff(prefs.getTrafficMeasureTimeoutScreenOff());
        data.setWefiVersion(prefs.getWefiVersion());
        data.setCrossVersion(prefs.getCrossVersion());
        data.setServerProvisionClientMode(prefs.getServerProvisionClientMode());
        data.setSendCrossInternalLogs(prefs.getSendCrossInternalLogs());
        // The client mode and battery option last requested through the API are kept apart from
        // the server-provisioned mode set just above.
        data.setLastClientModeRequestedByApi(prefs.getLastClientModeRequestedByApi());
        data.setLastBatteryOptRequestedByApi(prefs.getLastBatteryOptRequestedByApi());
        data.setBatteryThresholdForMonitor(prefs.getBatteryThresholdForMonitor());
        data.setCurrentClientModeSettings(prefs.getCurrentClientModeSettings());
        // The caller owns the returned object; General keeps no reference to it.
        return data;
    }

    /**
     * Copies a core realm into an SDK record; realm must not be null, and every realm type other
     * than ORT_ACCEPT_TERMS becomes CREDENTIALS.
     */
    public static WeFiOpnRealmInfo cloneWfOpnRealmItf(WfOpnRealmItf realm)
    {
        // Credentials are fetched once; a realm without them gives a null user name and password,
        // while the has-credentials flag still comes from the realm itself, so flag and values are
        // taken independently.
        WfOpnRealmCredsItf creds = realm.GetCredentials();
        return new WeFiOpnRealmInfo(realm.GetId(), realm.GetDisplayName(),
                (realm.GetType() == TOpnRealmType.ORT_ACCEPT_TERMS) ? WeFiOpnRealmType.ACCEPT_TERMS
                        : WeFiOpnRealmType.CREDENTIALS,
                realm.HasCredentials(), (creds == null) ? null : creds.GetUserName(),
                (creds == null) ? null : creds.GetPassword(), realm.IsAutoLogin());
    }

    /**
     * Copies a core spot preference into an SDK record; pref must not be null.
     */
    public static WeFiSpotPreference cloneWfSpotPreferenceItf(WfSpotPreferenceItf pref)
    {
        // SSID and BSSID become strings, a null BSSID staying null; the encryption mode is mapped
        // by CrossConversion, and any preference other than UPRF_BLACKLIST becomes UPRF_NONE.
        return new WeFiSpotPreference(String.valueOf(pref.GetSsid()),
                (pref.GetBssid() == null) ? null : pref.GetBssid().toString(),
                CrossConversion.toEncryptionType(pref.GetEncMode()),
                (pref.GetUserPreference() == TUserPreference.UPRF_BLACKLIST) ? WeFiUserPreference.UPRF_BLACKLIST
                        : WeFiUserPreference.UPRF_NONE);
    }
}
