package com.bratenor.types.hes;

/**
 * The Internet state of a connection, as the behaviour records store it.
 */
public enum TInetState {
    INS_UNKNOWN(0),
    INS_INTERNET(1),
    INS_NO_INTERNET(2),
    /** Behind a captive portal or a WISPr login. */
    INS_CAPTIVE(3);

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TInetState(int id) {
        this.mId = id;
    }
}
