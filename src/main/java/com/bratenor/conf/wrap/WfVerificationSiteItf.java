package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;

/**
 * A page that tells internet access apart from a captive portal: the internet is there when the
 * page at GetUrl holds GetPattern.
 */
public interface WfVerificationSiteItf extends WfUnknownItf
{
    String GetName();
    String GetUrl();
    byte[] GetPattern();
}
