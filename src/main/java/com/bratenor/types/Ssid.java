package com.bratenor.types;

/**
 * A network name. Two SSIDs are equal when their names are.
 */
public class Ssid {

    private final String mName;

    private Ssid(String name) {
        mName = name;
    }

    public static Ssid FromString(String name) {
        return new Ssid(name);
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Ssid) && mName.equals(((Ssid) other).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
