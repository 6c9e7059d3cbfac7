package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;

/**
 * Told when the core starts an internet test of the connected access point and of its result.
 */
public interface WfNetworkTestObserverItf extends WfUnknownItf
{
	void NetworkTest_OnStart(AccessPointItf ap);

	void NetworkTest_OnResult(AccessPointItf ap, TServiceDetectorResult result, boolean isCaptive);
}
