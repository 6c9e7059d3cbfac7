package com.bratenor.sdk.common;

/**
 * The user's preference for one network (for example blacklisted), as listed in the blacklist
 * screen and sent back to the engine when it changes.
 */
public class WeFiSpotPreference extends WeFiParcelable
{
	private final String m_ssid;
	private final String m_bssid;
	private final WeANDSFEncryptionType m_encType;
	private WeFiUserPreference m_userPreference;

	public WeFiSpotPreference(String ssid, String bssid, WeANDSFEncryptionType encType, WeFiUserPreference userPreference)
	{
		m_ssid = ssid;
		m_bssid = bssid;
		m_encType = encType;
		m_userPreference = userPreference;
	}

	public String getSsid() { return m_ssid; }
	/** Null for a preference that holds for every access point of the network. */
	public String getBssid() { return m_bssid; }
	public WeANDSFEncryptionType getEncType() { return m_encType; }
	public WeFiUserPreference getUserPreference() { return m_userPreference; }
	public void setUserPreference(WeFiUserPreference userPreference) { m_userPreference = userPreference; }
}
