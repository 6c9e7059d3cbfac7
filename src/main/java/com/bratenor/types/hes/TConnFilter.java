package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * The connection filter the provisioning file sets: which access points the engine may pick.
 * The id is the number in the file.
 */
public enum TConnFilter {
    CFR_NONE(0),
    CFR_WESPOT(1);

    /** The constant with the given id; an unknown id throws. */
    public static TConnFilter FromIntToEnum(int i) throws WfException {
        for (TConnFilter c : TConnFilter.values()) {
            if (c.mId == i) {
                return c;
            }
        }
        throw new WfException("Illegal TConnFilter: " + i);
    }

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TConnFilter(int id) {
        this.mId = id;
    }
}
