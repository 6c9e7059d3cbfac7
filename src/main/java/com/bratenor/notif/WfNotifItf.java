package com.bratenor.notif;

import com.bratenor.lang.WfUnknownItf;

/**
 * A notification the core asks the host to show.
 */
public interface WfNotifItf extends WfUnknownItf
{
	// The user removed the notification
	void Clear();
}
