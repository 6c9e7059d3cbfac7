package com.bratenor.core.qual;

/**
 * The parameters of access point quality that the community cache sets for the whole core: the
 * quality (QE) file's header and the provisioning (PROV) file's thresholds. The factors are
 * fractions (1 = 100%).
 */
public class WfApQuality
{
    // From the quality file
    public static int mOrigMaxQ;
    public static int mMaxQw;
    public static int mMaxQc;
    public static int mDefaultHw;
    public static int mDefaultHc;
    public static int mWiFiRssiScore;
    public static int mCellRssiScore;
    public static float mPublicFw = 1f;
    public static float mPrivateFw = 1f;
    public static float mNationalRoamingFc = 1f;
    public static float mInternationalRoamingFc = 1f;
    public static float mOpnOwnFw = 1f;
    public static float mOpnPartnerFw = 1f;
    public static float mOpnCompetitorFw = 1f;
    public static float mOpnCorporateFw = 1f;
    public static float mCongestionF = 1f;
    public static float mOpexF = 1f;
    public static float mCapexF = 1f;
    public static float mWifiF = 1f;
    public static float mCellF = 1f;
    public static float mMaxOpex;
    public static float mMaxCapex;
    public static int mWifiRssiMin;
    public static int mWifiRssiMax;
    public static int mCellRssiMin;
    public static int mCellRssiMax;
    public static WfNetTechQuality mNetTechQuality = WfNetTechQuality.Create();

    // From the provisioning file
    public static int mReselectionPercent = 25;
    public static int mRxThresholdBps;
    public static long mLatencyThresholdMili;
    public static long mLatencyThresholdTimeMili;
}
