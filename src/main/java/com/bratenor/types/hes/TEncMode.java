package com.bratenor.types.hes;

/**
 * An access point's encryption. The id is what the experience records store.
 */
public enum TEncMode {
    ENC_NONE(0),
    ENC_WEP(1),
    ENC_WPA(2),
    ENC_WPA2(3),
    ENC_WPA2_ENTERPRISE(4),
    ENC_UNKNOWN(5);

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TEncMode(int id) {
        this.mId = id;
    }
}
