package com.bratenor.core.net.trfc;

import com.bratenor.lang.WfUnknownItf;

/** Tells whether a server-talk limit is reached. */
public interface WfServerTalkerLimitsItf extends WfUnknownItf
{
    boolean IsLimitReached(TTrafficReductionLimits limit);
}
