/*
 * Holds four engine states as one immutable value: equals compares each field by reference, and
 * hashCode folds the same four fields, so keys that are equal always hash alike. Any field may be
 * null, and a null field matches only another null.
 */
package com.bratenor.notifications;

import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

/**
 * The engine state a notification is chosen by: Wi-Fi state, cellular data state, whether Wi-Fi
 * wake-up is on, and the most important Wi-Fi availability nearby. Equal keys pick the same
 * notification state.
 */
public class NotifManStatesKey
{
	private final WeFiWiFiState m_wifiState;
	private final WeFiCellDataState m_cellDataState;
	private final WeFiWakeUpWiFi m_wakeUp;
	private final WeFiWiFiAvailabilities m_availability;

	public NotifManStatesKey(WeFiWiFiState wifiState, WeFiCellDataState cellDataState, WeFiWakeUpWiFi wakeUp,
			WeFiWiFiAvailabilities availability)
	{
		m_wifiState = wifiState;
		m_cellDataState = cellDataState;
		m_wakeUp = wakeUp;
		m_availability = availability;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		// instanceof is false for null, so equals(null) returns false before any cast.
		if (!(other instanceof NotifManStatesKey))
			return false;
		NotifManStatesKey key = (NotifManStatesKey) other;
		return m_wifiState == key.m_wifiState && m_cellDataState == key.m_cellDataState && m_wakeUp == key.m_wakeUp
				&& m_availability == key.m_availability;
	}

	@Override
	public int hashCode()
	{
		// A null field counts as 0; with field hashes a, b, c, d the result is
		// ((a*31+b)*31+c)*31+d, wrapping on overflow, so an all-null key hashes to 0.
		int hash = (m_wifiState == null) ? 0 : m_wifiState.hashCode();
		hash = 31 * hash + ((m_cellDataState == null) ? 0 : m_cellDataState.hashCode());
		hash = 31 * hash + ((m_wakeUp == null) ? 0 : m_wakeUp.hashCode());
		return 31 * hash + ((m_availability == null) ? 0 : m_availability.hashCode());
	}

	@Override
	public String toString()
	{
		return "NotifManStatesKey[" + m_wifiState + "," + m_cellDataState + "," + m_wakeUp + "," + m_availability + "]";
	}
}
