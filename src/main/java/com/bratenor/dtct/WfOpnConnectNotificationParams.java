package com.bratenor.dtct;

/** Holds a detection result with the URL of the state it was reached in. */
public class WfOpnConnectNotificationParams implements WfOpnConnectNotificationParamsItf
{
    private final TInternalServiceDetectorResult mResult;
    private final String mUrl;

    /** The env may be null (results made up by ServiceDetector itself). */
    public static WfOpnConnectNotificationParams Create(TInternalServiceDetectorResult result, WfStateEnv env)
    {
        return new WfOpnConnectNotificationParams(result, env == null ? null : env.mUrl);
    }

    private WfOpnConnectNotificationParams(TInternalServiceDetectorResult result, String url)
    {
        mResult = result;
        mUrl = url;
    }

    @Override
    public TInternalServiceDetectorResult GetInternalResult()
    {
        return mResult;
    }

    @Override
    public String GetUrl()
    {
        return mUrl;
    }
}
