package com.bratenor.sdk.common;

/**
 * Base of WeFiSettingsData: the client mode and the approve-open-networks flag, and, through
 * WeFiParcelable, the parcel methods that carry every field of the settings over the GUI/engine
 * link.
 */
public class WeANDSFSetting extends WeFiParcelable
{
	private ProvisionClientMode m_clientMode;
	private boolean m_approveOpenNetwrorks;

	public ProvisionClientMode getClientMode() { return m_clientMode; }
	public void setClientMode(ProvisionClientMode clientMode) { m_clientMode = clientMode; }
	public boolean isApproveOpenNetwrorks() { return m_approveOpenNetwrorks; }
	public void setApproveOpenNetwrorks(boolean approveOpenNetwrorks) { m_approveOpenNetwrorks = approveOpenNetwrorks; }
}
