/*
 * Each engine state event funnels into the synchronized updateNotification. It builds a
 * NotifManStatesKey from the Wi-Fi state, the cell state, the wake-up setting and the most
 * important Wi-Fi availability, then looks that key up in the map that the constructor filled
 * through register. The state found there may hand back another executer, which the settings can
 * still veto through isEnabled. What survives is built on a channel on Android 8 and later and
 * posted in the single STATE_NOTIF_ID slot, so each post replaces the last one. The update
 * notification has its own slot, and failures in either path go to ErrorReportsMngr instead of
 * being thrown back to the event source.
 */
package com.bratenor.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.notifications.states.CellNotConnectedOPNAvailableWrongPass;
import com.bratenor.notifications.states.CellNotConnectedOpenWiFiAvailable;
import com.bratenor.notifications.states.CellNotConnectedSPOCAvailable;
import com.bratenor.notifications.states.CellWasConnectedWakeUpOff;
import com.bratenor.notifications.states.CellWasNotConnectedWakeUpOff;
import com.bratenor.notifications.states.SaveCredentialsToWisprOpn;
import com.bratenor.notifications.states.WiFiAndCellNotConnected;
import com.bratenor.notifications.states.WiFiConnectedInternetVerified;
import com.bratenor.notifications.states.WiFiConnectedInternetVerifiedWakeupOff;
import com.bratenor.notifications.states.WifiConnectedNoInternet;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine events listener that keeps the app's status-bar notification in step with the engine
 * state. Each state event builds a NotifManStatesKey, picks the notification state registered for
 * it, asks that state which notification to show (getRealTimeNotif), and posts it, or clears it
 * when no state fits or the notification settings turn it off. It also posts the software-update
 * notification.
 */
