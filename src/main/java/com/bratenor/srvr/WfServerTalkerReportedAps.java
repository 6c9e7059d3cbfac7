/*
 * Keeps a set of access point BSSIDs that successful conversations have covered.
 * HasUnreportedApsInScan checks the current scan against the set, and OnApsReported, called after
 * a successful conversation, adds every BSSID of the scan. Both methods are synchronized, so they
 * see the set consistently.
 */
package com.bratenor.srvr;

import com.bratenor.core.ApMgrItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;
import java.util.HashSet;

/** Remembers the BSSIDs seen in the scan at each successful conversation. */
public class WfServerTalkerReportedAps implements WfServerTalkerReportedApsInternalItf
{
    private final ApMgrItf mApMgr;
    /**
     * Never cleared, so a BSSID once added never counts as unreported again.
     */
    private final HashSet<Bssid> mReported = new HashSet<Bssid>();

    public static WfServerTalkerReportedAps Create(ApMgrItf apMgr)
    {
        return new WfServerTalkerReportedAps(apMgr);
    }

    private WfServerTalkerReportedAps(ApMgrItf apMgr)
    {
        mApMgr = apMgr;
    }

    @Override
    public synchronized boolean HasUnreportedApsInScan()
    {
        for (AccessPointItf ap : Scan())
        {
            if (!mReported.contains(ap.GetBssid()))
                return true;
        }
        return false;
    }

    @Override
    public synchronized void OnApsReported()
    {
        for (AccessPointItf ap : Scan())
            mReported.add(ap.GetBssid());
    }

    private ArrayList<AccessPointItf> Scan()
    {
        ArrayList<AccessPointItf> aps = mApMgr == null ? null : mApMgr.GetAccessPoints();
        // No manager or a null list acts as an empty scan: nothing is unreported and nothing is
        // added.
        return aps == null ? new ArrayList<AccessPointItf>() : aps;
    }
}
