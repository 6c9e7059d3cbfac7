package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/** What the core tells the service detector: its sites, the connection mode and the requests to test. */
public interface ServiceDetectorItf extends WfUnknownItf
{
    void OnInternetExternallyDetected();

    void OnConfigurationChange(ArrayList<WfVerificationSiteItf> lst);

    void OnConnectionMode(boolean automaticMode, boolean internetAlreadyDetected);

    void OnExternalDetectionRequest();

    void OnForceLogin();

    void OnExtraLogging(boolean exteraLogging);
}
