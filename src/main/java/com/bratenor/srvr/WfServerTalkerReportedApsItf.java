package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

/** The access points the server has been told of. */
public interface WfServerTalkerReportedApsItf extends WfUnknownItf
{
}
