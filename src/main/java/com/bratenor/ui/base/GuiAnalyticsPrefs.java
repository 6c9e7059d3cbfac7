/*
 * Serves the analytics settings from the Prefs base, which is bound to the application from
 * SingleWeFiApp's instance and to the file that WeFiUtil.getGuiPrefsFileName() names. Stored
 * values override the WeFiPrefsDefaults values. The domain and server ids are read only from those
 * defaults and never from the file.
 */
package com.bratenor.ui.base;

import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.Prefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;

/**
 * The GUI's analytics preferences, kept in the GUI preference file under the engine's keys and
 * with the engine's defaults.
 */
public class GuiAnalyticsPrefs extends Prefs implements IAnalyticsPrefs
{
	public GuiAnalyticsPrefs()
	{
		super(SingleWeFiApp.getInstance().App());
	}

	@Override
	protected String getPrefFileName()
	{
		return WeFiUtil.getGuiPrefsFileName();
	}

	@Override
	public boolean useGoogleAnalytics()
	{
		return getBoolean(WeFiPrefsDefaults.engine_getUseGoogleAnalyticsKey(), WeFiPrefsDefaults.getInstance().engine_getUseGoogleAnalytics());
	}

	@Override
	public String getInstallationTag()
	{
		return getString(WeFiPrefsDefaults.engine_getInstallationTagKey(), WeFiPrefsDefaults.getInstance().engine_getInstallationTag());
	}

	@Override
	public String getDomainId()
	{
		// The file is not read here, so no stored value can change this one.
		return WeFiPrefsDefaults.getInstance().engine_getDomainId();
	}

	@Override
	public String getWfServerId()
	{
		return WeFiPrefsDefaults.getInstance().engine_getWfServerId();
	}

	@Override
	public boolean getInstallEventSent()
	{
		// Defaults to false, so the install event counts as unsent until setInstallEventSent(true)
		// is written. The upgrade flag below works the same way.
		return getBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), false);
	}

	@Override
	public void setInstallEventSent(boolean newVal)
	{
		setBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), newVal);
	}

	@Override
	public boolean getUpgradeEventSent()
	{
		return getBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), false);
	}

	@Override
	public void setUpgradeEventSent(boolean newVal)
	{
		setBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), newVal);
	}
}
