/*
 * Serves client-side settings: every getter reads a value straight from the WeFiBaseClient's
 * m_settings, and most setters send the change to the client as a remote request. A setter writes
 * its value into one WeFiSettingsData object, m_newData, and passes it to setProperty with a
 * SettingsProperties tag. setProperty checks the client's init, wraps client, tag and data in a
 * SetClientPropertyCallable, and hands it to executeRemoteRequest. m_newData is reused from call
 * to call, so each request carries every value set so far plus the tag naming the one just
 * changed. Reads never consult m_newData, so a getter returns what m_settings holds, not a pending
 * value.
 */
package com.bratenor.sdk.client;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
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
 * Most getters dereference m_client.m_settings with no null check, so callers should see isReady()
 * return true before reading. Only getToastsLevel, getDiagnosticMode and getEnableQuitMenu fall
 * back to a default instead of failing.
 */
public class ClientSettingChanger implements IWefiSettingChanger
{
	/**
	 * Shared static channel, protected so subclasses can log through it; in this class only
	 * setWfApproveOpenNetworksEnabled writes to it.
	 */
	protected static final LogChannel LOG = BaseLogger.getLogger();
	
	/**
	 * Plays two roles: its m_settings answers every read, and it runs every remote write. It is
	 * set once in the constructor and may be null.
	 */
	private WeFiBaseClient m_client;
	
	/**
	 * Created empty and mutated in place by each setter, so values pile up across calls. For
	 * example, setMaxProfiles(5) followed by setPlaySound(true) sends a PLAY_SOUND request whose
	 * data still holds maxProfiles 5. Only the public setProperty replaces the object.
	 */
	private	WeFiSettingsData m_newData = new WeFiSettingsData();

	/**
	 * The client is stored without any check. With a null client, isReady() returns false, and any
	 * setter fails when it calls m_client.validateInit.
	 */
	public ClientSettingChanger(WeFiBaseClient client) 
	{
		m_client = client;
	}
	
	@Override
	public boolean isReady() 
	{
		// Both the client and its m_settings field must be non-null, since nearly every getter
		// reads through both.
		return m_client != null && m_client.m_settings != null;
	}
	
