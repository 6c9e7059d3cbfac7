package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

/**
 * Notification returned when the connected network may be tagged (UGM): it asks the user to tag
 * the network, and a click opens the tagging dialog. It inherits the INTERNET/wakeup-ON keys from
 * its parent.
 */
public class WiFiConnectedInternetVerifiedUgm extends WiFiConnectedInternetVerified
{
	@Override
	public void processBeforeShow(WeFiExtendedState extState)
	{
		LOG.d("WiFiConnectedInternetVerified.show: shown with UGM");
	}

	@Override
	public String getTickerText(WeFiExtendedState extState)
	{
		return getTitleText(extState);
	}

	@Override
	public String getContent(WeFiExtendedState extState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.defaultUGMContent);
	}

	@Override
	public String getTitleText(WeFiExtendedState extState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.defaultUGMTitle);
	}

	@Override
	public int getIconId()
	{
		return ACTION_RECOMMENDED;
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIFI_UGM.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_UGM.getValue();
	}
}
