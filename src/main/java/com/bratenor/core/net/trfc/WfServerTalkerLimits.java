package com.bratenor.core.net.trfc;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.xcpt.WfException;

/**
 * Counts the server packets sent over Wi-Fi and over cell per local day, against the daily limits
 * the server gives (0 means no limit). Limits and counts live in the config under
 * /wefi/runtime/traffic_reduction, so they survive a restart.
 */
public class WfServerTalkerLimits implements WfServerTalkerLimitsItf
{
    private static final String module = "SrvrTrfcRdct";
    private static final String PATH = WfConfStr.mRuntimePath + "/" + WfConfStr.traffic_reduction;
    private static final long DAY_MILLI = 24L * 60 * 60 * 1000;
    private final WfConfigItf mConfig;

    public static WfServerTalkerLimits Create()
    {
        return new WfServerTalkerLimits(WfConfig.GetInstance());
    }

    private WfServerTalkerLimits(WfConfigItf config)
    {
        mConfig = config;
    }

    @Override
    public synchronized boolean IsLimitReached(TTrafficReductionLimits limit)
    {
        String type = limit == TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL ? WfConfStr.cell : WfConfStr.wifi;
        int max = mConfig.GetInt32(PATH, "packet_limit_" + type, 0);
        return max > 0 && Count(type) >= max;
    }

    /** Sets the daily packet limits (0 = none). */
    public synchronized void SetPacketLimits(int wifiLimit, int cellLimit) throws WfException
    {
        mConfig.SetInt32(PATH, "packet_limit_" + WfConfStr.wifi, wifiLimit);
        mConfig.SetInt32(PATH, "packet_limit_" + WfConfStr.cell, cellLimit);
    }

    /** Counts one packet sent over cell or over Wi-Fi. */
    public synchronized void OnPacketSent(boolean overCell)
    {
        String type = overCell ? WfConfStr.cell : WfConfStr.wifi;
        try
        {
            mConfig.SetInt32(PATH, "packets_" + type, Count(type) + 1);
        }
        catch (WfException e)
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn(module, "Failed to count a server packet: " + e);
        }
    }

    /** Today's count; a new day starts both counts at 0. */
    private int Count(String type)
    {
        long today = TimeGlobals.GetFactory().LocalTime() / DAY_MILLI;
        if (mConfig.GetInt64(PATH, WfConfStr.day, -1) != today)
        {
            try
            {
                mConfig.SetInt64(PATH, WfConfStr.day, today);
                mConfig.SetInt32(PATH, "packets_" + WfConfStr.wifi, 0);
                mConfig.SetInt32(PATH, "packets_" + WfConfStr.cell, 0);
            }
            catch (WfException e)
            {
                if (WfLog.mLevel >= 2)
                    WfLog.Warn(module, "Failed to start a new day of server packet counts: " + e);
            }
        }
        return mConfig.GetInt32(PATH, "packets_" + type, 0);
    }
}
