package com.bratenor.behave;

import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.impl.CoreFactoryImpl;
import com.bratenor.core.impl.WfLocationMgr;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;

import java.io.IOException;

import wefi.cl.ConnSession;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.OsVersion;
import wefi.cl.WifiData;

/** The measurement of one connection session, as the behaviour manager keeps and reports it. */
public class WfConnMsr extends ConnMeasurement
{
    /** parentConnId: the id of the session a virtual one continues, 0 for a real one. */
    public static WfConnMsr Create(TVirtualSession virtualSession, int sessionType, long parentConnId)
    {
        WfConnMsr self = new WfConnMsr();
        self.Initialize(virtualSession);
        self.sessType = sessionType;
        self.parentConnId = parentConnId;
        self.SetRx(0);
        self.SetTx(0);
        return self;
    }

    public static WfConnMsr CreateFromFile(WfBinFileReader rdr) throws IOException
    {
        WfConnMsr self = new WfConnMsr();
        self.FromFile(rdr, 0);
        return self;
    }

    private WfConnMsr()
    {
    }

    public long GetCreationTime()
    {
        return crTmLcl;
    }

    public int GetSessionType()
    {
        return sessType;
    }

    /**
     * Takes what the core knows of the session now: the network of its access point (null for
     * other sessions), its signal, internet state and grade, the last location and the battery;
     * at the start also the app and OS versions, the connection mode and the user policy. Parts of
     * a core that is gone stay as they were.
     */
    public void Measure(AccessPointItf ap, boolean atStart)
    {
        if (ap != null)
        {
            if (atStart)
            {
                wifiData = new WifiData();
                wifiData.setSsid(String.valueOf(ap.GetSsid()));
                wifiData.setBssid(String.valueOf(ap.GetBssid()));
            }
            SetRssi(ap.GetRssi_dBm());
            connectedGrade = ap.GetQuality();
            TInetState state = InetState(ap.GetServiceResult());
            // a test cancelled or not run yet leaves the last state known
            if (state != TInetState.INS_UNKNOWN)
                inetState = (byte) state.FromEnumToInt();
            if (state == TInetState.INS_INTERNET)
                SetInetConnected(true);
        }
        WfLocationMgr locationMgr = CoreFactoryImpl.GetLocationMgrImpl();
        double[] fix = (locationMgr == null) ? null : locationMgr.GetLocation();
        if (fix != null)
        {
            location = new LocationAndAccuracy();
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
        }
        WfSystemStateMgrItf system = CoreFactoryImpl.GetSystemStateMgr();
        if (system != null)
            batteryPercentEnd = (byte) system.GetBatteryChargePercent();
        if (!atStart)
            return;
        if (system != null)
        {
            batteryPercentBegin = batteryPercentEnd;
            batteryCharge = (byte) system.GetBatteryCharge().ordinal();
        }
        ApMgr apMgr = CoreFactoryImpl.GetApMgrImpl();
        if (apMgr != null)
        {
            connectionMode = apMgr.GetConnMode().ordinal();
            userPolicyChoice = (byte) apMgr.GetUserPolicy().FromEnumToInt();
        }
        wefiVersion = CoreFactoryImpl.GetWeFiVer();
        WfDeviceAndOsItf device = WfBehaveMeta.GetDeviceAndOsData();
        if (device != null)
        {
            osVersion = new OsVersion();
            osVersion.setOsCode(device.GetOsCode().ordinal());
            osVersion.setVersion(device.GetOsVersionString());
        }
    }

    private static TInetState InetState(TServiceDetectorResult result)
    {
        switch (result)
        {
            case WF_SERVICE_INTERNET:
                return TInetState.INS_INTERNET;
            case WF_SERVICE_NO_INTERNET:
                return TInetState.INS_NO_INTERNET;
            case WF_SERVICE_CAPTIVE:
            case WF_SERVICE_WISPR_SERVER_ERROR:
            case WF_SERVICE_WISPR_NEED_CREDENTIALS:
            case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
            case WF_SERVICE_WISPR_LOGIN_REJECTED:
                return TInetState.INS_CAPTIVE;
            default:
                return TInetState.INS_UNKNOWN;
        }
    }

    /** Ends the session at the given local time. */
    public void End(long localTime)
    {
        duration = localTime - crTmLcl;
    }

    public ConnSession ToSession()
    {
        ConnSession session = new ConnSession();
        ToHessian(session);
        return session;
    }
}
