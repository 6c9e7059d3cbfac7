package com.bratenor.types;

import com.bratenor.xcpt.WfException;

import java.util.Arrays;

/**
 * An access point's MAC address, six bytes. Printed and parsed as "aa:bb:cc:dd:ee:ff"; ordered
 * as six unsigned bytes, the first one most significant, which is the order of the quality
 * cache's records.
 */
public class Bssid {

    public static final int LENGTH = 6;

    private final byte[] mBytes = new byte[LENGTH];

    public Bssid(byte[] buf, int off, int len) {
        System.arraycopy(buf, off, mBytes, 0, Math.min(len, LENGTH));
    }

    /** Parses six hex bytes separated by ':'; anything else throws. */
    public static Bssid FromString(String str) throws WfException {
        String[] parts = (str == null ? new String[0] : str.split(":"));
        if (parts.length != LENGTH) {
            throw new WfException("Illegal BSSID: " + str);
        }
        byte[] bytes = new byte[LENGTH];
        for (int i = 0; i < LENGTH; i++) {
            if (parts[i].length() != 2) {
                throw new WfException("Illegal BSSID: " + str);
            }
            try {
                bytes[i] = (byte) Integer.parseInt(parts[i], 16);
            } catch (NumberFormatException e) {
                throw new WfException("Illegal BSSID: " + str);
            }
        }
        return new Bssid(bytes, 0, LENGTH);
    }

    /** Negative, zero or positive as this BSSID sorts before, with or after the other. */
    public int Compare(Bssid other) {
        return Compare(other.mBytes, 0, LENGTH);
    }

    /** Compares with the len bytes at off in buf, unsigned, the first byte most significant. */
    public int Compare(byte[] buf, int off, int len) {
        for (int i = 0; i < LENGTH && i < len; i++) {
            int diff = (mBytes[i] & 0xff) - (buf[off + i] & 0xff);
            if (diff != 0) {
                return diff;
            }
        }
        return LENGTH - Math.min(len, LENGTH);
    }

    /** The six bytes as one number, the first byte most significant. */
    public long ToLong() {
        long value = 0;
        for (int i = 0; i < LENGTH; i++) {
            value = (value << 8) | (mBytes[i] & 0xff);
        }
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Bssid) && Arrays.equals(mBytes, ((Bssid) other).mBytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mBytes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", mBytes[i] & 0xff));
        }
        return sb.toString();
    }
}
