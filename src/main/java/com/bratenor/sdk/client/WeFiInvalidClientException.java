package com.bratenor.sdk.client;

/**
 * Thrown by a client request from a client the engine did not accept.
 */
public class WeFiInvalidClientException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WeFiInvalidClientException(String message)
	{
		super(message);
	}
}
