/*
 * Routes engine setting changes through one shared WeFiSettingsData buffer. Each public setter
 * writes its value into the buffer, then passes a SettingsProperties key to the private
 * setProperty(pro), which queues a task on the ENGINE_CORE pool. When the task runs, it copies the
 * one field named by the key from the buffer into the EnginePrefs singleton, then notifies a
 * snapshot of the registered listeners with the key and the buffer. Getters skip the buffer and
 * read EnginePrefs directly, so a read right after a write can return the old value until the
 * queued task has run. Two keys trigger follow-up work after the store: the API client-mode
 * request and the API battery-optimization request.
 */
package com.bratenor.engine.logic;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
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

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @brief the Setting is changing the values in EnginePrefs and informs the setting change listeners
 *
 */
public class SettingChanger implements IWefiSettingChanger  {

	/**
	 * Shared staging buffer. A setter writes one field here, and the queued task reads that field
	 * back when it runs, so the value is picked up at run time, not at the moment of the set call.
	 * If a second call to the same setter lands before the first task runs, both tasks read the
	 * later value. setProperty(pro, newData) replaces the whole object; tasks queued earlier keep
	 * reading the old object through their own captured reference.
	 */
	private WeFiSettingsData m_newData = new WeFiSettingsData();
	/**
	 * Registered listeners. Every add, remove and snapshot synchronizes on this list object
	 * itself, so that lock is the only guard for it and must stay the same object.
	 */
	private ArrayList<SettingChangeLstnrItf> m_settingLstnrList = new ArrayList<SettingChangeLstnrItf>();

