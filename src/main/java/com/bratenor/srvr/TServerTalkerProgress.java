package com.bratenor.srvr;

/** Steps of a server conversation; every name starts with "STP_" (the engine's toast drops it). */
public enum TServerTalkerProgress
{
    STP_SEND_ACCESS,
    STP_SEND_CONNECT,
    STP_CONVERSATION_SUCCEEDED,
    STP_LAST_PACKET_FAILED
}
