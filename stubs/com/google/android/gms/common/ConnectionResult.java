package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result (not served by Maven Central): the outcome
 * of connecting to Play services, as an error code. Only the members the app calls.
 */
public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int NETWORK_ERROR = 7;
	public static final int INTERNAL_ERROR = 8;
	public static final int DEVELOPER_ERROR = 10;

	private final int m_errorCode;

	public ConnectionResult(int errorCode)
	{
		m_errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return m_errorCode;
	}
}
