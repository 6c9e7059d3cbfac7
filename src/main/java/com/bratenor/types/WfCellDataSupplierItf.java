package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * Supplies the current cell to the behaviour records.
 */
public interface WfCellDataSupplierItf extends WfUnknownItf {
    /** The serving cell, or null. */
    WfCellItf GetCellData();

    int GetCellQuality();
}
