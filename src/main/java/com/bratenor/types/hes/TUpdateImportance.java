package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * How important a new software version is, as the server's new-version answer gives it (the id).
 */
public enum TUpdateImportance {
    UI_OPTIONAL(0),
    UI_RECOMMENDED(1),
    UI_MANDATORY(2);

    /** The constant with the given id; an unknown id throws. */
    public static TUpdateImportance FromIntToEnum(int i) throws WfException {
        for (TUpdateImportance c : TUpdateImportance.values()) {
            if (c.mId == i) {
                return c;
            }
        }
        throw new WfException("Illegal TUpdateImportance: " + i);
    }

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TUpdateImportance(int id) {
        this.mId = id;
    }
}
