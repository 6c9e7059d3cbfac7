package com.bratenor.dtct;

import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCaptiveLoginType;

/** Receives what an internet tester finds; every call carries the tester's id. */
public interface WfInternetTesterObserverItf extends WfUnknownItf
{
    void InternetTester_OnResults(TInternalServiceDetectorResult result, int testerId,
                                  WfOpnConnectNotificationParamsItf opnConnectNotifParams, boolean isCaptive);

    /** The tester got its first answer; it goes on only if this returns true. */
    boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int testerId);

    /** The tester got no answer within its internet timeout; its no-internet result follows. */
    void InternetTester_OnConnectionTimeout(int testerId);

    void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType captiveLoginType, String primaryDomain,
                                               String userParameterName, int testerId);

    void InternetTester_MeasuredWisprDetails(String login2WefiUrl, String locationName, String loginUrl,
                                             String loginCancelUrl, TWisprProxyValues proxyValues, String logOffUrl,
                                             int testerId);
}
