package com.bratenor.types.uxt;

/**
 * The kind of network an experience record's id names. The id is the record's first id byte.
 */
public enum TUxtConnType {
    UCT_WIFI(0),
    UCT_3GPP(1),
    UCT_3GPP2(2),
    UCT_UNKNOWN_CELL(3);

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TUxtConnType(int id) {
        this.mId = id;
    }
}
