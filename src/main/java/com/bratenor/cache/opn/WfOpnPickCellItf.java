package com.bratenor.cache.opn;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Finds the OPN record of a cellular network among the cell records of an OPN file.
 */
public interface WfOpnPickCellItf extends WfUnknownItf
{
    void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record);
    WfOpnRecord PickRecord(WfCellItf cell);
}
