/*
 * Declares the callbacks through which the service detector's progress and outcome reach a
 * listener; the measured-details calls carry the values that WfInternetTesterObserverItf's calls
 * of the same name carry, less the tester id.
 */
package com.bratenor.dtct;

import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;

/** Receives the service detector's test starts, its one result per test and the captive details measured. */
public interface ServiceDetectorObserverItf extends WfUnknownItf
{
    void ServiceDetector_OnDetectionStarted();

    void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int counter,
                                  WfOpnConnectNotificationParamsItf opnConnectNotifParams);

    void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType captiveLoginType, String primaryDomain,
                                                String userParameterName);

    /**
     * In the tester's matching call, login2WefiUrl is the page that held the gateway's block.
     */
    void ServiceDetector_MeasuredWisprDetails(String login2WefiUrl, String locationName, String loginUrl,
                                              String loginCancelUrl, TWisprProxyValues proxyValues, String logOffUrl);
}