public class NotifMan implements WeFiEventsLstnr
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

	/**
	 * Separate ids let the update notification sit beside the state notification; posting with the
	 * same id replaces the earlier notification, and cancel removes only that id.
	 */
	private static final int STATE_NOTIF_ID = 2;
	private static final int SOFTWARE_UPDATE_NOTIF_ID = 3;
	/**
	 * Shared by every notification built on Android 8 and later, state and update alike.
	 */
	private static final String CHANNEL_ID = "wefi_notifications";

	private static NotifMan s_notifMan = null;
	private static String s_lastConnectedAP = null;

	/**
	 * One executer per key; when two executers list the same key, the one registered later wins
	 * because put overwrites.
	 */
	private final Map<NotifManStatesKey, NotificationExecuter> m_states = new HashMap<NotifManStatesKey, NotificationExecuter>();
	/**
	 * Kept as a field because updateNotification must set its parameters on this same registered
	 * instance before each lookup.
	 */
	private final WiFiConnectedInternetVerified m_internetVerified = new WiFiConnectedInternetVerified();
	/**
	 * Used as the channel's visible name; stays empty until setAppName is called.
	 */
	private String m_appName = "";
	/**
	 * Armed by an OPN network that asks for credentials, as SaveCredentialsPopupMan does; while
	 * armed, the connected notification offers to save them.
	 */
	private boolean m_showSaveCredNotif = false;

	private NotifMan()
	{
		// Registration order matters only where keys collide: an executer further down this list
		// replaces an earlier one for a shared key.
		register(new CellNotConnectedOPNAvailableWrongPass());
		register(new CellNotConnectedOpenWiFiAvailable());
		register(new CellNotConnectedSPOCAvailable());
		register(new CellWasConnectedWakeUpOff());
		register(new CellWasNotConnectedWakeUpOff());
		register(new WiFiAndCellNotConnected());
		register(m_internetVerified);
		register(new WiFiConnectedInternetVerifiedWakeupOff());
		register(new WifiConnectedNoInternet());
	}

	/**
	 * Created on the first call; the first call is expected on one thread.
	 */
	public static NotifMan getInstance()
	{
		if (s_notifMan == null)
		{
			s_notifMan = new NotifMan();
		}
		return s_notifMan;
	}

	/**
	 * The name of the network the user last asked to connect to from a notification.
	 */
	public static void setLastConnectedAP(String apName)
	{
		s_lastConnectedAP = apName;
	}

	public void setAppName(String appName)
	{
		m_appName = appName;
	}

	private void register(NotificationExecuter executer)
	{
		// The keys are read only after setArrayKey has run on the executer.
		executer.setArrayKey();
		for (NotifManStatesKey key : executer.getStatesKey())
		{
			m_states.put(key, executer);
		}
	}

	/**
	 * Wake-up counts as on unless battery optimisation was last set to DISABLE, or left to the
	 * engine (DONT_CARE) with automatic Wi-Fi-on off; the same rule as the advanced settings.
	 */
	private static WeFiWakeUpWiFi getWakeUp(IWefiSettingChanger settings)
	{
		// Worked cases: DISABLE gives OFF; DONT_CARE with automatic Wi-Fi-on off gives OFF;
		// DONT_CARE with it on gives ON; any other status gives ON.
		BatteryOptimizationStatus batStatus = settings.getLastBatteryOptRequestedByApi();
		if (batStatus == BatteryOptimizationStatus.DISABLE
				|| (batStatus == BatteryOptimizationStatus.DONT_CARE && !settings.getWfAutomaticWiFiOnEnabled()))
		{
			return WeFiWakeUpWiFi.OFF;
		}
		return WeFiWakeUpWiFi.ON;
	}

	/**
	 * Arms or disarms m_showSaveCredNotif from the current state. It arms on an OPN network in
	 * NO_INTERNET whose internet result is WF_WISPR_NO_CREDENTIALS. It stays as it was through
	 * INTERNET, NO_INTERNET and CHECKING_INTERNET, so an armed flag survives the checking and
	 * internet steps that follow. It disarms when there is no active AP, the AP is not an OPN, or
	 * the Wi-Fi state is any other.
	 */
	private void updateSaveCredNotif(WeFiExtendedState state)
	{
		WeFiAPInfo ap = state.getActiveAP();
		WeFiWiFiState wifi = state.getWiFiState();
		if (ap == null || !ap.getIsOpn())
		{
			m_showSaveCredNotif = false;
		}
		else if (wifi == WeFiWiFiState.NO_INTERNET && state.getInetRes() == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS)
		{
			m_showSaveCredNotif = true;
		}
		else if (wifi != WeFiWiFiState.INTERNET && wifi != WeFiWiFiState.NO_INTERNET && wifi != WeFiWiFiState.CHECKING_INTERNET)
		{
			m_showSaveCredNotif = false;
		}
	}

	/**
	 * True when the save-credentials offer applies: armed, and the realm still has none.
	 */
	private boolean showSaveCredentials(WeFiExtendedState state)
	{
		// The offer applies only once the network has internet.
		if (!m_showSaveCredNotif || state.getWiFiState() != WeFiWiFiState.INTERNET)
			return false;
		// Not null here: updateSaveCredNotif ran on this same state earlier in the call and clears
		// the flag when there is no active AP.
		WeFiAPInfo ap = state.getActiveAP();
		WeFiOpnRealmInfo realm = (ap.getOpnInfo() != null) ? ap.getOpnInfo().getRealmInfo() : null;
		return realm != null && !realm.hasCredentials();
	}

	/**
	 * Whether the settings let this notification show.
	 */
	private static boolean isEnabled(NotificationExecuter notif, IWefiSettingChanger settings)
	{
		// Checks run in order and the first match decides, so NEVER_SHOW overrides everything and
		// a wake-up-off notification consults only its own setting.
		if (settings.getNotifPref() == NotificationPref.NEVER_SHOW)
			return false;
		if (notif.getIsWakeUpOff())
			return settings.getShowWakeupWifiDisabledNotif();
		if (notif.getIsWifiConnectedNoInternet())
			return settings.getShowManuallyConnectionNotif();
		// Only the last decimal digit counts: 1 or 11 shows, while 0, 10 or 2 hides.
		if (notif instanceof CellNotConnectedOpenWiFiAvailable)
			return settings.getWfShowOpenNetworkNotif() % 10 == 1;
		if (notif instanceof CellNotConnectedSPOCAvailable)
			return settings.getWfSPOCSettingEnabled();
		if (notif instanceof CellNotConnectedOPNAvailableWrongPass || notif instanceof SaveCredentialsToWisprOpn)
			return settings.getWfShowOpnNetworkNotif() % 10 == 1;
		if (notif.getIsWiFiConnectedInternetVerified())
			return settings.getWfShowConnectedWiFiNotif() % 10 == 1;
		// Any notification not matched above shows unless the preference is NEVER_SHOW.
		return true;
	}

	/**
	 * Shows the notification that fits the state, or clears it.
	 */
	private synchronized void updateNotification(WeFiExtendedState state)
	{
		try
		{
			// Returning here leaves whatever notification is already posted in place.
			if (state == null || state.getWiFiAvailability() == null)
				return;
			IWefiSettingChanger settings = SingleWeFiApp.settingChanger();
			// Must run before showSaveCredentials below, which reads the flag this sets.
			updateSaveCredNotif(state);

			NotifManStatesKey key = new NotifManStatesKey(state.getWiFiState(), state.getCellState(), getWakeUp(settings),
					state.getWiFiAvailability().MostImportant());
			NotificationExecuter executer = m_states.get(key);
			if (executer == null)
			{
				LOG.d("NotifMan.updateNotification - no notification for ", key);
				// No state fits, so any notification still posted from an earlier state is
				// removed.
				cancel(STATE_NOTIF_ID);
				return;
			}

			// The shared verified-internet state gets the current save-credentials decision before
			// any state picks, so a decision left over from an earlier event cannot reach the
			// result.
			m_internetVerified.setParams(false, showSaveCredentials(state));
			// The result may differ from the registered executer; SaveCredentialsToWisprOpn, for
			// one, is not registered here and can only arrive this way.
			NotificationExecuter notif = executer.getRealTimeNotif(state);
			if (!isEnabled(notif, settings))
			{
				LOG.d("NotifMan.updateNotification - turned off by the settings: ", notif.getClass().getSimpleName());
				cancel(STATE_NOTIF_ID);
				return;
			}

			Context ctx = SingleWeFiApp.getInstance().App();
			Intent intent = notif.getIntent();
			// setClass replaces any target the executer's intent had; the two extras tell
			// NotificationIntentExecuter which notification and which action were clicked.
			intent.setClass(ctx, NotificationIntentExecuter.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("notifTypeKey", notif.getNotifTypeValue());
			intent.putExtra("actionTypeKey", notif.getNotifActionValue());
			// Runs before the icon and texts are read, so they reflect whatever it prepares.
			notif.processBeforeShow(state);

			// With request code 0 and FLAG_UPDATE_CURRENT, each post reuses one pending intent and
			// overwrites its extras with the newest ones.
			Notification.Builder builder = newBuilder(ctx)
					.setSmallIcon(notif.getIconId())
					.setTicker(notif.getTickerText(state))
					.setContentTitle(notif.getTitleText(state))
					.setContentText(notif.getContent(state))
					.setContentIntent(PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			NotificationAction[] actions = notif.getNotificationActions();
			if (actions != null)
			{
				for (NotificationAction action : actions)
				{
					builder.addAction(action.getIcon(), action.getTitle(), action.getActionIntent());
				}
			}
			Notification notification = builder.build();
			// The executer's flags are added after build, on top of those the builder set.
			notification.flags |= notif.m_NotificationFlags;
			LOG.d("NotifMan.updateNotification - show ", notif.getClass().getSimpleName(), " for ", key);
			// Reusing STATE_NOTIF_ID replaces the notification shown for the previous state.
			notificationManager(ctx).notify(STATE_NOTIF_ID, notification);
		}
		catch (Throwable t)
		{
			// Any failure is reported and swallowed, so the event call still returns normally.
			ErrorReportsMngr.errorReport(t);
		}
	}

	private static NotificationManager notificationManager(Context ctx)
	{
		return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Since Android 8 a notification needs a channel; the app has one, named after it.
	 */
	@SuppressWarnings("deprecation")
	private Notification.Builder newBuilder(Context ctx)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			return newBuilderWithChannel(ctx);
		}
		return new Notification.Builder(ctx);
	}

	@TargetApi(Build.VERSION_CODES.O)
	private Notification.Builder newBuilderWithChannel(Context ctx)
	{
		// The channel is created on every build. A channel whose id already exists is not
		// duplicated, and its name can follow m_appName; IMPORTANCE_LOW posts without sound.
		notificationManager(ctx).createNotificationChannel(
				new NotificationChannel(CHANNEL_ID, m_appName, NotificationManager.IMPORTANCE_LOW));
		return new Notification.Builder(ctx, CHANNEL_ID);
	}

	private void cancel(int notifId)
	{
		notificationManager(SingleWeFiApp.getInstance().App()).cancel(notifId);
	}

	/**
	 * A downloaded update: the click asks the installer to install it.
	 */
	@Override
	public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title,
			String description, int sizeInBytes)
	{
		try
		{
			LOG.d("NotifMan.onSoftwareUpdateReady - path=", fullPath, ", version=", version);
			Context ctx = SingleWeFiApp.getInstance().App();
			// The update notification targets a different activity from the state notification, so
			// sharing request code 0 does not merge their pending intents.
			Intent intent = new Intent(ctx, SoftwareUpdateNotificationIntenExecuter.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_AUTO_UPDATE.getValue());
			intent.putExtra("softwareUpdatePath", fullPath);
			// An empty or null title or description falls back to the app's own strings;
			// auto-cancel removes the notification once it is tapped.
			Notification notification = newBuilder(ctx)
					.setSmallIcon(R.drawable.ic_stat_notify_update)
					.setContentTitle((title != null && title.length() > 0) ? title : ctx.getString(R.string.notificationUpdateTitle))
					.setContentText((description != null && description.length() > 0) ? description : ctx.getString(R.string.notificationUpdateDescription))
					.setContentIntent(PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
					.setAutoCancel(true)
					.build();
			notificationManager(ctx).notify(SOFTWARE_UPDATE_NOTIF_ID, notification);
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}

	@Override
	public void init(WeFiExtendedState currState)
	{
		// Shows the notification for the engine's state at the time this listener starts.
		updateNotification(currState);
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription)
	{
	}

	@Override
	public void onScanReceived(WeFiExtendedState newState)
	{
		updateNotification(newState);
	}

	@Override
	public void onWiFiStateChanged(WeFiExtendedState newState)
	{
		updateNotification(newState);
	}

	@Override
	public void onServerStateChanged(WeFiExtendedState newState)
	{
		updateNotification(newState);
	}

	/**
	 * The engine quits, so its notifications go.
	 */
	@Override
	public void onQuit(WeFiExtendedState newState)
	{
		try
		{
			// Only the state notification goes; a posted update notification stays.
			cancel(STATE_NOTIF_ID);
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}

	@Override
	public void onConnectionModeChanged(WeFiExtendedState newState)
	{
		updateNotification(newState);
	}

	@Override
	public void onCellDataStateChanged(WeFiExtendedState newState)
	{
		updateNotification(newState);
	}

	@Override
	public void onSettingsChange(WeFiExtendedState mState, SettingsProperties property, WeFiSettingsData data)
	{
		// Settings feed both getWakeUp and isEnabled, so a change can switch the key or hide the
		// notification.
		updateNotification(mState);
	}

	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state)
	{
		// Like the other state events, this one re-evaluates the notification against the new
		// state.
		updateNotification(state);
	}

	@Override
	public void onInternetResult(WeFiExtendedState state)
	{
		updateNotification(state);
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState)
	{
		updateNotification(wefiState);
	}

	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.NOTIF_MAN;
	}

	// The events below do not change the notification.

	@Override
	public void onScreenStateChanged(WeFiExtendedState newState) { }

	@Override
	public void onServerConnectResult(WeFiExtendedState newState, boolean isSuccess) { }

	@Override
	public void onCellTypeChanged(WeFiExtendedState newState) { }

	@Override
	public void onCellDataActivityChanged(WeFiExtendedState newState) { }

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState newState) { }

	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state) { }

	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state) { }

	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state) { }

	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state) { }

	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state) { }

	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState mState) { }

	@Override
	public void onMeasurement(WeFiExtendedState mState, WeFiDataConnectionType mMeasuredInterface) { }

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState) { }

	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state) { }

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) { }

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state) { }

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state) { }

	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles) { }

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent, WeFiExtendedState state) { }

	@Override
	public void onCommCacheDowloadStart() { }

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) { }

	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr) { }

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList) { }

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated) { }

	@Override
	public void onGetWeFiTechState(String weFiTechState) { }

	@Override
	public void onGetSessions(String sessions) { }

	@Override
	public void onGetFileList(List<String> fileList) { }

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) { }

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState state) { }

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList) { }

	@Override
	public void onOpaNotificationChanged(WeFiExtendedState newState) { }

	@Override
	public void onAppChangeAction(WeFiAppChange appAction, String appChangeName) { }
}
