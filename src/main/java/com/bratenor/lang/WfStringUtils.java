package com.bratenor.lang;

import java.util.ArrayList;

/**
 * String helpers of the core.
 */
public class WfStringUtils {

    /** The value the core uses for a string that has no value: the empty string. */
    public static String NullString() {
        return "";
    }

    /**
     * Splits at every occurrence of the separator, taken literally; empty parts are kept, so
     * "a;;b;" gives "a", "", "b", "".
     */
    public static ArrayList<WfStringAdapter> Split(String str, String separator) {
        ArrayList<WfStringAdapter> parts = new ArrayList<WfStringAdapter>();
        int start = 0;
        int pos;
        while ((pos = str.indexOf(separator, start)) != -1) {
            parts.add(WfStringAdapter.Create(str.substring(start, pos)));
            start = pos + separator.length();
        }
        parts.add(WfStringAdapter.Create(str.substring(start)));
        return parts;
    }
}
