package com.bratenor.core.net.trfc;

import com.bratenor.lang.WfUnknownItf;

/** The side of the traffic reduction that the limits and their counters are joined to. */
public interface WfServerTalkerLimitsAndCountersItf extends WfUnknownItf
{
    void SetServerTalkerLimitsItf(WfServerTalkerLimitsItf limitsItf);

    /** Whether the connection seen at the last talk decision was cellular. */
    boolean GetWasConnectedToCell();
}
