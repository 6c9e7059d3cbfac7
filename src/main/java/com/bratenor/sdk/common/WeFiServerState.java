package com.bratenor.sdk.common;

/**
 * State of the engine's last server conversation.
 */
public enum WeFiServerState
{
    NONE,
    CONVERSATION_SUCCEEDED,
    LAST_PACKET_FAILED
}
