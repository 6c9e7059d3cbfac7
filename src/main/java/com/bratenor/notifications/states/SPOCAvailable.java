package com.bratenor.notifications.states;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;

/**
 * Texts of the notification for a SPOC network in range: the title says a Wi-Fi connection is
 * available, the content names the recommended network. Subclasses give the keys, values and
 * icon.
 */
public abstract class SPOCAvailable extends NotificationExecuter
{
	private String m_content = "";

	@Override
	public void processBeforeShow(WeFiExtendedState extState)
	{
		m_content = "";
		WeFiAPInfo ap = (extState.getWiFiAvailability() != null) ? extState.getWiFiAvailability().RecommendedAccessPoint() : null;
		if (ap != null)
		{
			m_content = Global.getDisplayNameMain(ap);
		}
	}

	@Override
	public String getTickerText(WeFiExtendedState extState)
	{
		return getTitleText(extState);
	}

	@Override
	public String getTitleText(WeFiExtendedState extState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.spocNotifTitle);
	}

	@Override
	public String getContent(WeFiExtendedState extState)
	{
		return m_content;
	}
}
