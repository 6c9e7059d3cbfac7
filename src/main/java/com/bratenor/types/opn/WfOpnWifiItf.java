package com.bratenor.types.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * A Wi-Fi network of an OPN operator.
 */
public interface WfOpnWifiItf extends WfUnknownItf {
    TOpnOperatorType GetOperatorType();

    WfOpnWifiItf Clone();
}
