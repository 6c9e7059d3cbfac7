package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * What kind of candidate the best connection choice was, as the behaviour records store it.
 */
public enum TCandidateType {
    CND_UNKNOWN(0),
    CND_WIFI(1),
    CND_CELL(2);

    /** The constant with the given id; an unknown id throws. */
    public static TCandidateType FromIntToEnum(int i) throws WfException {
        for (TCandidateType c : TCandidateType.values()) {
            if (c.mId == i) {
                return c;
            }
        }
        throw new WfException("Illegal TCandidateType: " + i);
    }

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TCandidateType(int id) {
        this.mId = id;
    }
}
