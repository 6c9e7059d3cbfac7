package com.bratenor.notif;

/**
 * The host that shows and clears the core's notifications.
 */
public interface WfNotifDisplayerItf
{
	void NotifDisplayer_ShowNotification(WfNotifItf wfNotif);

	void NotifDisplayer_ClearNotification(WfNotifItf wfNotif);
}
