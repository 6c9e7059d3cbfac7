/*
 * Declares the queries that a provider of access point data answers: the connection filter, the
 * connected network's grade, capex, opex and OpnNetworkId, all of its data as one object, and the
 * access point list.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnFilter;

import java.util.ArrayList;

/** Access point data the behaviour code reads through WfBehaveMeta. */
public interface BehaviorApProviderItf extends WfUnknownItf
{
    TConnFilter BehaviorApProvider_GetConnFilter();

    int BehaviorApProvider_GetConnectedGrade();

    double BehaviorApProvider_GetConnectedCapex();

    double BehaviorApProvider_GetConnectedOpex();

    int BehaviorApProvider_GetConnectedOpnNetworkId();

    BehaviorApProviderDataItf BehaviorApProvider_GetAllData(boolean resetConnectionFailureCounters);

    ArrayList<AccessPointItf> BehaviorApProvider_GetApList();
}
