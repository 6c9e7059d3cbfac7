package com.bratenor.types.hes;

/**
 * The Internet state of a connection, as the behaviour records store it.
 */
public enum TInetState {
    INS_UNKNOWN(0);

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TInetState(int id) {
        this.mId = id;
    }
}
