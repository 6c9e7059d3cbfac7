package com.bratenor.cache;

/**
 * The start of a time slice of the day, as given in a quality (QE) file.
 */
public class WfTimeSlice
{
    private final int mHour;
    private final int mMinute;

    public static WfTimeSlice GetInstance(int hour, int minute)
    {
        return new WfTimeSlice(hour, minute);
    }

    private WfTimeSlice(int hour, int minute)
    {
        mHour = hour;
        mMinute = minute;
    }

    public int GetBeginMinutesFromMidnight()
    {
        return mHour * 60 + mMinute;
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof WfTimeSlice) && ((WfTimeSlice) o).GetBeginMinutesFromMidnight() == GetBeginMinutesFromMidnight();
    }

    @Override
    public int hashCode()
    {
        return GetBeginMinutesFromMidnight();
    }
}
