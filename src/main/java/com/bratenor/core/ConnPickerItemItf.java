package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;

/**
 * One connection chosen by the connection picker.
 */
public interface ConnPickerItemItf extends WfUnknownItf
{
	// The access point to connect to
	AccessPointItf GetAccessPoint();
}
