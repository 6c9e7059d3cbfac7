package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;

/** The device's current connections, as the core sees them. */
public interface WfCurrentConnectionsStatusItf extends WfUnknownItf
{
    boolean GetHasWiFiIpConnection();

    boolean GetIsCellConnected();

    TConnMode GetConnMode();

    /** The connection the device's traffic goes over now (CNT_WIFI, CNT_CELL or CNT_NONE). */
    TConnType GetMainConnection();
}
