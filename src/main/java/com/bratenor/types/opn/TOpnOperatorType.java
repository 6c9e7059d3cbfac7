package com.bratenor.types.opn;

import com.bratenor.xcpt.WfException;

/**
 * The kind of operator behind an OPN network. The id is what the OPN files and the experience
 * records store.
 */
public enum TOpnOperatorType {
    OPN_NONE(0),
    OPN_OWN(1),
    OPN_PARTNER(2),
    OPN_COMPETITOR(3),
    OPN_CORPORATE(4);

    /** The constant with the given id; an unknown id throws. */
    public static TOpnOperatorType FromIntToEnum(int i) throws WfException {
        for (TOpnOperatorType c : TOpnOperatorType.values()) {
            if (c.mId == i) {
                return c;
            }
        }
        throw new WfException("Illegal TOpnOperatorType: " + i);
    }

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TOpnOperatorType(int id) {
        this.mId = id;
    }
}
