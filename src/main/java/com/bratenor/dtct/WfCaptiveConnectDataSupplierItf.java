package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

/** Supplies the connected network's SSID and the credentials a captive login may use (null when none). */
public interface WfCaptiveConnectDataSupplierItf extends WfUnknownItf
{
    String GetSsidString();

    String GetUserName();

    String GetPassword();
}
