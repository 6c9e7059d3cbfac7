package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * Supplies the current WiMAX connection to the behaviour records.
 */
public interface WfWimaxDataSupplierItf extends WfUnknownItf {
    WfWimaxItf GetWimaxData();
}
