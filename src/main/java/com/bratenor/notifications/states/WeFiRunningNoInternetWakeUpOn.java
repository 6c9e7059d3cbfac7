package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

/**
 * Shown by WiFiAndCellNotConnected when neither Wi-Fi nor cellular data is connected and Wi-Fi
 * wake-up is on: the app is running and will connect when it can. A click opens the home screen.
 */
public class WeFiRunningNoInternetWakeUpOn extends NotificationExecuter
{
	@Override
	protected void setArrayKey()
	{
		// Reached only through the WiFiAndCellNotConnected dispatcher, so it has no keys of its own.
	}

	@Override
	public void processBeforeShow(WeFiExtendedState extState)
	{
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_NO_INTERNET_WHILE_WAKEUP_ON.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_HOME_SCREEN.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState extState)
	{
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState extState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.defaultWeFiNoInternetNotifContent);
	}

	@Override
	public String getTitleText(WeFiExtendedState extState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.defaultWeFiNotifTitle);
	}

	@Override
	public int getIconId()
	{
		return R.drawable.ic_stat_no_connection;
	}

	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	}

	@Override
	public boolean getIsUserActionRequired()
	{
		return false;
	}
}