	/**
	 * Core dispatch used by every setter. It builds one pool task per call and returns true as
	 * soon as the task is submitted, before any value reaches EnginePrefs and whether or not the
	 * task later succeeds. The key picks which buffer field is stored. A key with no case in the
	 * switch stores nothing, but it still reaches the listeners and the log line.
	 */
	private boolean setProperty(final SettingsProperties pro) {

		// The task runs on the ENGINE_CORE pool, so the store and the listener calls happen off
		// the caller's thread, after this method has returned.
		WeFiRunnable rnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "SettingChanger.setProperty") {
			// The buffer in use when this task was queued. A later setProperty(pro, newData) does
			// not change which object this run reads.
			private final WeFiSettingsData m_newData = SettingChanger.this.m_newData;

			@Override
			public void onRun() throws Exception {

				// The preferences instance is fetched inside the task, not captured when the task
				// is built, so the store goes to whatever instance the singleton returns at run
				// time.
				ISettingAndPreference prefs = (ISettingAndPreference) EnginePrefs.getInstance();
				
				// Exactly one preference is written per task. For example, setMaxProfiles(5)
				// stages 5 and queues MAX_PROFILES, and this switch then stores getMaxProfiles()
				// from the buffer, which is 5 unless another write replaced it first.
				switch (pro) {
                case CLIENT_MODE:
                    prefs.setMonitorMode(m_newData.getClientMode());
                    break;
                case CROSS_WfApproveOpenNetworksEnabled:
                    prefs.setWfApproveOpenNetworksEnabled(m_newData.isApproveOpenNetwrorks());
                    break;
                case WATCHDOG_ENABLED:
                    prefs.setWatchDogEnable(m_newData.isWatchdogEnable());
                    break;
                case LOG_LEVEL:
                    prefs.setMinLogLevel(m_newData.getLogLevel());
                    break;
                case CROSS_LOG_LEVEL:
                    prefs.setCrossLogLevel(m_newData.getCrossLogLevel());
                    break;
                case CP_USE_EXTERNAL_STORAGE:
                    prefs.setCpUseExternalStorage(m_newData.isCpUseExternalStorage());
                    break;
                case MAX_PROFILES:
                    prefs.setMaxProfiles(m_newData.getMaxProfiles());
                    break;
                case USE_ZIPPED_FILE_LOGGER:
                    prefs.setUseZipedFileLogger(m_newData.isUseZipedFileLogger());
                    break;
                case TURN_WIFI_ON_STARTUP:
                    prefs.setWfTurnWiFiOnStartup(m_newData.getTurnWifiOn());
                    break;
                case CONNECTIVITY_SERVER_URL:
                    prefs.setConnectivityServerUrl(m_newData.getConnectivityServerUrl());
                    break;
                case SOCIAL_SERVER_URL:
                    prefs.setSocialServerUrl(m_newData.getSocialServerUrl());
                    break;
                case CRASH_SERVER_URL:
                    prefs.setCrashServerUrl(m_newData.getCrashServerUrl());
                    break;
                case ENABLE_TOAST:
                    prefs.setToastsLevel(m_newData.getToastsLevel());
                    break;
                case DIAGNOSTIC_MODE_ENABLE:
                    prefs.setDiagnosticMode(m_newData.isDiagnosticModeEnable());
                    break;
                case DIAGNOSTIC_DURATION_IN_MINUTES:
                    prefs.setDiagnosticDurationInMinutes(m_newData.getDiagnosticDurationInMinutes());
                    break;
                case SCAN_INTERVAL_IN_SECONDS:
                    prefs.setScanIntervalInSeconds(m_newData.getScanIntervalInSeconds());
                    break;
                case CUR_INET_NOTIF:
                    prefs.setCurInetNotif(m_newData.getCurInetNotif());
                    break;
                case CROSS_WfAutomaticWiFiOnEnabled:
                    prefs.setWfAutomaticWiFiOnEnabled(m_newData.getWfAutomaticWiFiOnEnabled());
                    break;
                case CROSS_WfSwitchWiFiFavoriteLocation:
                    prefs.setWfSwitchWiFiFavoriteLocation(m_newData.getWfSwitchWiFiFavoriteLocation());
                    break;
                case CROSS_WfSwitchWiFiPluggedIn:
                    prefs.setWfSwitchWiFiPluggedIn(m_newData.getWfSwitchWiFiPluggedIn());
                    break;
                case CROSS_WfSwitchWiFiSuspendMinutes:
                    prefs.setWfSwitchWiFiSuspendMinutes(m_newData.getWfSwitchWiFiSuspendMinutes());
                    break;
                case CROSS_WfSwitchWiFiOnSuspendMinutesAuto:
                    prefs.setWfSwitchWiFiOnSuspendMinutesAuto(m_newData.getWfSwitchWiFiOnSuspendMinutesAuto());
                    break;
                case CROSS_WfSPOCSettingEnabled:
                    prefs.setWfSPOCSettingEnabled(m_newData.getWfSPOCSettingEnabled());
                    break;
                case CROSS_WfBehaviorFileMaxItems:
                    prefs.setWfBehaviorFileMaxItems(m_newData.getWfBehaviorFileMaxItems());
                    break;
                case CROSS_WfBehaviorFileAlmostFullPercent:
                    prefs.setWfBehaviorFileAlmostFullPercent(m_newData.getWfBehaviorFileAlmostFullPercent());
                    break;
                case CROSS_WfSwitchWiFiOffSuspendMinutesAuto:
                    prefs.setWfSwitchWiFiOffSuspendMinutesAuto(m_newData.getWfSwitchWiFiOffSuspendMinutesAuto());
                    break;
                case CROSS_WfWifiNotMovingSeconds:
                    prefs.setWfWifiNotMovingSeconds(m_newData.getWfWifiNotMovingSeconds());
                    break;
                case CROSS_WfWifiNotMovingMeters:
                    prefs.setWfWifiNotMovingMeters(m_newData.getWfWifiNotMovingMeters());
                    break;
                case CROSS_WfWifiSecondsAfterExhausted:
                    prefs.setWfWifiSecondsAfterExhausted(m_newData.getWfWifiSecondsAfterExhausted());
                    break;
                case CROSS_WfWifiMinBatteryWhileCharging:
                    prefs.setWfWifiMinBatteryWhileCharging(m_newData.getWfWifiMinBatteryWhileCharging());
                    break;
                case CROSS_WfWifiMinBatteryWhileNotCharging:
                    prefs.setWfWifiMinBatteryWhileNotCharging(m_newData.getWfWifiMinBatteryWhileNotCharging());
                    break;
                case CROSS_WfWifiMetersFromAutoOff:
                    prefs.setWfWifiMetersFromAutoOff(m_newData.getWfWifiMetersFromAutoOff());
                    break;
                case WEFI_ON_STARTUP:
                    prefs.setWeFiOnStartup(m_newData.getWeFiOnStartup());
                    break;
                case PLAY_SOUND:
                    prefs.setPlaySound(m_newData.getPlaySound());
                    break;
                case QUIT_BUTTON_WAS_PRESSED:
                    prefs.setQuitButtonWasPressed(m_newData.isQuitButtonWasPressed());
                    break;
                case ENABLE_QUIT_MENU:
                    prefs.setEnableQuitMenu(m_newData.getEnableQuitMenu());
                    break;
                case TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON:
                    prefs.setTrafficMeasureTimeoutScreenOn(m_newData.getTrafficMeasureTimeoutScreenOn());
                    break;
                case TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF:
                    prefs.setTrafficMeasureTimeoutScreenOff(m_newData.getTrafficMeasureTimeoutScreenOff());
                    break;
                case SHOW_OPEN_NETWORK_NOTIF:
                    prefs.setWfShowOpenNetworkNotif(m_newData.getWfShowOpenNetworkNotif());
                    break;
                // SHOW_OPN_NETWORK_NOTIF is a separate key from SHOW_OPEN_NETWORK_NOTIF above,
                // with its own buffer field and its own preference setter.
                case SHOW_OPN_NETWORK_NOTIF:
                    prefs.setWfShowOpnNetworkNotif(m_newData.getWfShowOpnNetworkNotif());
                    break;
                case SHOW_CAPTIVE_NETWORK_NOTIF:
                    prefs.setWfShowCaptiveNetworkNotif(m_newData.getWfShowCaptiveNetworkNotif());
                    break;
                case UXT_CREATION_INTERVAL:
                    prefs.setWfUxtCreationInterval(m_newData.getWfUxtCreationInterval());
                    break;
                case CLEAR_NOTIFICATION_INTERVAL:
                    prefs.setWfClearNotificationInterval(m_newData.getWfClearNotificationInterval());
                    break;
                case CROSS_WfServerTalkAlwaysTalk:
                    prefs.setWfServerTalkAlwaysTalk(m_newData.getWfServerTalkAlwaysTalk());
                    break;
                case CROSS_WfBehaviorMaxSeesionMinutes:
                    prefs.setWfBehaviorMaxSeesionMinutes(m_newData.getWfBehaviorMaxSeesionMinutes());
                    break;
                case CROSS_WfServerTalkOnLocationChange:
                    prefs.setWfServerTalkOnLocationChange(m_newData.getWfServerTalkOnLocationChange());
                    break;
                case CROSS_WfServerTalkOnFirstLocation:
                    prefs.setWfServerTalkOnFirstLocation(m_newData.getWfServerTalkOnFirstLocation());
                    break;
                case FIND_WIFI_SERVER_URL:
                    prefs.setFindWifiServerUrl(m_newData.getFindWifiServerUrl());
                    break;
                case SHOW_CONNECTED_WIFI_NOTIF:
                    prefs.setWfShowConnectedWiFiNotif(m_newData.getWfShowConnectedWiFiNotif());
                    break;
                case CROSS_WfServiceDetactionExtraLogs:
                    prefs.setWfServiceDetactionExtraLogs(m_newData.isWfServiceDetactionExtraLogs());
                    break;
                case SEND_CROSS_INTERNAL_LOGS:
                    prefs.setSendCrossInternalLogs(m_newData.getSendCrossInternalLogs());
                    break;
                case SHOW_UGM_NOTIF:
                	prefs.setWfShowUgmNotif(m_newData.getWfShowUgmNotif());
                	break;
                // The requested mode is stored first and the connection-manager check runs after
                // it, so the new value is already set in EnginePrefs when that check runs.
                case LAST_CLIENT_MODE_REQUESTED_BY_API:
	            	prefs.setLastClientModeRequestedByApi(m_newData.getLastClientModeRequestedByApi());
		            changeClientModeIfNeeded();
	            	break;    
	            // After the request is stored, the battery path may queue a second task for
	            // CROSS_WfAutomaticWiFiOnEnabled. One API call can therefore produce two listener
	            // notifications: this one and that follow-up.
	            case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
	            	prefs.setLastBatteryOptRequestedByApi(m_newData.getLastBatteryOptRequestedByApi());
	            	changeBatteryOptIfNeeded();
	            	break;
                case WELCOME_MESSAGE_SSIDS:
                    prefs.setWelcomeMessageSsids(m_newData.getWelcomeMessageSsids());
                    break;
                case CROSS_WfWifiWorseLookupAccuracyMeters:
                    prefs.setWfWifiWorseLookupAccuracyMeters(m_newData.getWfWifiWorseLookupAccuracyMeters());
                    break;
                case CROSS_WfWifiWorseMarkAccuracyMeters:
                    prefs.setWfWifiWorseMarkAccuracyMeters(m_newData.getWfWifiWorseMarkAccuracyMeters());
                    break;
                case CROSS_WfWifiMarkingRadiusMeters:
                    prefs.setWfWifiMarkingRadiusMeters(m_newData.getWfWifiMarkingRadiusMeters());
                    break;
                case CROSS_WfWifiLookupRadiusMode:
                    prefs.setWfWifiLookupRadiusMode(m_newData.getWfWifiLookupRadiusMode());
                    break;
                case CROSS_WfWifiLookupRadiusMeters:
                    prefs.setWfWifiLookupRadiusMeters(m_newData.getWfWifiLookupRadiusMeters());
                    break;
                case CROSS_WfWifiSupportPredefined:
                    prefs.setWfWifiSupportPredefined(m_newData.getWfWifiSupportPredefined());
                    break;
                case CROSS_WfBandwidthRssi:
                    prefs.setWfBandwidthRssi(m_newData.getWfBandwidthRssi());
                    break;
                case BATTERY_THRESHOLD_FOR_MONITOR:
                    prefs.setBatteryThresholdForMonitor(m_newData.getBatteryThresholdForMonitor());
                    break;
                case CROSS_WfCarrierCustomization:
                	prefs.setWfCarrierCustomization(m_newData.getWfCarrierCustomization());
                	break;
                case CROSS_WfCarrierCustomizationPlmn:
                	prefs.setWfCarrierCustomizationPlmn(m_newData.getWfCarrierCustomizationPlmn());
                	break;
                case CROSS_WfCarrierCustomizationCellIdMin:
                	prefs.setWfCarrierCustomizationCellIdMin(m_newData.getWfCarrierCustomizationCellIdMin());
                	break;
                case CROSS_WfCarrierCustomizationCellIdMax:
                	prefs.setWfCarrierCustomizationCellIdMax(m_newData.getWfCarrierCustomizationCellIdMax());
                	break;
                case CROSS_WfApSelectCarrierCustomization:
                	prefs.setWfApSelectCarrierCustomization(m_newData.getWfApSelectCarrierCustomization());
                	break;
                case CROSS_WfApSelectCarrierProhibitedSsids:
                	prefs.setWfApSelectCarrierProhibitedSsids(m_newData.getWfApSelectCarrierProhibitedSsids());
                	break;
                case CROSS_WfServerTalkPermittedCells:
                	prefs.setWfServerTalkPermittedCells(m_newData.getWfServerTalkPermittedCells());
                	break;
                case CROSS_WfForceTalkMinTimeSecs:
                	prefs.setWfForceTalkMinTimeSecs(m_newData.getWfForceTalkMinTimeSecs());
                	break;
                case SHOW_MANUALLY_CONNECTION_NOTIF:
                	prefs.setShowManuallyConnectionNotif(m_newData.getShowManuallyConnectionNotif());
                	break;
                case CURRENT_CLIENT_MODE_SETTINGS:
                	prefs.setCurrentClientModeSettings(m_newData.getCurrentClientModeSettings());
                	break;
                case SHOW_CREDENTIAL_DIALOG:
                    prefs.setShowCredentialsDialog(m_newData.getShowCredentialsDialog());
                    break;
                case SHOW_WAKEUP_WIFI_DISABLED_NOTIF:
                    prefs.setshowWakeupWifiDisabledNotif(m_newData.getShowWakeupWifiDisabledNotif());
                    break;
                case WATCHDOG_ALARM_ENABLED:
                    prefs.setWatchDogAlarmEnable(m_newData.isWatchdogAlarmEnable());
                    break;
				}
				
				// Listeners are copied under the lock and called outside it. A listener can
				// therefore add or remove listeners from inside its callback without a
				// ConcurrentModificationException, and a slow listener does not block add or
				// remove on other threads.
				ArrayList<SettingChangeLstnrItf> lstnrs;
				synchronized (m_settingLstnrList) {
					lstnrs = new ArrayList<SettingChangeLstnrItf>(m_settingLstnrList);
				}
				for (SettingChangeLstnrItf stLst : lstnrs) {
					// Each listener gets the key and the captured buffer object itself. It can
					// read any field, including values staged for other keys that have not been
					// stored yet.
					stLst.onSettingsChanged(pro, m_newData);
				}

				// This line runs only after every listener has returned. A listener that throws
				// ends the loop, so the remaining listeners and this log line are skipped for that
				// change.
				LOG.d("Setting changed: ", pro);
			}
			
			// Acts on the API battery-optimization request only when EnginePrefs reports
			// ACTIVE_MODE and the carrier automatic Wi-Fi-on flag is set. Otherwise the request
			// stays stored but has no further effect beyond the log line.
			private void changeBatteryOptIfNeeded() {
				boolean isActive =  EnginePrefs.getInstance().monitorMode() == ProvisionClientMode.ACTIVE_MODE;
				boolean isServerOptEnable = EnginePrefs.getInstance().getWfCarrierAutomaticWiFiOnEnabled();
				if ( isActive && isServerOptEnable ) {
					// ENABLE maps to true; any other status, including null, maps to false. For
					// example, ENABLE with ACTIVE_MODE and the carrier flag on ends in
					// setWfAutomaticWiFiOnEnabled(true), while DISABLE under the same conditions
					// ends in false.
					boolean z = (m_newData.getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.ENABLE) ? true : false;
        			// Goes through the outer setter rather than storing directly. That setter
        			// writes into the outer class's current buffer, which may be a different
        			// object from this task's captured one, and it queues a new task.
        			SettingChanger.this.setWfAutomaticWiFiOnEnabled(z);
				} else {
					LOG.d("changeBatteryOptIfNeeded - ignore user request - monitor mode or not allowed by server" );
				}		            	
			}
			
			// The service context advances its client mode only when EnginePrefs reports that the
			// connection manager is in use. Otherwise only the stored request changes.
			private void changeClientModeIfNeeded() {
				boolean isCM = EnginePrefs.getInstance().getConnectionManager();
				if ( isCM ) {
					SingleServiceContext.getInstance().setNextClientModeInCM();
				}
			}
		};

