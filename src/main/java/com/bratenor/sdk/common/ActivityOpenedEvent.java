package com.bratenor.sdk.common;

/**
 * Statistics event: the user opened a screen.
 */
public class ActivityOpenedEvent extends WeFiParcelable implements WeFiStatEventsITF
{
	private final WeFiActivityType m_activityType;

	public ActivityOpenedEvent(WeFiActivityType activityType)
	{
		m_activityType = activityType;
	}
}
