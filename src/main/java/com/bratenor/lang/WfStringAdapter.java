package com.bratenor.lang;

/**
 * An immutable string that the core uses as a map key: equal when their values are equal.
 */
public class WfStringAdapter {

    private final String mValue;

    private WfStringAdapter(String value) {
        mValue = value;
    }

    public static WfStringAdapter Create(String value) {
        return new WfStringAdapter(value);
    }

    public String GetValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WfStringAdapter)) {
            return false;
        }
        String otherValue = ((WfStringAdapter) other).mValue;
        return (mValue == null ? otherValue == null : mValue.equals(otherValue));
    }

    @Override
    public int hashCode() {
        return (mValue == null ? 0 : mValue.hashCode());
    }

    @Override
    public String toString() {
        return mValue;
    }
}
