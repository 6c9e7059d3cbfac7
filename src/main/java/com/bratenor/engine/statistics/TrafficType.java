package com.bratenor.engine.statistics;

/** The direction of traffic; value() is its index in the native interface-table reading. */
public enum TrafficType
{
    RX(0),
    TX(1);

    private final int mValue;

    TrafficType(int value)
    {
        mValue = value;
    }

    public int value()
    {
        return mValue;
    }
}
