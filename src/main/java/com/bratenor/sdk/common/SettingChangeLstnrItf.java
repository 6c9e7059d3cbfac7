package com.bratenor.sdk.common;

/**
 * Told by the setting changer after a setting was stored: which one, and the settings holding its
 * new value.
 */
public interface SettingChangeLstnrItf
{
	void onSettingsChanged(SettingsProperties property, WeFiSettingsData data);
}
