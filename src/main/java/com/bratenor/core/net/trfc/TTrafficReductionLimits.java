package com.bratenor.core.net.trfc;

/** The server-talk limits a connection type can reach. */
public enum TTrafficReductionLimits
{
    TRL_PACKET_LIMIT_CELL,
    TRL_PACKET_LIMIT_WIFI
}
