package com.bratenor.notifications.actions;

import android.app.PendingIntent;

/**
 * A button on a notification: its icon, its title and what it starts.
 */
public class NotificationAction
{
	private final int m_icon;
	private final String m_title;
	private final PendingIntent m_actionIntent;

	public NotificationAction(int icon, String title, PendingIntent actionIntent)
	{
		m_icon = icon;
		m_title = title;
		m_actionIntent = actionIntent;
	}

	public int getIcon()
	{
		return m_icon;
	}

	public String getTitle()
	{
		return m_title;
	}

	public PendingIntent getActionIntent()
	{
		return m_actionIntent;
	}
}