		// Submission only queues the task; nothing has been stored when this line returns.
		rnbl.submitOnThreadPool();

		// The constant true is the result every boolean-returning setter in this class passes on
		// to its caller.
		return true;
	}

	/**
	 * Every getter reads through this cast. It relies on the EnginePrefs singleton implementing
	 * ISettingAndPreference; otherwise the cast throws ClassCastException on the first read.
	 */
	private ISettingAndPreference getPrefs() {
		return (ISettingAndPreference) EnginePrefs.getInstance();
	}
	
	@Override
	public boolean setProperty(SettingsProperties pro, WeFiSettingsData newData) {
		// The caller's object itself becomes the shared buffer. Later single-value setters on this
		// class write into that same object, and any task queued after this reads from it.
		m_newData = newData;
		// The return value is the private overload's unconditional true, so it does not confirm
		// that the store happened.
		return setProperty(pro);
	}

	@Override
	public void addSettingChangeLstnrItf	(SettingChangeLstnrItf settingChangeLstnrItf) {
		synchronized (m_settingLstnrList) {
			// There is no duplicate check: the same instance added twice is notified twice for
			// every change.
			m_settingLstnrList.add(settingChangeLstnrItf);
		}
	}

	@Override
	public void removeSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf) {
		// Removal matches by runtime class, not by identity. Passing any instance removes every
		// registered listener of exactly that class, and a subclass instance does not match a
		// listener of its parent class. A null argument throws NullPointerException as soon as the
		// list has at least one entry.
		synchronized (m_settingLstnrList) {
		Iterator<SettingChangeLstnrItf> lstnrIter = m_settingLstnrList.iterator();
		while (lstnrIter.hasNext()) {
			SettingChangeLstnrItf setLst = lstnrIter.next();
			if ( setLst.getClass().equals( settingChangeLstnrItf.getClass() ) ) {
				// The iterator's own remove is used, so entries can be dropped while the list is
				// being walked without a ConcurrentModificationException.
				lstnrIter.remove();
			}
		}
		}
	}

	@Override
	public ProvisionClientMode monitorMode() {
		// Reads the stored client mode. The battery path compares this same preference with
		// ACTIVE_MODE, so a pending setMonitorMode has no effect on that check until its task has
		// run.
		return getPrefs().monitorMode();
	}

	@Override
	public void setMonitorMode(ProvisionClientMode monMode) {
		// Stages the mode under CLIENT_MODE. This is a different key from
		// LAST_CLIENT_MODE_REQUESTED_BY_API, and it triggers no connection-manager follow-up.
		m_newData.setClientMode(monMode);
		setProperty(SettingsProperties.CLIENT_MODE);
		
	}

	@Override
	public boolean getWfApproveOpenNetworksEnabled() {
		return getPrefs().getWfApproveOpenNetworksEnabled();
	}
	@Override
	public boolean setWfApproveOpenNetworksEnabled(boolean newValue) {
		m_newData.setApproveOpenNetwrorks(newValue);
		// The value returned is setProperty's result, which is always true here.
		return setProperty(SettingsProperties.CROSS_WfApproveOpenNetworksEnabled);
	}

	@Override
	public boolean getWatchDogEnabled() {
		return getPrefs().getWatchDogEnabled();
	}
	
	@Override
	public void setWatchDogEnable(boolean newVal) {
		m_newData.setWatchdogEnable(newVal);
		setProperty(SettingsProperties.WATCHDOG_ENABLED);
	}
	
	@Override
	public boolean getWatchDogAlarmEnabled() {
		return getPrefs().getWatchDogAlarmEnabled();
	}
	
	@Override
	public void setWatchDogAlarmEnable(boolean newVal) {
		m_newData.setWatchdogAlarmEnable(newVal);
		setProperty(SettingsProperties.WATCHDOG_ALARM_ENABLED);
	}
	
	@Override
	public int getMinLogLevel() {
		return getPrefs().getMinLogLevel();
	}

	@Override
	public void setMinLogLevel(int newMinLevel) {
		m_newData.setLogLevel(newMinLevel);
		setProperty(SettingsProperties.LOG_LEVEL);
	}
	
	@Override
	public int getRealTimeCrossLogLevel() {
		// Reads through getRealTimeCrossLogLevel, a different EnginePrefs getter from the
		// setCrossLogLevel store that the setter below triggers.
		return getPrefs().getRealTimeCrossLogLevel();
	}
	
	@Override
	public void setCrossLogLevel(int newMinLevel) {
		// Stages under CROSS_LOG_LEVEL; the switch then passes getCrossLogLevel() to
		// prefs.setCrossLogLevel.
		m_newData.setCrossLogLevel(newMinLevel);
		setProperty(SettingsProperties.CROSS_LOG_LEVEL);
	}

	@Override
	public boolean getCpUseExternalStorage() {
		return getPrefs().getCpUseExternalStorage();
	}

	@Override
	public void setCpUseExternalStorage(boolean useExternal) {
		m_newData.setCpUseExternalStorage(useExternal);
		setProperty(SettingsProperties.CP_USE_EXTERNAL_STORAGE);
	}

	@Override
	public int getMaxProfiles() {
		return getPrefs().getMaxProfiles();
	}

	@Override
	public void setMaxProfiles(int maxProfiles) {
		m_newData.setMaxProfiles(maxProfiles);
		// Ints are staged and stored as given. This class applies no range check, so zero or
		// negative values pass through unchanged.
		setProperty(SettingsProperties.MAX_PROFILES);
	}

	@Override
	public boolean getUseZipedFileLogger() {
		return getPrefs().getUseZipedFileLogger();
	}

	@Override
	public void setUseZipedFileLogger(boolean useZip) {
		m_newData.setUseZipedFileLogger(useZip);
		setProperty(SettingsProperties.USE_ZIPPED_FILE_LOGGER);
	}
	
	@Override
	public TurnWiFiOnPref getTurnWiFiOnStartup() {
		return getPrefs().getTurnWiFiOnStartup();
	}
	
	@Override
	public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting) {
		// Stages an enum value. This setter ignores setProperty's result and returns a literal
		// true; the caller sees the same outcome as with the other boolean setters.
		m_newData.setTurnWifiOn(newSetting);
		setProperty(SettingsProperties.TURN_WIFI_ON_STARTUP);		
		return true;
	}
	
	@Override
	public String getConnectivityServerUrl() {
		return getPrefs().getConnectivityServerUrl();
	}

	@Override
	public void setConnectivityServerUrl(String connectivyServerUrl) {
		// Strings are staged and handed to EnginePrefs as given. This class does not validate
		// null, empty or malformed URLs.
		m_newData.setConnectivityServerUrl(connectivyServerUrl);
		setProperty(SettingsProperties.CONNECTIVITY_SERVER_URL);		
	}
	
	@Override
	public String getSocialServerUrl() {
		return getPrefs().getSocialServerUrl();
	}

	@Override
	public void setSocialServerUrl(String socialServerUrl) {
		m_newData.setSocialServerUrl(socialServerUrl);
		setProperty(SettingsProperties.SOCIAL_SERVER_URL);
	}
	
	@Override
	public String getCrashServerUrl() {
		return getPrefs().getCrashServerUrl();
	}

	@Override
	public void setCrashServerUrl(String url) {
		m_newData.setCrashServerUrl(url);
		setProperty(SettingsProperties.CRASH_SERVER_URL);		
	}
	
	@Override
	public WeFiToastLevel getToastsLevel() {
		return getPrefs().getToastsLevel();
	}

	@Override
	public void setToastsLevel(WeFiToastLevel level) {
		// The ENABLE_TOAST key carries a level, not a flag: the switch stores getToastsLevel()
		// into prefs.setToastsLevel.
		m_newData.setToastsLevel(level);
		setProperty(SettingsProperties.ENABLE_TOAST);
	}
	
	@Override
	public boolean getDiagnosticMode() {
		return getPrefs().getDiagnosticMode();
	}
	
	@Override
	public void setDiagnosticMode(boolean enable) {
		m_newData.setDiagnosticModeEnable(enable);
		setProperty(SettingsProperties.DIAGNOSTIC_MODE_ENABLE);
	}

	@Override
	public String getDiagnosticDurationInMinutes() {
		return getPrefs().getDiagnosticDurationInMinutes();
	}
	
	@Override
	public void setDiagnosticDurationInMinutes(String diagnosticDurationInMinutes) {
		// The duration stays a String from here to EnginePrefs. This class neither parses it nor
		// checks its range.
		m_newData.setDiagnosticDurationInMinutes(diagnosticDurationInMinutes);
		setProperty(SettingsProperties.DIAGNOSTIC_DURATION_IN_MINUTES);
	}
	
	@Override
	public int getScanIntervalInSeconds() {
		return getPrefs().getScanIntervalInSeconds();
	}
	
	@Override
	public void setScanIntervalInSeconds(int scanIntervalInSeconds) {
		m_newData.setScanIntervalInSeconds(scanIntervalInSeconds);
		setProperty(SettingsProperties.SCAN_INTERVAL_IN_SECONDS);
	}
	
	@Override
	public String getCurInetNotif() {
		return getPrefs().getCurInetNotif();
	}
	
	@Override
	public void setCurInetNotif(String curInetNotif) {
		// Stages a String under CUR_INET_NOTIF, handled like the other string keys.
		m_newData.setCurInetNotif(curInetNotif);
		setProperty(SettingsProperties.CUR_INET_NOTIF);
	}
	
	@Override
	public int getTrafficMeasureTimeoutScreenOn() {
		return getPrefs().getTrafficMeasureTimeoutScreenOn();
	}
	
	@Override
	public boolean setTrafficMeasureTimeoutScreenOn(int timeout) {
		m_newData.setTrafficMeasureTimeoutScreenOn(timeout);
		return setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON);
	}
	
	@Override
	public int getTrafficMeasureTimeoutScreenOff() {
		return getPrefs().getTrafficMeasureTimeoutScreenOff();
	}
	
	@Override
	public boolean setTrafficMeasureTimeoutScreenOff(int timeout) {
		m_newData.setTrafficMeasureTimeoutScreenOff(timeout);
		return setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF);
	}
	
	@Override
	public boolean getSendCrossInternalLogs() {
		return getPrefs().getSendCrossInternalLogs();
	}

	@Override
	public boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs) {
		m_newData.setSendCrossInternalLogs(sendCrossInternalLogs);
		return setProperty(SettingsProperties.SEND_CROSS_INTERNAL_LOGS);
	}
		
	@Override
	public boolean getWfAutomaticWiFiOnEnabled() {
		return getPrefs().getWfAutomaticWiFiOnEnabled();
	}

	@Override
	public boolean setWfAutomaticWiFiOnEnabled(boolean enabled) {
		// This setter is also reached from the battery path inside a running task, which queues a
		// second task on the same pool from within the first.
		m_newData.setWfAutomaticWiFiOnEnabled(enabled);
		return setProperty(SettingsProperties.CROSS_WfAutomaticWiFiOnEnabled);
	}
	@Override
	public boolean getWfSwitchWiFiFavoriteLocation() {
		return getPrefs().getWfSwitchWiFiFavoriteLocation();
	}

	@Override
	public boolean setWfSwitchWiFiFavoriteLocation(boolean val) {
		m_newData.setWfSwitchWiFiFavoriteLocation(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiFavoriteLocation);
	}

	@Override
	public boolean getWfSwitchWiFiPluggedIn() {
		return getPrefs().getWfSwitchWiFiPluggedIn();
	}

	@Override
	public boolean setWfSwitchWiFiPluggedIn(boolean val) {
		m_newData.setWfSwitchWiFiPluggedIn(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiPluggedIn);
	}

	@Override
	public int getWfSwitchWiFiSuspendMinutes() {
		return getPrefs().getWfSwitchWiFiSuspendMinutes();
	}

	@Override
	public boolean setWfSwitchWiFiSuspendMinutes(int val) {
		m_newData.setWfSwitchWiFiSuspendMinutes(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes);
	}

	@Override
	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		return getPrefs().getWfSwitchWiFiOnSuspendMinutesAuto();
	}

	@Override
	public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val) {
		m_newData.setWfSwitchWiFiOnSuspendMinutesAuto(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiOnSuspendMinutesAuto);
	}
	
	@Override
	public boolean getWfSPOCSettingEnabled() {
		return getPrefs().getWfSPOCSettingEnabled();
	}

	@Override
	public void setWfSPOCSettingEnabled(boolean suggestOffload) {
		// Returns void and discards setProperty's result; the value is still stored asynchronously
		// like the others.
		m_newData.setWfSPOCSettingEnabled(suggestOffload);
		setProperty(SettingsProperties.CROSS_WfSPOCSettingEnabled);
	}
	
	@Override
	public int getWfBehaviorFileMaxItems() {
		return getPrefs().getWfBehaviorFileMaxItems();
	}

	@Override
	public boolean setWfBehaviorFileMaxItems(int val) {
		m_newData.setWfBehaviorFileMaxItems(val);
		// Like the neighbouring int setters, this stages one value and queues one task. Setting
		// several related limits therefore produces one store and one round of listener calls per
		// setter.
		return setProperty(SettingsProperties.CROSS_WfBehaviorFileMaxItems);
	}

	@Override
	public int getWfBehaviorFileAlmostFullPercent() {
		return getPrefs().getWfBehaviorFileAlmostFullPercent();
	}

	@Override
	public boolean setWfBehaviorFileAlmostFullPercent(int val) {
		m_newData.setWfBehaviorFileAlmostFullPercent(val);
		return setProperty(SettingsProperties.CROSS_WfBehaviorFileAlmostFullPercent);
	}

	@Override
	public int getWfSwitchWiFiOffSuspendMinutesAuto() {
		return getPrefs().getWfSwitchWiFiOffSuspendMinutesAuto();
	}

	@Override
	public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val) {
		m_newData.setWfSwitchWiFiOffSuspendMinutesAuto(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiOffSuspendMinutesAuto);
	}

	@Override
	public int getWfWifiNotMovingSeconds() {
		return getPrefs().getWfWifiNotMovingSeconds();
	}

	@Override
	public boolean setWfWifiNotMovingSeconds(int val) {
		m_newData.setWfWifiNotMovingSeconds(val);
		return setProperty(SettingsProperties.CROSS_WfWifiNotMovingSeconds);
	}

	@Override
	public int getWfWifiNotMovingMeters() {
		return getPrefs().getWfWifiNotMovingMeters();
	}

	@Override
	public boolean setWfWifiNotMovingMeters(int val) {
		m_newData.setWfWifiNotMovingMeters(val);
		return setProperty(SettingsProperties.CROSS_WfWifiNotMovingMeters);
	}

	@Override
	public int getWfWifiSecondsAfterExhausted() {
		return getPrefs().getWfWifiSecondsAfterExhausted();
	}

	@Override
	public boolean setWfWifiSecondsAfterExhausted(int val) {
		m_newData.setWfWifiSecondsAfterExhausted(val);
		return setProperty(SettingsProperties.CROSS_WfWifiSecondsAfterExhausted);
	}

	@Override
	public int getWfWifiMinBatteryWhileCharging() {
		return getPrefs().getWfWifiMinBatteryWhileCharging();
	}

	@Override
	public boolean setWfWifiMinBatteryWhileCharging(int val) {
		m_newData.setWfWifiMinBatteryWhileCharging(val);
		return setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileCharging);
	}

	@Override
	public int getWfWifiMinBatteryWhileNotCharging() {
		return getPrefs().getWfWifiMinBatteryWhileNotCharging();
	}

	@Override
	public boolean setWfWifiMinBatteryWhileNotCharging(int val) {
		m_newData.setWfWifiMinBatteryWhileNotCharging(val);
		return setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileNotCharging);
	}

	@Override
	public int getWfWifiMetersFromAutoOff() {
		return getPrefs().getWfWifiMetersFromAutoOff();
	}

	@Override
	public boolean setWfWifiMetersFromAutoOff(int val) {
		m_newData.setWfWifiMetersFromAutoOff(val);
		return setProperty(SettingsProperties.CROSS_WfWifiMetersFromAutoOff);
	}
	
	@Override
	public boolean getWeFiOnStartup() {
		return getPrefs().getWeFiOnStartup();
	}
	
	@Override
	public boolean setWeFiOnStartup(boolean newState) {
		m_newData.setWeFiOnStartup(newState);
		return setProperty(SettingsProperties.WEFI_ON_STARTUP);
	}
	
	@Override
	public boolean playSound() {
		return getPrefs().playSound();
	}
	
	@Override
	public boolean setPlaySound(boolean newState) {
		m_newData.setPlaySound(newState);
		// The value stored under PLAY_SOUND is what the playSound() getter above reads back once
		// the task has run.
		return setProperty(SettingsProperties.PLAY_SOUND);
	}
	
	@Override
	public int getWfShowOpenNetworkNotif() {
		return getPrefs().getWfShowOpenNetworkNotif();
	}

	@Override
	public boolean setWfShowOpenNetworkNotif(int toShow) {
		// Notification preferences here are ints passed through unchanged; this class gives no
		// meaning to their values.
		m_newData.setWfShowOpenNetworkNotif(toShow);
		return setProperty(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF);
	}
	
	@Override
	public int getWfShowOpnNetworkNotif() {
		return getPrefs().getWfShowOpnNetworkNotif();
	}

	@Override
	public boolean setWfShowOpnNetworkNotif(int toShow) {
		m_newData.setWfShowOpnNetworkNotif(toShow);
		return setProperty(SettingsProperties.SHOW_OPN_NETWORK_NOTIF);
	}
	
	@Override
	public int getWfShowCaptiveNetworkNotif() {
		return getPrefs().getWfShowCaptiveNetworkNotif();
	}

	@Override
	public boolean setWfShowCaptiveNetworkNotif(int toShow) {
		m_newData.setWfShowCaptiveNetworkNotif(toShow);
		return setProperty(SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF);
	}
	
	@Override
	public int getWfShowConnectedWiFiNotif() {
		return getPrefs().getWfShowConnectedWiFiNotif();
	}

	@Override
	public boolean setWfShowConnectedWiFiNotif(int toShow) {
		m_newData.setWfShowConnectedWiFiNotif(toShow);
		return setProperty(SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF);
	}
	
	@Override
	public int getWfShowUgmNotif() {
		return getPrefs().getWfShowUgmNotif();
	}
	
	@Override
	public boolean setWfShowUgmNotif(int toShow) {
		m_newData.setWfShowUgmNotif(toShow);
		return setProperty(SettingsProperties.SHOW_UGM_NOTIF);
	}
	
	@Override
	public boolean getShowManuallyConnectionNotif() {
		return getPrefs().getShowManuallyConnectionNotif();
	}

	@Override
	public boolean setShowManuallyConnectionNotif(boolean show) {
		m_newData.setShowManuallyConnectionNotif(show);
		return setProperty(SettingsProperties.SHOW_MANUALLY_CONNECTION_NOTIF);
	}
	
	@Override
	public boolean getShowUGMDialogForUserProfiles() {
		// Read-only here: no setter or switch key in this class writes the UGM dialog flag.
		return getPrefs().getShowUGMDialogForUserProfiles();
	}
	
	@Override
	public boolean getUgmEnabled() {
		// Read-only here: the UGM enabled flag has no setter in this class, unlike SHOW_UGM_NOTIF.
		return getPrefs().getUgmEnabled();
	}
	
	@Override
	public String getWelcomeMessageSsids() {
		return getPrefs().getWelcomeMessageSsids();
	}
	
	@Override
	public void setWelcomeMessageSsids(String ssids) {
		m_newData.setWelcomeMessageSsids(ssids);
		// The SSID list is staged as a single String and stored as a whole. Nothing in this class
		// splits it.
		setProperty(SettingsProperties.WELCOME_MESSAGE_SSIDS);
	}
	
	@Override
	public int getWfUxtCreationInterval() {
		return getPrefs().getWfUxtCreationInterval();
	}
	
	@Override
	public boolean setWfUxtCreationInterval(int minutes) {
		m_newData.setWfUxtCreationInterval(minutes);
		return setProperty(SettingsProperties.UXT_CREATION_INTERVAL);
	}
	
	@Override
	public int getWfClearNotificationInterval() {
		return getPrefs().getWfClearNotificationInterval();
	}
	
	@Override
	public boolean setWfClearNotificationInterval(int minutes) {
		m_newData.setWfClearNotificationInterval(minutes);
		return setProperty(SettingsProperties.CLEAR_NOTIFICATION_INTERVAL);
	}
	
	@Override
	public boolean getShowCredentialsDialog() {
		return getPrefs().getShowCredentialsDialog();
	}
	
	@Override
	public void setShowCredentialsDialog(boolean toShow) {
		m_newData.setshowCredentialsDialog(toShow);
		// Handled by the SHOW_CREDENTIAL_DIALOG case, which passes getShowCredentialsDialog() to
		// prefs.setShowCredentialsDialog.
		setProperty(SettingsProperties.SHOW_CREDENTIAL_DIALOG);
	}
	
	@Override
	public boolean getEnableQuitMenu() {
		return getPrefs().getEnableQuitMenu();
	}
	
	@Override
	public void setEnableQuitMenu(boolean newVal) {
		m_newData.setEnableQuitMenu(newVal);
		setProperty(SettingsProperties.ENABLE_QUIT_MENU);
	}
	
	@Override
	public boolean getShowWakeupWifiDisabledNotif() {
		return getPrefs().getShowWakeupWifiDisabledNotif();
	}
	
	@Override
	public void setshowWakeupWifiDisabledNotif(boolean toShow) {
		m_newData.setShowWakeupWifiDisabledNotif(toShow);
		setProperty(SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF);
	}
	
	@Override
	public NotificationPref getNotifPref() {
		// Read-only: this class has no key or setter for the notification preference.
		return getPrefs().getNotifPref();
	}
	
	public String getWfConnectivitySettings() {
		// Read-only pass-through to EnginePrefs; no case in the switch writes connectivity
		// settings.
		return getPrefs().getWfConnectivitySettings();
	}
	
	@Override
	public boolean getWfCarrierAutomaticWiFiOnEnabled() {
		// This carrier flag gates the battery follow-up in changeBatteryOptIfNeeded. This class
		// only reads it and has no setter for it.
		return getPrefs().getWfCarrierAutomaticWiFiOnEnabled();
	}
	
	@Override
	public String getWefiVersion() {
		return getPrefs().getWefiVersion();
	}
	
	@Override
	public ProvisionClientMode getServerProvisionClientMode() {
		// The server-provisioned mode is read here but never written by this class. CLIENT_MODE
		// and LAST_CLIENT_MODE_REQUESTED_BY_API write other preferences.
		return getPrefs().getServerProvisionClientMode();
	}
	
	@Override
	public String getCrossVersion() {
		return getPrefs().getCrossVersion();
	}
	
	@Override
	public boolean isQuitButtonWasPressed() {
		return getPrefs().isQuitButtonWasPressed();
	}

	@Override
	public void setQuitButtonWasPressed(boolean quitButtonWasPressed) {
		// Staged and stored like any other key; the switch attaches no follow-up action to
		// QUIT_BUTTON_WAS_PRESSED.
		m_newData.setQuitButtonWasPressed(quitButtonWasPressed);
		setProperty(SettingsProperties.QUIT_BUTTON_WAS_PRESSED);
	}
	
	@Override
	public int getWfServerTalkAlwaysTalk() {
		return getPrefs().getWfServerTalkAlwaysTalk();
	}

	@Override
	public boolean setWfServerTalkAlwaysTalk(int serverTalkAlwaysTalk) {
		m_newData.setWfServerTalkAlwaysTalk(serverTalkAlwaysTalk);
		return setProperty(SettingsProperties.CROSS_WfServerTalkAlwaysTalk);
	}
	
	@Override
	public int getWfServerTalkOnLocationChange() {
		return getPrefs().getWfServerTalkOnLocationChange();
	}

	@Override
	public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange) {
		m_newData.setWfServerTalkOnLocationChange(serverTalkOnLocationChange);
		return setProperty(SettingsProperties.CROSS_WfServerTalkOnLocationChange);
	}
	
	@Override
	public int getWfServerTalkOnFirstLocation() {
		return getPrefs().getWfServerTalkOnFirstLocation();
	}

	@Override
	public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation) {
		m_newData.setWfServerTalkOnFirstLocation(serverTalkOnFirstLocation);
		return setProperty(SettingsProperties.CROSS_WfServerTalkOnFirstLocation);
	}
	
	@Override
	public boolean getWfServiceDetactionExtraLogs() {
		return getPrefs().getWfServiceDetactionExtraLogs();
	}
	
	@Override
	public boolean setWfServiceDetactionExtraLogs(boolean newValue) {
		m_newData.setWfServiceDetactionExtraLogs(newValue);
		return setProperty(SettingsProperties.CROSS_WfServiceDetactionExtraLogs);
	}
	
	@Override
	public int getWfBehaviorMaxSeesionMinutes() {
		return getPrefs().getWfBehaviorMaxSeesionMinutes();
	}
	
	@Override
	public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) {
		m_newData.setWfBehaviorMaxSeesionMinutes(wfBehaviorMaxSeesionMinutes);
		return setProperty(SettingsProperties.CROSS_WfBehaviorMaxSeesionMinutes);
	}
	
	@Override
	public String getFindWifiServerUrl() {
		return getPrefs().getFindWifiServerUrl();
	}

	@Override
	public void setFindWifiServerUrl(String url) {
		m_newData.setFindWifiServerUrl(url);
		setProperty(SettingsProperties.FIND_WIFI_SERVER_URL);		
	}
	
	@Override
	public boolean isReady() {
		// Always reports ready, whatever the state of EnginePrefs or the listener list.
		return true;
	}
	
	@Override
	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return getPrefs().getLastClientModeRequestedByApi();
	}

	@Override
	public void setLastClientModeRequestedByApi( ProvisionClientMode lastClientModeRequestedByApi) {
		// Each call triggers the connection-manager follow-up after the store. Calling it twice
		// with the same mode while the connection manager is on makes two setNextClientModeInCM
		// calls.
		m_newData.setLastClientModeRequestedByApi(lastClientModeRequestedByApi);
		setProperty(SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API);	
	}
	
	@Override
	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return getPrefs().getLastBatteryOptRequestedByApi();
	}

	@Override
	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi) {
		// Triggers the battery follow-up after the store. For example, DISABLE while in
		// ACTIVE_MODE with the carrier flag on leads to setWfAutomaticWiFiOnEnabled(false); in any
		// other mode the request is only logged and left stored.
		m_newData.setLastBatteryOptRequestedByApi(lastBatteryOptRequestedByApi);
		setProperty(SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API);			
	}

	@Override
	public int getWfWifiWorseLookupAccuracyMeters() {
		return getPrefs().getWfWifiWorseLookupAccuracyMeters();
	}

	@Override
	public void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseLookupAccuracyMeters) {
		// The lookup and marking accuracy, radius and mode settings each have their own key.
		// Changing several of them queues one task and one round of listener calls for each.
		m_newData.setWfWifiWorseLookupAccuracyMeters(wfWifiWorseLookupAccuracyMeters);
		setProperty(SettingsProperties.CROSS_WfWifiWorseLookupAccuracyMeters);
	}

	@Override
	public int getWfWifiWorseMarkAccuracyMeters() {
		return getPrefs().getWfWifiWorseMarkAccuracyMeters();
	}

	@Override
	public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters) {
		m_newData.setWfWifiWorseMarkAccuracyMeters(wfWifiWorseMarkAccuracyMeters);
		setProperty(SettingsProperties.CROSS_WfWifiWorseMarkAccuracyMeters);
	}

	@Override
	public int getWfWifiMarkingRadiusMeters() {
		return getPrefs().getWfWifiMarkingRadiusMeters();
	}

	@Override
	public void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters) {
		m_newData.setWfWifiMarkingRadiusMeters(wfWifiMarkingRadiusMeters);
		setProperty(SettingsProperties.CROSS_WfWifiMarkingRadiusMeters);
	}

	@Override
	public String getWfWifiLookupRadiusMode() {
		return getPrefs().getWfWifiLookupRadiusMode();
	}

	@Override
	public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode) {
		// The lookup radius mode is a String, unlike the int radius values around it, and is
		// passed through without checking.
		m_newData.setWfWifiLookupRadiusMode(wfWifiLookupRadiusMode);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMode);
	}

	@Override
	public int getWfWifiLookupRadiusMeters() {
		return getPrefs().getWfWifiLookupRadiusMeters();
	}

	@Override
	public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters) {
		m_newData.setWfWifiLookupRadiusMeters(wfWifiLookupRadiusMeters);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMeters);
	}

	@Override
	public int getWfWifiSupportPredefined() {
		return getPrefs().getWfWifiSupportPredefined();
	}

	@Override
	public void setWfWifiSupportPredefined(int wfWifiSupportPredefined) {
		m_newData.setWfWifiSupportPredefined(wfWifiSupportPredefined);
		setProperty(SettingsProperties.CROSS_WfWifiSupportPredefined);
	}

	@Override
	public int getWfBandwidthRssi() {
		return getPrefs().getWfBandwidthRssi();
	}

	@Override
	public void setWfBandwidthRssi(int wfBandwidthRssi) {
		m_newData.setWfBandwidthRssi(wfBandwidthRssi);
		setProperty(SettingsProperties.CROSS_WfBandwidthRssi);
	}

	@Override
	public int getBatteryThresholdForMonitor() {
		return getPrefs().getBatteryThresholdForMonitor();
	}

	@Override
	public void setBatteryThresholdForMonitor(int batteryLevel) {
		// The battery level is staged as an int with no range check in this class; the
		// BATTERY_THRESHOLD_FOR_MONITOR case stores it as given.
		m_newData.setBatteryThresholdForMonitor(batteryLevel);
		setProperty(SettingsProperties.BATTERY_THRESHOLD_FOR_MONITOR);
	}

	@Override
	public ClientModeSettings getCurrentClientModeSettings() {
		return getPrefs().getCurrentClientModeSettings();
	}

	@Override
	public void setCurrentClientModeSettings(ClientModeSettings clientModeSettings) {
		// Stages an object value rather than a primitive. The CURRENT_CLIENT_MODE_SETTINGS case
		// passes it to EnginePrefs when the task runs.
		m_newData.setCurrentClientModeSettings(clientModeSettings);
		setProperty(SettingsProperties.CURRENT_CLIENT_MODE_SETTINGS);
	}

	@Override
	public int getWfCarrierCustomization() {
		return getPrefs().getWfCarrierCustomization();
	}

	@Override
	public void setWfCarrierCustomization(int wfCarrierCustomization) {
		m_newData.setWfCarrierCustomization(wfCarrierCustomization);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomization);
	}

	@Override
	public int getWfCarrierCustomizationPlmn() {
		return getPrefs().getWfCarrierCustomizationPlmn();
	}

	@Override
	public void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn) {
		// The PLMN and the cell-id minimum and maximum are separate keys. Setting all three queues
		// three stores and three rounds of listener calls, and nothing here checks that the
		// minimum is not above the maximum.
		m_newData.setWfCarrierCustomizationPlmn(wfCarrierCustomizationPlmn);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationPlmn);
	}

	@Override
	public int getWfCarrierCustomizationCellIdMin() {
		return getPrefs().getWfCarrierCustomizationCellIdMin();
	}

	@Override
	public void setWfCarrierCustomizationCellIdMin(int wfCarrierCustomizationCellIdMin) {
		m_newData.setWfCarrierCustomizationCellIdMin(wfCarrierCustomizationCellIdMin);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMin);
	}

	@Override
	public int getWfCarrierCustomizationCellIdMax() {
		return getPrefs().getWfCarrierCustomizationCellIdMax();
	}

	@Override
	public void setWfCarrierCustomizationCellIdMax(int wfCarrierCustomizationCellIdMax) {
		m_newData.setWfCarrierCustomizationCellIdMax(wfCarrierCustomizationCellIdMax);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMax);
	}
	
	@Override
	public int getWfApSelectCarrierCustomization() {
		return getPrefs().getWfApSelectCarrierCustomization();
	}

	@Override
	public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization) {
		m_newData.setWfApSelectCarrierCustomization(wfApSelectCarrierCustomization);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierCustomization);
	}

	@Override
	public String getWfApSelectCarrierProhibitedSsids() {
		return getPrefs().getWfApSelectCarrierProhibitedSsids();
	}

	@Override
	public void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids) {
		// The prohibited SSIDs are staged as one String and stored as a whole, without splitting
		// here.
		m_newData.setWfApSelectCarrierProhibitedSsids(wfApSelectCarrierProhibitedSsids);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierProhibitedSsids);
	}
	
	@Override
	public String getWfServerTalkPermittedCells() {
		return getPrefs().getWfServerTalkPermittedCells();
	}

	@Override
	public void setWfServerTalkPermittedCells(String wfServerTalkPermittedCells) {
		// The permitted cells are staged as one String, handled like the other string keys.
		m_newData.setWfServerTalkPermittedCells(wfServerTalkPermittedCells);
		setProperty(SettingsProperties.CROSS_WfServerTalkPermittedCells);
	}
	
	@Override
	public void setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs) {
		// This setter is declared before its getter but behaves like the others: it stages the
		// value and queues CROSS_WfForceTalkMinTimeSecs.
		m_newData.setWfForceTalkMinTimeSecs(forceTalkMinTimeSecs);
		setProperty(SettingsProperties.CROSS_WfForceTalkMinTimeSecs);
	}
	
	@Override
	public int getWfForceTalkMinTimeSecs () {
		// Reads the stored value, which lags behind a recent setWfForceTalkMinTimeSecs call until
		// its queued task has run.
		return getPrefs().getWfForceTalkMinTimeSecs();
	}
}
