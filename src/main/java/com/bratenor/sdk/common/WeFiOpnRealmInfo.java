/*
 * A realm record that the accounts screens read. Every field except the auto-login flag is final,
 * so setAutoLogin is the only change allowed after construction. WeFiParcelable writes every
 * instance field, the password included, whenever the object crosses the link.
 */
package com.bratenor.sdk.common;

/**
 * An operator realm (an account) as the accounts screens show it: name, login type, stored
 * credentials and the auto-login choice.
 */
public class WeFiOpnRealmInfo extends WeFiParcelable
{
	private final String m_realmId;
	private final String m_realmDisplayName;
	private final WeFiOpnRealmType m_realmType;
	/**
	 * This is stored as passed and not derived from userName or password, so the flag and the two
	 * strings can disagree.
	 */
	private final boolean m_hasCredentials;
	private final String m_userName;
	private final String m_password;
	/**
	 * This is not final, unlike the other fields, so setAutoLogin can change it on a built object.
	 */
	private boolean m_autoLogin;

	public WeFiOpnRealmInfo(String realmId, String realmDisplayName, WeFiOpnRealmType realmType,
			boolean hasCredentials, String userName, String password, boolean autoLogin)
	{
		m_realmId = realmId;
		m_realmDisplayName = realmDisplayName;
		m_realmType = realmType;
		m_hasCredentials = hasCredentials;
		m_userName = userName;
		m_password = password;
		m_autoLogin = autoLogin;
	}

	public String getRealmId() { return m_realmId; }
	public String getRealmDisplayName() { return m_realmDisplayName; }
	public WeFiOpnRealmType getRealmType() { return m_realmType; }
	public boolean hasCredentials() { return m_hasCredentials; }
	/** Null without credentials. */
	public String getUserName() { return m_userName; }
	public String getPassword() { return m_password; }
	public boolean autoLogin() { return m_autoLogin; }
	public void setAutoLogin(boolean autoLogin) { m_autoLogin = autoLogin; }
}
