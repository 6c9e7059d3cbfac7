package com.bratenor.uxt.str;

/** A string UXT records only by its hash, with that hash. */
public class WfUxtStringHash
{
    public final String mString;
    public final int mHash;

    public static WfUxtStringHash Create(String string, int hash)
    {
        return new WfUxtStringHash(string, hash);
    }

    private WfUxtStringHash(String string, int hash)
    {
        mString = string;
        mHash = hash;
    }
}
