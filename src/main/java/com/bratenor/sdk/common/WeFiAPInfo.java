package com.bratenor.sdk.common;

import java.io.Serializable;

/**
 * One Wi-Fi access point as the engine describes it to the GUI: identity, encryption, profile,
 * operator (OPN) and captive-portal facts, the user's preference and the venue (UGM) data.
 */
public class WeFiAPInfo extends WeFiParcelable
{
	/**
	 * EAP settings for connecting to an enterprise (OPN) network; WiFiEapConfigHandlerItf builds
	 * one from the OPN realm and writes it into a WifiConfiguration.
	 */
	public static class EapConfig implements Serializable
	{
		private static final long serialVersionUID = 1L;
	}

	private final String m_ssid;
	private final String m_bssid;
	private final long m_weFiApId;
	private final String m_ip;
	private final boolean m_isConnected;
	private final WeANDSFEncryptionType m_encType;
	private final boolean m_hasProfile;
	private final WeFiProfileStatus m_profileStatus;
	private final boolean m_isOpn;
	private final WeFiOpnInfo m_opnInfo;
	private final EapConfig m_eapConfig;
	private final boolean m_isAcceptTermsOpn;
	private final boolean m_isCaptivePortal;
	private final boolean m_isOpenCaptive;
	private final WeFiUserPreference m_userPreference;
	private final WeFiUgmStatus m_ugmStatus;
	private final WeFiApAffinity m_affinity;
	private final WeANDSFApCategories m_category;

	public WeFiAPInfo(String ssid, String bssid, long weFiApId, String ip, boolean isConnected,
			WeANDSFEncryptionType encType, boolean hasProfile, WeFiProfileStatus profileStatus, boolean isOpn,
			WeFiOpnInfo opnInfo, EapConfig eapConfig, boolean isAcceptTermsOpn, boolean isCaptivePortal,
			boolean isOpenCaptive, WeFiUserPreference userPreference, WeFiUgmStatus ugmStatus, WeFiApAffinity affinity,
			WeANDSFApCategories category)
	{
		m_ssid = ssid;
		m_bssid = bssid;
		m_weFiApId = weFiApId;
		m_ip = ip;
		m_isConnected = isConnected;
		m_encType = encType;
		m_hasProfile = hasProfile;
		m_profileStatus = profileStatus;
		m_isOpn = isOpn;
		m_opnInfo = opnInfo;
		m_eapConfig = eapConfig;
		m_isAcceptTermsOpn = isAcceptTermsOpn;
		m_isCaptivePortal = isCaptivePortal;
		m_isOpenCaptive = isOpenCaptive;
		m_userPreference = userPreference;
		m_ugmStatus = ugmStatus;
		m_affinity = affinity;
		m_category = category;
	}

	public String getSSID() { return m_ssid; }
	public String getBSSIDAsString() { return m_bssid; }
	/** 0 while the server has not identified the access point. */
	public long getWeFiApId() { return m_weFiApId; }
	public String getIp() { return m_ip; }
	public boolean getIsConnected() { return m_isConnected; }
	public WeANDSFEncryptionType getEncType() { return m_encType; }

	public boolean isUnencrypted()
	{
		return m_encType == WeANDSFEncryptionType.NOT_ENCRYPTED;
	}

	public boolean getHasProfile() { return m_hasProfile; }
	public WeFiProfileStatus getProfileStatus() { return m_profileStatus; }
	public boolean getIsOpn() { return m_isOpn; }
	/** Null unless the access point belongs to an operator network. */
	public WeFiOpnInfo getOpnInfo() { return m_opnInfo; }
	/** The EAP settings to connect with; null for a network that needs none. */
	public EapConfig getEapConfig() { return m_eapConfig; }
	public boolean getIsAcceptTermsOpn() { return m_isAcceptTermsOpn; }
	public boolean getIsCaptivePortal() { return m_isCaptivePortal; }
	public boolean getIsOpenCaptive() { return m_isOpenCaptive; }
	public WeFiUserPreference getUserPreference() { return m_userPreference; }
	public WeFiUgmStatus getUgmStatus() { return m_ugmStatus; }
	public WeFiApAffinity getAffinity() { return m_affinity; }
	public WeANDSFApCategories getCategory() { return m_category; }

	@Override
	public String toString()
	{
		return m_ssid + "/" + m_bssid;
	}
}
