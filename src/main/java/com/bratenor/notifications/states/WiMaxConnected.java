package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

/**
 * Shown by WiFiAndCellNotConnected when the device is connected through WiMax (4G) while Wi-Fi
 * and cellular data are not. A click opens the home screen.
 */
public class WiMaxConnected extends NotificationExecuter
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
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIMAX.getValue();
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
		return SingleWeFiApp.getInstance().App().getString(R.string.network4G);
	}

	@Override
	public String getTitleText(WeFiExtendedState extState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.connectedTo4G);
	}

	@Override
	public int getIconId()
	{
		return CONNECTED;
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
