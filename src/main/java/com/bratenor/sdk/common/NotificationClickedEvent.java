package com.bratenor.sdk.common;

/**
 * Statistics event: the user clicked a notification, with the access point it was about (or null).
 */
public class NotificationClickedEvent extends WeFiParcelable implements WeFiStatEventsITF
{
	private final WeFiNotifClickType m_clickType;
	private final WeFiAPInfo m_apInfo;

	public NotificationClickedEvent(WeFiNotifClickType clickType, WeFiAPInfo apInfo)
	{
		m_clickType = clickType;
		m_apInfo = apInfo;
	}
}
