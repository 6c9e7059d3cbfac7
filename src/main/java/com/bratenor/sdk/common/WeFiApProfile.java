package com.bratenor.sdk.common;

/**
 * A change to the Wi-Fi profile of one network, and who made it.
 */
public class WeFiApProfile extends WeFiParcelable
{
	/** Who removed a profile. */
	public enum ERemovedBy
	{
		USER
	}

	private final String m_ssid;
	private final WeFiProfileChange m_change;
	private final ERemovedBy m_removedBy;

	public WeFiApProfile(String ssid, WeFiProfileChange change, ERemovedBy removedBy)
	{
		m_ssid = ssid;
		m_change = change;
		m_removedBy = removedBy;
	}

	public String getSsid() { return m_ssid; }
	public WeFiProfileChange getChange() { return m_change; }
	/** Null unless the profile was removed by someone known. */
	public ERemovedBy getRemovedBy() { return m_removedBy; }
}
