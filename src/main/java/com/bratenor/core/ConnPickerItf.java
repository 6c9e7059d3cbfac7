package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * Chooses the Wi-Fi connection to use among the access points the AP manager holds.
 */
public interface ConnPickerItf extends WfUnknownItf
{
	// The best candidate now, or null when no access point may be connected to
	ConnPickerItemItf Pick();
}
