package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * A network the AP manager ranks for connection.
 */
public interface WfNetworkItf extends WfUnknownItf {
}
