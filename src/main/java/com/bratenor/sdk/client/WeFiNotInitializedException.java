package com.bratenor.sdk.client;

/**
 * Thrown by a client request made before the client was initialized.
 */
public class WeFiNotInitializedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WeFiNotInitializedException(String message)
	{
		super(message);
	}
}
