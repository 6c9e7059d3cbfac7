package com.bratenor.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time formats the app prints: DATE_CONNECTED and TIME_CONNECTED have no separators, so they
 * can go into a file name; Y_MONTH_DAY_TIME_MS is for logs.
 */
public enum WeFiTimeType {

    DATE_CONNECTED("yyyyMMdd"),
    TIME_CONNECTED("HHmmss"),
    Y_MONTH_DAY_TIME_MS("yyyy-MM-dd HH:mm:ss.SSS");

    private final String m_pattern;

    WeFiTimeType(String pattern) {
        m_pattern = pattern;
    }

    /** The current time in the device's time zone. */
    public String localTimeStr() {
        return new SimpleDateFormat(m_pattern, Locale.US).format(new Date(localTimeInMillis()));
    }

    /** The given UTC instant, printed in GMT. */
    public String gmtTimeFromUtcMillis(long utcMillis) {
        SimpleDateFormat format = new SimpleDateFormat(m_pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(utcMillis));
    }

    /** Wall-clock time in milliseconds since 1970 UTC, the clock every stored timestamp uses. */
    public static long localTimeInMillis() {
        return System.currentTimeMillis();
    }
}
