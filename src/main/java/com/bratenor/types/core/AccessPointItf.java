package com.bratenor.types.core;

import com.bratenor.types.BeaconItf;
import com.bratenor.types.TAffinity;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.opn.WfOpnWifiItf;

/**
 * An access point the core knows of: the beacon it was seen with, how the user and the server
 * see it, and its state in the AP manager.
 */
public interface AccessPointItf extends BeaconItf, WfNetworkItf {
    /** The access point's id: its BSSID as a number. */
    long GetId();

    TAffinity GetAffinity();

    TCategory GetCategory();

    /** The OPN network this access point belongs to, or null. */
    WfOpnWifiItf GetOpnDetails();

    boolean IsOpn();

    boolean IsCaptive();

    TUserPreference GetUserPreference();

    boolean IsConnected();

    /** The grade the connection picker ranks it by. */
    int GetQuality();

    /** The last internet test's result while it was connected. */
    TServiceDetectorResult GetServiceResult();
}
