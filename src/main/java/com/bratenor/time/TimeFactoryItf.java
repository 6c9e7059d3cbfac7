package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;

/**
 * The platform's clock and timers.
 */
public interface TimeFactoryItf extends WfUnknownItf
{
    /**
     * The wall-clock time in the device's time zone, in milliseconds: UTC milliseconds since 1970
     * plus the zone's current offset, so that the value modulo one day is the time of day.
     */
    long LocalTime();

    WfTimerItf CreateTimer();
}
