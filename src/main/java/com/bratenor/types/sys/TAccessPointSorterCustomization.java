/*
 * Maps the access point sorter customization to an integer code and back, and rejects any code
 * other than 0 or 1 with a WfException.
 */
package com.bratenor.types.sys;

import com.bratenor.xcpt.WfException;

public enum  TAccessPointSorterCustomization {

    WCC_NONE(0),
    WCC_AIS(1);

    public static TAccessPointSorterCustomization FromIntToEnum(int i) throws WfException
    {
        for (TAccessPointSorterCustomization c : TAccessPointSorterCustomization.values()) {
            // Codes must stay unique, since the first matching constant in declaration order is
            // returned.
            if (c.mId == i)
                return c;
        }
        throw new WfException("Illegal TAccessPointSorterCustomization: " + i);
    }

    public int FromEnumToInt() { return mId; };

    private int mId;

    TAccessPointSorterCustomization(int id) {
        this.mId = id;
    }

}
