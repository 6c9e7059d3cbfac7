package com.bratenor.sdk.common;

/**
 * The operator network (OPN) an access point belongs to: its realm and whether it logs in by
 * accepting terms.
 */
public class WeFiOpnInfo extends WeFiParcelable
{
	private final String m_realmId;
	private final boolean m_isAcceptTerms;
	private final WeFiOpnRealmInfo m_realmInfo;

	public WeFiOpnInfo(String realmId, boolean isAcceptTerms, WeFiOpnRealmInfo realmInfo)
	{
		m_realmId = realmId;
		m_isAcceptTerms = isAcceptTerms;
		m_realmInfo = realmInfo;
	}

	public String getRealmId() { return m_realmId; }
	public boolean getIsAcceptTerms() { return m_isAcceptTerms; }
	public WeFiOpnRealmInfo getRealmInfo() { return m_realmInfo; }
}
