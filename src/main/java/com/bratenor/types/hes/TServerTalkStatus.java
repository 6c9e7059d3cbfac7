package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * How far the server talk of a connection got, as the behaviour records store it.
 */
public enum TServerTalkStatus {
    STS_NOT_STARTED_YET(0);

    /** The constant with the given id; an unknown id throws. */
    public static TServerTalkStatus FromIntToEnum(int i) throws WfException {
        for (TServerTalkStatus c : TServerTalkStatus.values()) {
            if (c.mId == i) {
                return c;
            }
        }
        throw new WfException("Illegal TServerTalkStatus: " + i);
    }

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TServerTalkStatus(int id) {
        this.mId = id;
    }
}
