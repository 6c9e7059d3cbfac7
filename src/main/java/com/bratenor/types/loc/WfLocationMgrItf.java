package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * The device location as the core sees it.
 */
public interface WfLocationMgrItf extends WfUnknownItf {
    void AddObserver(WfLocationMgrObserverItf observer);

    void RemoveObserver(WfLocationMgrObserverItf observer);

    /** True when a location no older than freshMillis is known. */
    boolean HasFreshLocation(long freshMillis);
}
