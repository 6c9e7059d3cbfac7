package com.bratenor.core;

/**
 * Told when the Wi-Fi connection or its credentials change.
 */
public interface WfConnectionChangeNotifierItf
{
	void ConnectionChange_OnConnectionChange();

	void ConnectionChange_OnCredentialsChanged();
}
