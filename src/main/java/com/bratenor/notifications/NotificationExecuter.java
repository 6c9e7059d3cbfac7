package com.bratenor.notifications;

import android.app.Notification;
import android.content.Intent;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the notification states. A state names the engine states it stands for
 * (setArrayKey), and supplies the texts, icon, buttons and click extras of its notification.
 * NotifMan puts the default click extras on m_intent, calls processBeforeShow and then reads the
 * rest. A dispatching state returns another state from getRealTimeNotif.
 */
public abstract class NotificationExecuter
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

	protected static final int ACTION_REQUIRED = R.drawable.ic_stat_action_required;
	protected static final int ACTION_RECOMMENDED = R.drawable.ic_stat_action_recommended;
	protected static final int CONNECTED = R.drawable.ic_stat_notify_connected;

	/**
	 * Filled by setArrayKey.
	 */
	protected List<NotifManStatesKey> m_statesKey = new ArrayList<NotifManStatesKey>();
	/**
	 * Added to the notification's flags; by default the notification stays until the state
	 * changes. A state sets 0 to let the user clear it.
	 */
	protected int m_NotificationFlags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
	/**
	 * The click intent, for NotificationIntentExecuter. NotifMan sets its target and the
	 * "notifTypeKey" and "actionTypeKey" extras; processBeforeShow may replace the extras.
	 */
	protected Intent m_intent = new Intent();

	/**
	 * Prepares the texts from the state; runs before every show.
	 */
	public abstract void processBeforeShow(WeFiExtendedState extState);

	/**
	 * Fills m_statesKey with the engine states this notification stands for.
	 */
	protected abstract void setArrayKey();

	public abstract int getNotifTypeValue();

	public abstract int getNotifActionValue();

	public abstract String getTickerText(WeFiExtendedState extState);

	public abstract String getContent(WeFiExtendedState extState);

	public abstract String getTitleText(WeFiExtendedState extState);

	public abstract int getIconId();

	/**
	 * Null for a notification without buttons.
	 */
	public abstract NotificationAction[] getNotificationActions();

	public abstract boolean getIsUserActionRequired();

	/**
	 * The state to show for this engine state; a dispatching state returns another one.
	 */
	public NotificationExecuter getRealTimeNotif(WeFiExtendedState extState)
	{
		return this;
	}

	public boolean getIsWifiConnectedNoInternet()
	{
		return false;
	}

	public boolean getIsWakeUpOff()
	{
		return false;
	}

	public boolean getIsWiFiConnectedInternetVerified()
	{
		return false;
	}

	public void setParams(boolean isUgmSkipped, boolean showSaveCredNotif)
	{
	}

	public void setPopUpHasBeenShown(boolean toSet)
	{
	}

	List<NotifManStatesKey> getStatesKey()
	{
		return m_statesKey;
	}

	Intent getIntent()
	{
		return m_intent;
	}

	/**
	 * The active access point's display name, cut to maxLength characters and "..." when longer,
	 * so it fits a notification title; the unknown-network text when there is none.
	 */
	protected String getSsidStr(int maxLength, WeFiExtendedState extState)
	{
		String ssid = extractSsid(extState);
		if (ssid.length() > maxLength)
		{
			ssid = ssid.substring(0, maxLength) + "...";
		}
		return ssid;
	}

	/**
	 * The active access point's display name, or the unknown-network text when there is none.
	 */
	protected String extractSsid(WeFiExtendedState extState)
	{
		WeFiAPInfo ap = (extState != null) ? extState.getActiveAP() : null;
		if (ap == null)
		{
			return SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid);
		}
		return Global.getDisplayNameMain(ap);
	}
}
