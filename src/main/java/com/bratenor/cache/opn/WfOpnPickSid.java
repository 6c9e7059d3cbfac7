package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

import java.util.HashMap;

/**
 * Picks CDMA OPN records by the system id (SID) of the cell; the first record of a SID wins.
 */
public class WfOpnPickSid implements WfOpnPickCellItf
{
    private final HashMap<Integer, WfOpnRecord> mBySid = new HashMap<Integer, WfOpnRecord>();

    public static WfOpnPickSid Create()
    {
        return new WfOpnPickSid();
    }

    @Override
    public void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record)
    {
        Integer sid = canon.GetSid();
        if (!mBySid.containsKey(sid))
            mBySid.put(sid, record);
    }

    @Override
    public WfOpnRecord PickRecord(WfCellItf cell)
    {
        return mBySid.get(cell.GetCdmaSid());
    }
}
