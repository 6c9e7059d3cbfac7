package com.bratenor.srvr;

import java.util.ArrayList;

import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqPartition;

/** The server's Hessian service (WfConfStr.mDefaultServerPath on the configured server). */
public interface WfServerApiItf
{
    /**
     * The access packet: the client, the cache files it holds and its pending behaviour reports. The
     * answer names the newer cache files, the talk limits, the log config and a newer version.
     */
    WfServerAnswer Access(ReqAccessV10 request, ArrayList<ReqPartition> partitions, ReqBehaviorV10 behavior);

    /** The connect packet: registers the client; the answer carries the connect result. */
    WfServerAnswer Connect(ReqAccessV10 request);
}