	/**
	 * validateInit runs first, so when it throws, no callable is built and nothing is sent. The
	 * callable is given whatever object m_newData refers to at that moment, together with the tag
	 * naming the changed field.
	 */
	private void setProperty(SettingsProperties pro) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		m_client.validateInit();
		SetClientPropertyCallable m_SetClientPropertyClbl = new SetClientPropertyCallable(m_client, pro, m_newData);
		m_client.executeRemoteRequest(m_SetClientPropertyClbl);		
	}
	@Override
	public void addSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf) 
	{
	}

	@Override
	public void removeSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf)
	{
	}

	/**
	 * Replaces m_newData with newData, then sends. It returns true once the request has been
	 * handed to executeRemoteRequest. It returns false when the client is not initialized or is
	 * invalid; that exception is first passed to ErrorReportsMngr. newData must be non-null,
	 * because later setters call methods on m_newData.
	 */
	@Override
	public boolean setProperty(SettingsProperties pro, WeFiSettingsData newData) 
	{
		// The swap happens before the try, so the passed object becomes the accumulated data even
		// when the send below fails.
		m_newData = newData;
		try 
		{
			setProperty(pro);
			return true;
		} catch (WeFiNotInitializedException 
						| WeFiInvalidClientException e) {
			// The exception stops here. The value already written to m_newData stays there and
			// goes out with the next request that succeeds.
			ErrorReportsMngr.errorReport(e);
		}
		return false;
	}

	@Override
	public	ProvisionClientMode monitorMode()
	{
		// Reads the client mode from m_settings. getServerProvisionClientMode reads a separate
		// value through a different accessor.
		return m_client.m_settings.getClientMode();
	}
	@Override
	public void setMonitorMode(ProvisionClientMode monMode)
	{
		// Refuses the change: it only files an error report. Neither m_newData nor the client is
		// touched, so monitorMode() keeps returning the earlier mode.
		ErrorReportsMngr.errorReport(new Exception("NOT ALLOWED TO CHANGE MONITOR MODE FROM CLIENT"));
	}
	@Override
	public boolean getWfApproveOpenNetworksEnabled()
	{
		return m_client.m_settings.isApproveOpenNetwrorks();
	}
	@Override
	public boolean setWfApproveOpenNetworksEnabled(boolean newValue)
	{
		// The change is logged twice, to the flow logger and to LOG, before the data object is
		// updated.
		FlowLogger.i("ClientSettingChanger::setWfApproveOpenNetworksEnabled - newVal=", newValue);
		LOG.ds("setWfApproveOpenNetworksEnabled - newVal=", newValue);
		m_newData.setApproveOpenNetwrorks(newValue);
		setProperty(SettingsProperties.CROSS_WfApproveOpenNetworksEnabled, m_newData);
		// The outcome of setProperty is not passed on, so this returns true in every case. The
		// other boolean setters do the same, except setWfUxtCreationInterval,
		// setWfClearNotificationInterval and setSendCrossInternalLogs.
		return true;
	}
	@Override
	public boolean	getWatchDogEnabled()
	{
		return	m_client.m_settings.isWatchdogEnable();
	}
	@Override
	public void	setWatchDogEnable(boolean newVal)
	{
		// This setter is void, so a failed send shows up only as the error report filed by
		// setProperty.
		m_newData.setWatchdogEnable(newVal);
		setProperty(SettingsProperties.WATCHDOG_ENABLED, m_newData);
	}

	@Override
	public boolean	getWatchDogAlarmEnabled() {
		
		return	m_client.m_settings.isWatchdogAlarmEnable();
	}
	@Override
	public void	setWatchDogAlarmEnable(boolean newVal) {
		m_newData.setWatchdogAlarmEnable(newVal);
		setProperty(SettingsProperties.WATCHDOG_ALARM_ENABLED, m_newData);
	}
	
	@Override
	public int	getMinLogLevel()
	{
		// Integer.valueOf yields an Integer, which is unboxed to the int result.
		return Integer.valueOf(m_client.m_settings.getLogLevel());
	}

	@Override
	public void setMinLogLevel(int level)
	{
		m_newData.setLogLevel(level);
		setProperty(SettingsProperties.LOG_LEVEL, m_newData);
	}
	@Override
	public int getRealTimeCrossLogLevel()
	{
		// The getter's name differs from setCrossLogLevel below, but both work on the same cross
		// log level: this reads getCrossLogLevel, and the setter sends CROSS_LOG_LEVEL.
		return Integer.valueOf(m_client.m_settings.getCrossLogLevel());
	}
	@Override
	public void setCrossLogLevel(int level)
	{
		m_newData.setCrossLogLevel(level);
		setProperty(SettingsProperties.CROSS_LOG_LEVEL, m_newData);
	}
	@Override
	public boolean getCpUseExternalStorage()
	{
		return m_client.m_settings.isCpUseExternalStorage();
	}
	@Override
	public void setCpUseExternalStorage(boolean useExternal)
	{
		m_newData.setCpUseExternalStorage(useExternal);
		setProperty(SettingsProperties.CP_USE_EXTERNAL_STORAGE, m_newData);
	}

	@Override
	public int getMaxProfiles()
	{
		return m_client.m_settings.getMaxProfiles();
	}

	@Override
	public void setMaxProfiles(int maxProfiles)
	{
		m_newData.setMaxProfiles(maxProfiles);
		setProperty(SettingsProperties.MAX_PROFILES, m_newData);
	}

	@Override
	public boolean getUseZipedFileLogger()
	{
		return m_client.m_settings.isUseZipedFileLogger();
	}

	@Override
	public void setUseZipedFileLogger(boolean useZip)
	{
		m_newData.setUseZipedFileLogger(useZip);
		setProperty(SettingsProperties.USE_ZIPPED_FILE_LOGGER, m_newData);
	}
	@Override
	public TurnWiFiOnPref getTurnWiFiOnStartup()
	{
		return m_client.m_settings.getTurnWifiOn();
	}
	@Override
	public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting)
	{
		m_newData.setTurnWifiOn(newSetting);
		// The enum value is stored in m_newData as given; no check is made here.
		setProperty(SettingsProperties.TURN_WIFI_ON_STARTUP, m_newData);
		return true;
	}
	@Override
	public String getConnectivityServerUrl()
	{
		return m_client.m_settings.getConnectivityServerUrl();
	}
	@Override
	public void setConnectivityServerUrl(String connectivyServerUrl)
	{
		// The URL is stored as given, with no format or null check in this class.
		m_newData.setConnectivityServerUrl(connectivyServerUrl);
		setProperty(SettingsProperties.CONNECTIVITY_SERVER_URL, m_newData);
	}

	@Override
	public String getSocialServerUrl()
	{
		return m_client.m_settings.getSocialServerUrl();
	}

	@Override
	public void setSocialServerUrl(String socialServerUrl)
	{
		m_newData.setSocialServerUrl(socialServerUrl);
		setProperty(SettingsProperties.SOCIAL_SERVER_URL, m_newData);
	}

	@Override
	public String	getCrashServerUrl()
	{
		return m_client.m_settings.getCrashServerUrl();
	}
	@Override
	public	void setCrashServerUrl(String url)
	{
		m_newData.setCrashServerUrl(url);
		setProperty(SettingsProperties.CRASH_SERVER_URL, m_newData);
	}

	@Override
	public WeFiToastLevel getToastsLevel()
	{
		// When the client or its settings are missing, this falls back to WeFiToastLevel.NONE
		// instead of throwing.
		if (m_client != null && m_client.m_settings != null)
		{
			return m_client.m_settings.getToastsLevel();
		}
		return WeFiToastLevel.NONE;
	}

	@Override
	public void setToastsLevel(WeFiToastLevel level)
	{
		// The toasts level travels under the ENABLE_TOAST tag. Keep this pairing if either name
		// changes.
		m_newData.setToastsLevel(level);
		setProperty(SettingsProperties.ENABLE_TOAST, m_newData);
	}

	@Override
	public boolean getDiagnosticMode()
	{
		// Returns false when the client or its settings are missing.
		if (m_client != null && m_client.m_settings != null)
		{
			return m_client.m_settings.isDiagnosticModeEnable();
		}
		return false;
	}

	@Override
	public void setDiagnosticMode(boolean enable)
	{
		m_newData.setDiagnosticModeEnable(enable);
		setProperty(SettingsProperties.DIAGNOSTIC_MODE_ENABLE, m_newData);
	}

	@Override
	public String getDiagnosticDurationInMinutes()
	{
		// The duration is a String in both directions; no numeric parsing happens in this class.
		return m_client.m_settings.getDiagnosticDurationInMinutes();
	}

	@Override
	public void setDiagnosticDurationInMinutes(String diagnosticDurationInMinutes)
	{
		m_newData.setDiagnosticDurationInMinutes(diagnosticDurationInMinutes);
		setProperty(SettingsProperties.DIAGNOSTIC_DURATION_IN_MINUTES, m_newData); 
	}
	@Override
	public int getScanIntervalInSeconds()
	{ 
		return m_client.m_settings.getScanIntervalInSeconds();
	}
	@Override
	public void setScanIntervalInSeconds(int scanIntervalInSeconds)
	{
		m_newData.setScanIntervalInSeconds(scanIntervalInSeconds);
		setProperty(SettingsProperties.SCAN_INTERVAL_IN_SECONDS, m_newData); 
	}

	@Override
	public String getCurInetNotif()
	{
		return m_client.m_settings.getCurInetNotif();
	}

	@Override
	public void setCurInetNotif(String curInetNotif)
	{
		// Any string is accepted. However, getNotifPref parses the stored value with
		// Integer.parseInt, so a non-numeric value in m_settings makes that getter throw.
		m_newData.setCurInetNotif(curInetNotif);
		setProperty(SettingsProperties.CUR_INET_NOTIF, m_newData); 
	}

	@Override
	public boolean getWeFiOnStartup()
	{
		return m_client.m_settings.getWeFiOnStartup();
	}

	@Override
	public boolean setWeFiOnStartup(boolean on)
	{
		m_newData.setWeFiOnStartup(on);
		setProperty(SettingsProperties.WEFI_ON_STARTUP, m_newData); 
		return true;
	}

	@Override
	public boolean playSound()
	{
		return m_client.m_settings.getPlaySound();
	}

	@Override
	public boolean setPlaySound(boolean newState)
	{
		m_newData.setPlaySound(newState);
		setProperty(SettingsProperties.PLAY_SOUND, m_newData); 
		return true;
	}

	@Override
	public boolean getWfAutomaticWiFiOnEnabled() 
	{
		return m_client.m_settings.getWfAutomaticWiFiOnEnabled();
	}
	
	@Override
	public boolean setWfAutomaticWiFiOnEnabled(boolean enabled) 
	{
		// Refuses the change: it only files an error report and returns true. m_newData is left
		// alone, so getWfAutomaticWiFiOnEnabled keeps reading the unchanged value.
		ErrorReportsMngr.errorReport(new Exception("NOT ALLOWED TO CHANGE BATTERY OPTIMIZATION FROM CLIENT"));
		return true;
	}

	@Override
	public boolean getWfSwitchWiFiFavoriteLocation() 
	{
		return m_client.m_settings.getWfSwitchWiFiFavoriteLocation();
	}

	@Override
	public boolean setWfSwitchWiFiFavoriteLocation(boolean val) 
	{
		m_newData.setWfSwitchWiFiFavoriteLocation(val);
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiFavoriteLocation, m_newData); 
		return true;
	}

	@Override
	public boolean getWfSwitchWiFiPluggedIn() 
	{
		return m_client.m_settings.getWfSwitchWiFiPluggedIn();
	}

	@Override
	public boolean setWfSwitchWiFiPluggedIn(boolean val)
	{
		m_newData.setWfSwitchWiFiPluggedIn(val);
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiPluggedIn, m_newData); 
		return true;
	}

	@Override
	public int getWfSwitchWiFiSuspendMinutes() 
	{
		return m_client.m_settings.getWfSwitchWiFiSuspendMinutes();
	}

	@Override
	public boolean setWfSwitchWiFiSuspendMinutes(int val) 
	{
		m_newData.setWfSwitchWiFiSuspendMinutes(val);
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes, m_newData); 
		return true;
	}

	@Override
	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		
		return m_client.m_settings.getWfSwitchWiFiOnSuspendMinutesAuto();
	}

	@Override
	public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val) 
	{
		m_newData.setWfSwitchWiFiOnSuspendMinutesAuto(val);
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiOnSuspendMinutesAuto, m_newData); 
		return true;
	}

	@Override
	public boolean getWfSPOCSettingEnabled()
	{
		return m_client.m_settings.getWfSPOCSettingEnabled();
	}

	@Override
	public void setWfSPOCSettingEnabled(boolean suggestOffload)
	{
		m_newData.setWfSPOCSettingEnabled(suggestOffload);
		setProperty(SettingsProperties.CROSS_WfSPOCSettingEnabled, m_newData);
	}

	@Override
	public int getWfBehaviorFileMaxItems() 
	{
		return m_client.m_settings.getWfBehaviorFileMaxItems();
	}

	@Override
	public boolean setWfBehaviorFileMaxItems(int val) 
	{
		m_newData.setWfBehaviorFileMaxItems(val);
		setProperty(SettingsProperties.CROSS_WfBehaviorFileMaxItems, m_newData); 
		return true;
	}

	@Override
	public int getWfBehaviorFileAlmostFullPercent() {
		return m_client.m_settings.getWfBehaviorFileAlmostFullPercent();
	}

	@Override
	public boolean setWfBehaviorFileAlmostFullPercent(int val) {
		m_newData.setWfBehaviorFileAlmostFullPercent(val);
		setProperty(SettingsProperties.CROSS_WfBehaviorFileAlmostFullPercent, m_newData); 
		return true;
	}

	@Override
	public int getWfSwitchWiFiOffSuspendMinutesAuto()
	{
		return m_client.m_settings.getWfSwitchWiFiOffSuspendMinutesAuto();
	}

	@Override
	public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val)
	{
		m_newData.setWfSwitchWiFiOffSuspendMinutesAuto(val);
		setProperty(SettingsProperties.CROSS_WfSwitchWiFiOffSuspendMinutesAuto, m_newData); 
		return true;
	}

	@Override
	public int getWfWifiNotMovingSeconds()
	{
		return m_client.m_settings.getWfWifiNotMovingSeconds();
	}

	@Override
	public boolean setWfWifiNotMovingSeconds(int val)
	{
		m_newData.setWfWifiNotMovingSeconds(val);
		setProperty(SettingsProperties.CROSS_WfWifiNotMovingSeconds, m_newData); 
		return true;
	}

	@Override
	public int getWfWifiNotMovingMeters()
	{
		return m_client.m_settings.getWfWifiNotMovingMeters();
	}

	@Override
	public boolean setWfWifiNotMovingMeters(int val)
	{
		m_newData.setWfWifiNotMovingMeters(val);
		setProperty(SettingsProperties.CROSS_WfWifiNotMovingMeters, m_newData); 
		return true;
	}

	@Override
	public int getWfWifiSecondsAfterExhausted() 
	{
		return m_client.m_settings.getWfWifiSecondsAfterExhausted();
	}

	@Override
	public boolean setWfWifiSecondsAfterExhausted(int val) 
	{
		m_newData.setWfWifiSecondsAfterExhausted(val);
		setProperty(SettingsProperties.CROSS_WfWifiSecondsAfterExhausted, m_newData); 
		return true;
	}

	@Override
	public int getWfWifiMinBatteryWhileCharging() 
	{
		return m_client.m_settings.getWfWifiMinBatteryWhileCharging();
	}

	@Override
	public boolean setWfWifiMinBatteryWhileCharging(int val) 
	{
		m_newData.setWfWifiMinBatteryWhileCharging(val);
		setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileCharging, m_newData); 
		return true;
	}
	@Override
	public int getWfWifiMinBatteryWhileNotCharging() 
	{
		return m_client.m_settings.getWfWifiMinBatteryWhileNotCharging();
	}

	@Override
	public boolean setWfWifiMinBatteryWhileNotCharging(int val) 
	{
		m_newData.setWfWifiMinBatteryWhileNotCharging(val);
		setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileNotCharging, m_newData); 
		return true;
	}
	@Override
	public int getWfWifiMetersFromAutoOff() 
	{
		return m_client.m_settings.getWfWifiMetersFromAutoOff();
	}

	@Override
	public boolean setWfWifiMetersFromAutoOff(int val) 
	{
		m_newData.setWfWifiMetersFromAutoOff(val);
		setProperty(SettingsProperties.CROSS_WfWifiMetersFromAutoOff, m_newData); 
		return true;
	}

	@Override
	public int getWfShowOpenNetworkNotif() 
	{
		return m_client.m_settings.getWfShowOpenNetworkNotif();
	}

	@Override
	public boolean setWfShowOpenNetworkNotif(int toShow) 
	{
		// SHOW_OPEN_NETWORK_NOTIF and SHOW_OPN_NETWORK_NOTIF (set below) are separate fields with
		// separate tags. Changing one does not affect the other.
		m_newData.setWfShowOpenNetworkNotif(toShow);
		setProperty(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF, m_newData); 
		return true;
	}

	@Override
	public int	getWfShowOpnNetworkNotif() 
	{
		return m_client.m_settings.getWfShowOpnNetworkNotif();
	}

	@Override
	public boolean setWfShowOpnNetworkNotif(int toShow)
	{
		// This pairs with getWfShowOpnNetworkNotif, not with the Open variant above.
		m_newData.setWfShowOpnNetworkNotif(toShow);
		setProperty(SettingsProperties.SHOW_OPN_NETWORK_NOTIF, m_newData); 
		return true;
	}
	@Override
	public int	getWfShowCaptiveNetworkNotif() 
	{
		return m_client.m_settings.getWfShowCaptiveNetworkNotif();
	}

	@Override
	public boolean setWfShowCaptiveNetworkNotif(int toShow)
	{
		m_newData.setWfShowCaptiveNetworkNotif(toShow);
		setProperty(SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF, m_newData); 
		return true;
	}

	@Override
	public int	getWfShowConnectedWiFiNotif() 
	{
		return m_client.m_settings.getWfShowConnectedWiFiNotif();
	}

	@Override
	public boolean setWfShowConnectedWiFiNotif(int toShow)
	{
		m_newData.setWfShowConnectedWiFiNotif(toShow);
		setProperty(SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF, m_newData); 
		return true;
	}

	@Override
	public int	getWfShowUgmNotif() 
	{
		return m_client.m_settings.getWfShowUgmNotif();
	}

	@Override
	public boolean setWfShowUgmNotif(int toShow)
	{
		m_newData.setWfShowUgmNotif(toShow);
		setProperty(SettingsProperties.SHOW_UGM_NOTIF, m_newData); 
		return true;
	}

	@Override
	public boolean getShowManuallyConnectionNotif()
	{
		return m_client.m_settings.getShowManuallyConnectionNotif();
	}
	@Override
	public boolean setShowManuallyConnectionNotif(boolean show)
	{
		m_newData.setShowManuallyConnectionNotif(show);
		setProperty(SettingsProperties.SHOW_MANUALLY_CONNECTION_NOTIF, m_newData); 
		return true;
	}

	@Override
	public boolean getShowUGMDialogForUserProfiles()
	{
		// Read-only here: this class has no setter for this value or for getUgmEnabled.
		return m_client.m_settings.getShowUGMDialogForUserProfiles();
	}
	
	@Override
	public boolean getUgmEnabled() 
	{
		return m_client.m_settings.getUgmEnabled();
	}

	@Override
	public int	getWfUxtCreationInterval() 
	{
		return m_client.m_settings.getWfUxtCreationInterval();
	}

	@Override
	public boolean setWfUxtCreationInterval(int minutes)
	{
		m_newData.setWfUxtCreationInterval(minutes);
		// Returns the real outcome of setProperty: false when the client is not initialized or is
		// invalid.
		return setProperty(SettingsProperties.UXT_CREATION_INTERVAL, m_newData); 
	}

	@Override
	public int	getWfClearNotificationInterval() 
	{
		return m_client.m_settings.getWfClearNotificationInterval();
	}

	@Override
	public boolean setWfClearNotificationInterval(int minutes)
	{
		m_newData.setWfClearNotificationInterval(minutes);
		// Like setWfUxtCreationInterval, this passes setProperty's result through to the caller.
		return setProperty(SettingsProperties.CLEAR_NOTIFICATION_INTERVAL, m_newData); 
	}

	@Override
	public boolean getShowCredentialsDialog()
	{
		return m_client.m_settings.getShowCredentialsDialog();
	}
	@Override
	public void setShowCredentialsDialog(boolean toShow)
	{
		// The data setter has a lower-case "s" after "set" (setshowCredentialsDialog), while the
		// property tag is SHOW_CREDENTIAL_DIALOG.
		m_newData.setshowCredentialsDialog(toShow);
		setProperty(SettingsProperties.SHOW_CREDENTIAL_DIALOG, m_newData); 
	}
	
	@Override
	public boolean getEnableQuitMenu()
	{
		// Returns false when the client or its settings are missing.
		if (m_client != null && m_client.m_settings !=null)
		{
			return m_client.m_settings.getEnableQuitMenu();
		}
		return false;
	}
	
	@Override
	public void setEnableQuitMenu(boolean newVal)
	{
		m_newData.setEnableQuitMenu(newVal);
		setProperty(SettingsProperties.ENABLE_QUIT_MENU, m_newData); 
	}
	
	@Override
	public boolean getShowWakeupWifiDisabledNotif()
	{
		return m_client.m_settings.getShowWakeupWifiDisabledNotif();
	}
	@Override
	public void setshowWakeupWifiDisabledNotif(boolean toShow)
	{
		// This interface method is spelled setshowWakeupWifiDisabledNotif, but it writes through
		// the data object's setShowWakeupWifiDisabledNotif.
		m_newData.setShowWakeupWifiDisabledNotif(toShow);
		setProperty(SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF, m_newData); 
	}
	@Override
	public int getTrafficMeasureTimeoutScreenOn()
	{
		return m_client.m_settings.getTrafficMeasureTimeoutScreenOn();
	}
	@Override
	public boolean setTrafficMeasureTimeoutScreenOn(int timeout)
	{
		m_newData.setTrafficMeasureTimeoutScreenOn(timeout);
		setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON, m_newData); 
		return true;
	}
	@Override
	public int getTrafficMeasureTimeoutScreenOff()
	{
		return m_client.m_settings.getTrafficMeasureTimeoutScreenOff();
	}
	@Override
	public boolean setTrafficMeasureTimeoutScreenOff(int timeout)
	{
		m_newData.setTrafficMeasureTimeoutScreenOff(timeout);
		setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF, m_newData); 
		return true;
	}
	@Override	
	public NotificationPref getNotifPref()
	{
		NotificationPref res;
		// Reads the string through getCurInetNotif, which dereferences m_settings without a null
		// check.
		String curInetNotif = this.getCurInetNotif();
		// A null or non-numeric string makes parseInt throw NumberFormatException. It is not
		// caught here.
		int notif = Integer.parseInt(curInetNotif);
		// Maps the parsed number to a preference. For example, "2" gives NEVER_SHOW, while "5" or
		// "-1" fall to the default branch and give DEFAULT_VALUE.
		switch(notif)
		{
			case 0:
				res = NotificationPref.ALWAYS_SHOW;
				break;
			case 1:
				res = NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED;
				break;
			case 2:
				res = NotificationPref.NEVER_SHOW;
				break;
			default:
				res = NotificationPref.DEFAULT_VALUE;
				break;
		}
		return res;
	}
	@Override
	public boolean getWfCarrierAutomaticWiFiOnEnabled() 
	{
		return m_client.m_settings.isWfCarrierAutomaticWiFiOnEnabled();
	}
	
	@Override
	public String getWefiVersion()
	{
		// Read-only here; the version strings have no setters in this class.
		return m_client.m_settings.getWefiVersion();
	} 

	@Override
	public String getCrossVersion()
	{
		return m_client.m_settings.getCrossVersion();
	}

	@Override
	public boolean	isQuitButtonWasPressed()
	{
		return m_client.m_settings.isQuitButtonWasPressed();
	}

	@Override
	public void setQuitButtonWasPressed(boolean quitButtonWasPressed)
	{
		// The quit flag goes through the same remote path as other settings.
		// isQuitButtonWasPressed reads it back from m_settings, not from m_newData.
		m_newData.setQuitButtonWasPressed(quitButtonWasPressed);
		setProperty(SettingsProperties.QUIT_BUTTON_WAS_PRESSED, m_newData); 
	}

	@Override
	public int getWfServerTalkAlwaysTalk() 
	{
		return m_client.m_settings.getWfServerTalkAlwaysTalk();
	}

	@Override
	public boolean setWfServerTalkAlwaysTalk(int serverTalkOverWifi) 
	{
		m_newData.setWfServerTalkAlwaysTalk(serverTalkOverWifi);
		// Like the other CROSS_ tags, this names one field, while the whole accumulated m_newData
		// is sent with it.
		setProperty(SettingsProperties.CROSS_WfServerTalkAlwaysTalk, m_newData); 
		return true;
	}

	@Override
	public int getWfServerTalkOnLocationChange() 
	{
		return m_client.m_settings.getWfServerTalkOnLocationChange();
	}

	@Override
	public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange) 
	{
		m_newData.setWfServerTalkOnLocationChange(serverTalkOnLocationChange);
		setProperty(SettingsProperties.CROSS_WfServerTalkOnLocationChange, m_newData); 
		return true;
	}

	@Override
	public int getWfServerTalkOnFirstLocation() 
	{
		return m_client.m_settings.getWfServerTalkOnFirstLocation();
	}

	@Override
	public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation) 
	{
		m_newData.setWfServerTalkOnFirstLocation(serverTalkOnFirstLocation);
		setProperty(SettingsProperties.CROSS_WfServerTalkOnFirstLocation, m_newData); 
		return true;
	}

	@Override
	public int getWfBehaviorMaxSeesionMinutes() 
	{
		return m_client.m_settings.getWfBehaviorMaxSeesionMinutes();
	}

	@Override
	public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) 
	{
		m_newData.setWfBehaviorMaxSeesionMinutes(wfBehaviorMaxSeesionMinutes);
		setProperty(SettingsProperties.CROSS_WfBehaviorMaxSeesionMinutes, m_newData); 
		return true;
	}

	@Override
	public boolean getWfServiceDetactionExtraLogs()
	{
		return m_client.m_settings.isWfServiceDetactionExtraLogs();
	}

	@Override
	public boolean setWfServiceDetactionExtraLogs(boolean newValue)
	{
		m_newData.setWfServiceDetactionExtraLogs(newValue);
		setProperty(SettingsProperties.CROSS_WfServiceDetactionExtraLogs, m_newData); 
		return true;
	}

	@Override
	public ProvisionClientMode getServerProvisionClientMode()
	{
		// Read-only here. It is separate from monitorMode(), which reads getClientMode.
		return m_client.m_settings.getServerProvisionClientMode();
	}

	@Override
	public String getFindWifiServerUrl()
	{
		return m_client.m_settings.getFindWifiServerUrl();
	}

	@Override
	public void setFindWifiServerUrl(String url) 
	{
		m_newData.setFindWifiServerUrl(url);
		setProperty(SettingsProperties.FIND_WIFI_SERVER_URL, m_newData); 
	}

	@Override
	public boolean getSendCrossInternalLogs()
	{
		return m_client.m_settings.getSendCrossInternalLogs();
	}

	@Override
	public boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs)
	{
		m_newData.setSendCrossInternalLogs(sendCrossInternalLogs);
		// Passes setProperty's result through, so false means the request was not sent.
		return setProperty(SettingsProperties.SEND_CROSS_INTERNAL_LOGS, m_newData); 
	}

	@Override
	public ProvisionClientMode getLastClientModeRequestedByApi()
	{
		return m_client.m_settings.getLastClientModeRequestedByApi();
	}

	@Override
	public void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi)
	{
		// Unlike setMonitorMode, this records the last mode requested by API through a normal
		// remote write.
		m_newData.setLastClientModeRequestedByApi(lastClientModeRequestedByApi);
		setProperty(SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API, m_newData); 
	}

	@Override
	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() 
	{
		return m_client.m_settings.getLastBatteryOptRequestedByApi();
	}

	@Override
	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi) 
	{
		m_newData.setLastBatteryOptRequestedByApi(lastBatteryOptRequestedByApi);
		// The tag is LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API, while the method names say
		// BatteryOpt. Keep them paired when renaming either one.
		setProperty(SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API, m_newData); 
	}

	@Override
	public String getWelcomeMessageSsids()
	{
		return m_client.m_settings.getWelcomeMessageSsids();
	}
	
	@Override
	public void setWelcomeMessageSsids(String ssids)
	{
		// The SSIDs travel as one String. This class neither splits nor checks it.
		m_newData.setWelcomeMessageSsids(ssids);
		setProperty(SettingsProperties.WELCOME_MESSAGE_SSIDS, m_newData); 
	}

	@Override
	public int getWfWifiWorseLookupAccuracyMeters()
	{
		return m_client.m_settings.getWfWifiWorseLookupAccuracyMeters();
	}
	@Override
	public void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseLookupAccuracyMeters)
	{
		m_newData.setWfWifiWorseLookupAccuracyMeters(wfWifiWorseLookupAccuracyMeters);
		setProperty(SettingsProperties.CROSS_WfWifiWorseLookupAccuracyMeters, m_newData); 
	}
		
	@Override
	public int getWfWifiMarkingRadiusMeters()
	{
		return m_client.m_settings.getWfWifiMarkingRadiusMeters();
	}
	@Override
	public void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters)
	{
		m_newData.setWfWifiMarkingRadiusMeters(wfWifiMarkingRadiusMeters);
		setProperty(SettingsProperties.CROSS_WfWifiMarkingRadiusMeters, m_newData); 
	}

	@Override
	public String getWfWifiLookupRadiusMode()
	{
		return m_client.m_settings.getWfWifiLookupRadiusMode();
	}
	@Override
	public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode)
	{
		m_newData.setWfWifiLookupRadiusMode(wfWifiLookupRadiusMode);
		// The radius mode is a String, while the radius itself (set below) is an int meter value.
		// They are sent under separate tags.
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMode, m_newData); 
	}
	
	@Override
	public int getWfWifiLookupRadiusMeters()
	{
		return m_client.m_settings.getWfWifiLookupRadiusMeters();
	}
	@Override
	public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters)
	{
		m_newData.setWfWifiLookupRadiusMeters(wfWifiLookupRadiusMeters);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMeters, m_newData); 
	}

	@Override
	public int getWfWifiSupportPredefined()
	{
		return m_client.m_settings.getWfWifiSupportPredefined();
	}
	@Override
	public void setWfWifiSupportPredefined(int wfWifiSupportPredefined)
	{
		m_newData.setWfWifiSupportPredefined(wfWifiSupportPredefined);
		setProperty(SettingsProperties.CROSS_WfWifiSupportPredefined, m_newData); 
	}

	@Override
	public int getWfBandwidthRssi()
	{
		return m_client.m_settings.getWfBandwidthRssi();
	}
	@Override
	public void setWfBandwidthRssi(int wfBandwidthRssi)
	{
		m_newData.setWfBandwidthRssi(wfBandwidthRssi);
		setProperty(SettingsProperties.CROSS_WfBandwidthRssi, m_newData); 
	}
	@Override
	public int getWfWifiWorseMarkAccuracyMeters()
	{
		return m_client.m_settings.getWfWifiWorseMarkAccuracyMeters();
	}
	@Override
	public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters)
	{
		m_newData.setWfWifiWorseMarkAccuracyMeters(wfWifiWorseMarkAccuracyMeters);
		setProperty(SettingsProperties.CROSS_WfWifiWorseMarkAccuracyMeters, m_newData); 
	}

	@Override
	public int getBatteryThresholdForMonitor()
	{
		return m_client.m_settings.getBatteryThresholdForMonitor();
	}

	@Override
	public void setBatteryThresholdForMonitor(int batteryLevel)
	{
		m_newData.setBatteryThresholdForMonitor(batteryLevel);
		setProperty(SettingsProperties.BATTERY_THRESHOLD_FOR_MONITOR, m_newData); 
	}

	@Override
	public ClientModeSettings getCurrentClientModeSettings()
	{
		return m_client.m_settings.getCurrentClientModeSettings();
	}

	@Override
	public void setCurrentClientModeSettings(ClientModeSettings clientModeSettings)
	{
		m_newData.setCurrentClientModeSettings(clientModeSettings);
		// The ClientModeSettings object is passed to m_newData as is and goes out under
		// CURRENT_CLIENT_MODE_SETTINGS.
		setProperty(SettingsProperties.CURRENT_CLIENT_MODE_SETTINGS, m_newData); 
	}

	@Override
	public int getWfCarrierCustomization()
	{
		return m_client.m_settings.getWfCarrierCustomization();
	}

	@Override
	public void setWfCarrierCustomization(int wfCarrierCustomization)
	{
		m_newData.setWfCarrierCustomization(wfCarrierCustomization);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomization, m_newData); 
	}

	@Override
	public int getWfCarrierCustomizationPlmn()
	{
		return m_client.m_settings.getWfCarrierCustomizationPlmn();
	}

	@Override
	public void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn)
	{
		m_newData.setWfCarrierCustomizationPlmn(wfCarrierCustomizationPlmn);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationPlmn, m_newData); 
	}

	@Override
	public int getWfCarrierCustomizationCellIdMin()
	{
		return m_client.m_settings.getWfCarrierCustomizationCellIdMin();
	}

	@Override
	public void setWfCarrierCustomizationCellIdMin(int wfCarrierCustomizationCellIdMin)
	{
		m_newData.setWfCarrierCustomizationCellIdMin(wfCarrierCustomizationCellIdMin);
		// The minimum and maximum cell IDs are set independently. Nothing here checks that the
		// minimum does not exceed the maximum.
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMin, m_newData); 
	}

	@Override
	public int getWfCarrierCustomizationCellIdMax()
	{
		return m_client.m_settings.getWfCarrierCustomizationCellIdMax();
	}

	@Override
	public void setWfCarrierCustomizationCellIdMax(int wfCarrierCustomizationCellIdMax)
	{
		m_newData.setWfCarrierCustomizationCellIdMax(wfCarrierCustomizationCellIdMax);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMax, m_newData); 
	}

	@Override
	public int getWfApSelectCarrierCustomization()
	{
		return m_client.m_settings.getWfApSelectCarrierCustomization();
	}

	@Override
	public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization)
	{
		m_newData.setWfApSelectCarrierCustomization(wfApSelectCarrierCustomization);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierCustomization, m_newData); 
	}

	@Override
	public String getWfApSelectCarrierProhibitedSsids()
	{
		return m_client.m_settings.getWfApSelectCarrierProhibitedSsids();
	}

	@Override
	public void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids)
	{
		m_newData.setWfApSelectCarrierProhibitedSsids(wfApSelectCarrierProhibitedSsids);
		// The prohibited SSIDs are stored as one String, with no parsing here.
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierProhibitedSsids, m_newData); 
	}

	@Override
	public String getWfServerTalkPermittedCells()
	{
		return m_client.m_settings.getWfServerTalkPermittedCells();
	}

	@Override
	public void setWfServerTalkPermittedCells(String wfServerTalkPermittedCells)
	{
		m_newData.setWfServerTalkPermittedCells(wfServerTalkPermittedCells);
		setProperty(SettingsProperties.CROSS_WfServerTalkPermittedCells, m_newData); 
	}

	@Override
	public int getWfForceTalkMinTimeSecs()
	{
		return m_client.m_settings.getWfForceTalkMinTimeSecs();
	}

	@Override
	public void setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs)
	{
		m_newData.setWfForceTalkMinTimeSecs(forceTalkMinTimeSecs);
		// Same pattern as the other setters: update m_newData, then send it under the
		// CROSS_WfForceTalkMinTimeSecs tag. The void return hides any failure except the error
		// report.
		setProperty(SettingsProperties.CROSS_WfForceTalkMinTimeSecs, m_newData); 
	}
	
}
