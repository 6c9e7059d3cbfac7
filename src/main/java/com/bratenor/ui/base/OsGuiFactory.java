package com.bratenor.ui.base;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.OsBaseFactory;
import com.bratenor.infra.os.factories.WiFiCmdsImpl;
import com.bratenor.infra.os.factories.WiFiCommands;

/**
 * The OS objects factory the GUI installs. Besides the system-service wrappers of
 * OsBaseFactory, it gives the Wi-Fi commands over WifiManager.
 */
public class OsGuiFactory extends OsBaseFactory
{
	private WiFiCommands m_wifiCmds;

	@Override
	public WiFiCommands wifiCmds()
	{
		if (m_wifiCmds == null)
		{
			m_wifiCmds = new WiFiCmdsImpl(SingleWeFiApp.getInstance().App());
		}
		return m_wifiCmds;
	}
}
