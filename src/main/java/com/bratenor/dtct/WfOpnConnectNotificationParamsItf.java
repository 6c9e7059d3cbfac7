package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

/** What a detection result tells of the captive login: its internal result and the page it ended on. */
public interface WfOpnConnectNotificationParamsItf extends WfUnknownItf
{
    TInternalServiceDetectorResult GetInternalResult();

    /** URL of the last page the test fetched (the captive portal's page for a captive result), or null. */
    String GetUrl();
}
