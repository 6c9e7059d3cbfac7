package com.bratenor.lang;

/**
 * A fixed-size byte buffer the core hands between readers and ciphers.
 */
public class WfByteArray {

    private final byte[] mArray;

    private WfByteArray(int length) {
        mArray = new byte[length];
    }

    public static WfByteArray Create(int length) {
        return new WfByteArray(length);
    }

    public byte[] GetArray() {
        return mArray;
    }

    public int GetLength() {
        return mArray.length;
    }
}
