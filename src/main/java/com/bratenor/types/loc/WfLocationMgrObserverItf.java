package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told when the location manager learns a new location.
 */
public interface WfLocationMgrObserverItf extends WfUnknownItf {
}
