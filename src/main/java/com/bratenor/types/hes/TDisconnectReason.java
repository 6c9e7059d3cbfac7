package com.bratenor.types.hes;

/**
 * Why a connection ended, as the behaviour records store it.
 */
public enum TDisconnectReason {
    DSR_UNKNOWN(0);

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TDisconnectReason(int id) {
        this.mId = id;
    }
}
