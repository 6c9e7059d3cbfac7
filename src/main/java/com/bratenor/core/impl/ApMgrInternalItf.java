package com.bratenor.core.impl;

import com.bratenor.core.ApMgrItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.AddressRes;
import wefi.cl.ApRes;
import wefi.cl.LocationRes;
import wefi.cl.PublicInfoRes;

/**
 * Internal interface of {@link ApMgrItf}. Includes methods for internal use only.
 */
public interface ApMgrInternalItf extends ApMgrItf
{

    // //////////////////////////////////////////////////////
    // access points in mgr information

    /**
     * @param ap
     *            generic access point
     * @return internal access point interface of <var>ap</var>
     */
    AccessPointInternalItf CastToInternal(AccessPointItf ap);

    /**
     * Retrieve all accss points currently managed by ap-mgr
     * 
     * @return array holding {@link AccessPointItf} instances.
     */
    ArrayList<AccessPointItf> GetAccessPointsIncludingShadowed();

    // //////////////////////////////////////////////////////
    // wifi scan information

    /**
     * Are there visible infrastructure access points ?
     */
    boolean AtLeastOneInfrastructureAccessPointSeen();

    /**
     * Are there visible access points ?
     */
    boolean IsAnyAccessPointInScan();

    /**
     * Get the strongest visible access point.
     * 
     * @return the strongest visible access point BSSID.
     */
    Bssid StrongestBssid();

    /**
     * Is a certain access point in the scan list
     * 
     * @param bssid
     *            access point bssid
     * @return true if the scan list includes the bssid
     */
    boolean IsBssidInScan(Bssid bssid);

    /**
     * Returns the groups as a single string. The string's format is defined by the implementation.
     */
    String GetGroups();

    // //////////////////////////////////////////////////////
    // Response handling

    void OnConnectResponse(TConnType connType, long maxConnCounter, AddressRes address, PublicInfoRes prInfo,
            LocationRes locationRes, String groupName);

    /**
     * Processes topology results for a list of access point responses. Callers must handle the
     * WfException it may throw.
     */
    void HandleTopologyResponse(ArrayList<ApRes> resList) throws WfException;

    // //////////////////////////////////////////////////////
    // Composite queries

    /**
     * Is there a Wifi+IP connection
     */
    boolean HasWiFiIpConnection();

    /**
     * Is there a Wifi+AdHoc connection
     */
    boolean IsConnectedToAdHoc();

    // //////////////////////////////////////////////////////
    // Test only methods

    /**
     * Set an access point as Verified (for tests only !)
     * 
     * @param bssid
     *            ap bssid
     * @param set
     *            true to set, false to reset
     * @return true if access point found and set or reset as verified
     */
    boolean SetVerifiedForTestsOnly(Bssid bssid, boolean set);

    /**
     * Set an access point as Captive Portal (for tests only !)
     * 
     * @param bssid
     *            ap bssid
     * @param set
     *            true to set, false to reset
     * @return true if access point found and set or reset as Captive Portal
     */
    boolean SetCaptiveForTestsOnly(Bssid bssid, boolean set);

}
