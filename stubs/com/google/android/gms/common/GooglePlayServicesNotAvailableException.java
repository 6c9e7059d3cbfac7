package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception (not served by Maven Central): thrown when Play
 * services are not available on the device. Only the members the app calls.
 */
public class GooglePlayServicesNotAvailableException extends Exception
{
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode)
	{
		super(GooglePlayServicesUtil.getErrorString(errorCode));
		this.errorCode = errorCode;
	}
}
