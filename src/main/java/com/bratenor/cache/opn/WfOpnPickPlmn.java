package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

import java.util.HashMap;

/**
 * Picks GSM OPN records by the PLMN (MCC and MNC) of the cell; the first record of a PLMN wins.
 */
public class WfOpnPickPlmn implements WfOpnPickCellItf
{
    private final HashMap<Integer, WfOpnRecord> mByPlmn = new HashMap<Integer, WfOpnRecord>();

    public static WfOpnPickPlmn Create()
    {
        return new WfOpnPickPlmn();
    }

    @Override
    public void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record)
    {
        Integer plmn = canon.GetPlmn();
        if (!mByPlmn.containsKey(plmn))
            mByPlmn.put(plmn, record);
    }

    @Override
    public WfOpnRecord PickRecord(WfCellItf cell)
    {
        return mByPlmn.get(cell.GetGsmPlmn());
    }
}
