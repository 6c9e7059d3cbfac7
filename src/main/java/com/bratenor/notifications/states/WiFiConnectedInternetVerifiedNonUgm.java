/*
 * Non-UGM variant of the internet-verified notification. It inherits the dispatcher's keys and
 * selection logic. It supplies a title built from the app label, the SSID as content, the
 * connected icon, and click and home-screen action values.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class WiFiConnectedInternetVerifiedNonUgm extends WiFiConnectedInternetVerified
{	
	private String m_content;
	
	@Override
	public void processBeforeShow(WeFiExtendedState extState)
	{
		LOG.d("WiFiConnectedInternetVerified.show: shown without UGM");
	}
	
	@Override
	public String getTickerText(WeFiExtendedState extState) 
	{
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState extState) 
	{
		// Computed once per instance through extractSsid and reused on later calls. Because
		// getNonUgm builds a new instance each time, every selection starts uncached.
		m_content = (m_content != null) ? m_content : extractSsid(extState);
		return m_content;
	}

	@Override
	public String getTitleText(WeFiExtendedState extState) 
	{
		String title;
		// The connectedToWifi format string receives the app's own label as its argument.
		title = String.format(SingleWeFiApp.getInstance().App().getString(R.string.connectedToWifi),SingleWeFiApp.getInstance().App().getString(SingleWeFiApp.getInstance().App().getApplicationInfo().labelRes));		
		return title;
	}

	@Override
	public int getIconId() 
	{
		return CONNECTED;
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIFI_WITH_INTERNET.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_HOME_SCREEN.getValue();
	}
}
