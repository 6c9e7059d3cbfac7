package com.bratenor.sdk.common;

import com.bratenor.base.WeLog;

/**
 * Whether battery optimization (automatic Wi-Fi on/off) is wanted. Stored in the preferences by its
 * numeric value.
 */
public enum BatteryOptimizationStatus
{
    ENABLE(0),
    DISABLE(1),
    DONT_CARE(2);

    private final int m_val;

    BatteryOptimizationStatus(int val)
    {
        m_val = val;
    }

    public int value()
    {
        return m_val;
    }

    /**
     * Unknown values are logged and become DONT_CARE.
     */
    public static BatteryOptimizationStatus fromInt(int val)
    {
        for (BatteryOptimizationStatus status : values())
        {
            if (status.m_val == val)
            {
                return status;
            }
        }
        WeLog.ex(new Exception("BatteryOptimizationStatus unknown value"), "Value=", val);
        return DONT_CARE;
    }
}
