package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/** The server talker as the core and the engine use it. */
public interface ServerTalkerItf extends WfUnknownItf
{
    /** Starts a conversation now unless the server delay or the cell rules forbid it. */
    void ForceServerTalk();

    /** Starts a conversation if the traffic reduction allows one now; returns whether it started. */
    boolean CheckServerTalk();

    /** Whether the server has registered this client. */
    boolean IsRegistered();

    /** Whether the server packet limit of that connection type is reached. */
    boolean IsFloodgateClosed(TConnType connType);

    void Destroy();
}
