/*
 * Lazily creates and caches the platform wrapper objects exposed through OsObjectsItf: Wi-Fi
 * observer, window, activity, layout inflater, connectivity, notification, location, telephony,
 * cell commands and account manager. Most of them are built on first request from the application
 * held by SingleWeFiApp. Several have setters that replace the cached instance, so another
 * implementation can be injected and is then returned by the matching getter. deviceId and userId
 * build identity strings from values read through OsObjects.factory() accessors, falling back in a
 * fixed order when values are empty. When no identity can be built they send an error report, and
 * when debug logging is enabled they log a hash of the result.
 */
package com.bratenor.infra.os.factories;

import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiCellPhoneType;

public abstract class OsBaseFactory implements OsObjectsItf
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
    /**
     * Each cached field starts null and is filled by its getter on first call; where a setter
     * exists, storing null through it makes the next getter call build a fresh default instance.
     */
    private LocationManagerItf      m_locationMgr;
    private WeFiDeviceAccountManager m_accountMgr;
    private TelephonyMngrItf       m_telephonyMgr;
    private ConnectivityMngrItf    m_connectivityMgr;
    private LayoutInflaterItf      m_layoutInflaterMgr;
    private ActivityManagerItf     m_activityMgr;
    private WindowManagerItf       m_windowMgr;
    private WiFiObserverMethods    m_wifiObsrvr;
    private CellCommands           m_cellCmds;
    private NotificationManagerItf m_notifMgr;

    @Override
    public WiFiObserverMethods wifiObsrvr()
    {
       if (this.m_wifiObsrvr == null)
        this.m_wifiObsrvr = new WeFiWiFiObserver (SingleWeFiApp.getInstance().App());

       return this.m_wifiObsrvr;
    }

    @Override
    public WindowManagerItf windowMgr()
    {
       if (this.m_windowMgr == null)
        this.m_windowMgr = new WeFiWindowManagerMgr (SingleWeFiApp.getInstance().App());

       return this.m_windowMgr;
    }

    @Override
    public ActivityManagerItf activityManager ()
    {
        if (this.m_activityMgr == null)
            this.m_activityMgr = new WeFiActivityServiceMgr (SingleWeFiApp.getInstance().App());

        return this.m_activityMgr;
    }

    @Override
    public void setActivityManager(ActivityManagerItf ActivityManager)
    {
        this.m_activityMgr = ActivityManager;
    }

    @Override
    public LayoutInflaterItf layoutInflaterMgr ()
    {
        if (this.m_layoutInflaterMgr == null)
            this.m_layoutInflaterMgr = new WeFiLayoutInflaterMgr (SingleWeFiApp.getInstance().App());

        return this.m_layoutInflaterMgr;
    }

    @Override
    public void setLayoutInflaterMngr(LayoutInflaterItf LayoutInflater)
    {
        this.m_layoutInflaterMgr = LayoutInflater;
    }

    @Override
    public ConnectivityMngrItf connectivityMngr()
    {
       if (this.m_connectivityMgr == null)
        this.m_connectivityMgr = new WeFiConnectivityMgr (SingleWeFiApp.getInstance().App());

       return this.m_connectivityMgr;
    }

    @Override
    public void setConnectivityMngr(ConnectivityMngrItf ConnectivityMngr)
    {
        this.m_connectivityMgr = ConnectivityMngr;
    }

    @Override
    public NotificationManagerItf notificationMgr()
    {
       if (this.m_notifMgr == null)
        this.m_notifMgr = new WeFiNotificationMgr (SingleWeFiApp.getInstance().App());

       return this.m_notifMgr;
    }

    @Override
    public void setNotifMgr(NotificationManagerItf notifMgr)
    {
        this.m_notifMgr = notifMgr;
    }

    @Override
    public void setLocationManager(LocationManagerItf locationMgr)
    {
        this.m_locationMgr = locationMgr;
    }

    @Override
    public LocationManagerItf locationManager ()
    {
        if (this.m_locationMgr == null)
            this.m_locationMgr = new WeFiLocationMgr (SingleWeFiApp.getInstance().App());

        return this.m_locationMgr;
    }

    @Override
    public void setTelephonyMgr(TelephonyMngrItf mgr)
    {
        this.m_telephonyMgr = mgr;
    }

    @Override
    public TelephonyMngrItf telephonyMgr()
    {
        // The dual-SIM wrapper is chosen only when WeFiDualSimTelephonyMgr.isDualSim() sees more
        // than one phone; the choice is made once and cached, so a later change in SIM count is
        // not picked up unless setTelephonyMgr replaces it.
        if (this.m_telephonyMgr == null)
        {
           if (WeFiDualSimTelephonyMgr.isDualSim())
           {
              LOG.d("OsBaseFactory ,Dual sim Telephony mgr created");
              this.m_telephonyMgr =  new WeFiDualSimTelephonyMgr (SingleWeFiApp.getInstance().App());
           }
           else
           {
             LOG.d("OsBaseFactory ,Telephony mgr created");
             this.m_telephonyMgr =  new WeFiTelephonyMgr (SingleWeFiApp.getInstance().App());
           }
        }
        return this.m_telephonyMgr;
    }

    @Override
    public CellCommands cellCmds()
    {
        if (this.m_cellCmds == null)
            this.m_cellCmds = new CellCmdsImpl();

        return this.m_cellCmds;
    }

    @Override
    public WeFiDeviceAccountManager accountManager()
    {
        if (this.m_accountMgr == null)
            this.m_accountMgr = new WeFiDeviceAccountManager ();

        return this.m_accountMgr;
    }

    @Override
    public String deviceId ()
    {
        LOG.d ("calculateUniqueDeviceId start");
        String deviceId = null;
        String res = null;
        String subscriberId = null;
        WeFiCellPhoneType phoneType = null;
        String serialNum = null;
        String mac = null;
        // Reads through the global factory returned by OsObjects.factory(), which need not be this
        // instance, so injected cell and Wi-Fi command objects there are what get queried.
        CellCommands telephony = OsObjects.factory().cellCmds();

        if (telephony != null)
        {
            // The phone type is read only so it can appear in the error report below.
            phoneType = telephony.getPhoneType(WeFiCellPhoneType.NONE);
            subscriberId = telephony.getDeviceId ();
        }

        serialNum =  Global.invokeSerialNum();

        WiFiCommands wCmd = OsObjects.factory().wifiCmds();

        if (wCmd != null)
            mac = wCmd.getDeviceMacAddress();

        // Example: telephony id "A", serial "B" gives buildStr("A","B"). Telephony id "A", no
        // serial and MAC "M" gives buildStr("A","M"). Telephony id "A" with neither serial nor MAC
        // leaves deviceId null. With no telephony id and no serial, the MAC is returned as is.
        if (!TextUtils.isEmpty (subscriberId))
        {
            if (!TextUtils.isEmpty (serialNum))
                deviceId = BaseUtil.buildStr(subscriberId, serialNum);
            else if (!TextUtils.isEmpty (mac))
                deviceId = BaseUtil.buildStr(subscriberId, mac);
        }
        else
        {
            if (!TextUtils.isEmpty (serialNum) && !TextUtils.isEmpty (mac))
                deviceId = BaseUtil.buildStr(serialNum, mac);
            else
                deviceId =  mac;
        }

        // An empty result is reported only when Wi-Fi commands exist and report Wi-Fi on;
        // otherwise the null or empty value is returned with no report.
        if (TextUtils.isEmpty(deviceId) && wCmd != null && wCmd.isOn())
        {
            String subscriberIdStatus = getParamStatus(subscriberId);
            String serialNumStatus = getParamStatus(serialNum);
            String macStatus = getParamStatus(mac);

            // The report carries only null/empty/Exist markers for each input, not the values
            // themselves.
            res = BaseUtil.buildStr("calculateUniqueDeviceId returns null, id(IMEI for GSM)->",subscriberIdStatus,", serialNum->",serialNumStatus,
                    ", mac->",
                    macStatus,
                    ", phoneType=",phoneType);
            ErrorReportsMngr.errorReport(new UnknownError("Error while calculating device id, received empty result"), res);
        }

        // The id is passed through Global.sha256 before logging, so the raw identifier is not
        // written; if hashing throws, the placeholder "unknown hash" is logged instead.
        if (Logger.getMinLogLevel() <= 3)
        {
            String showId = "unknown hash";
            try
            {
                showId = Global.sha256(deviceId);
            }
            catch (Throwable err)
            {

            }
            LOG.d ("calculateUniqueDeviceId received:", showId);
        }
        return deviceId;

    }

    @Override
    public String userId ()
    {
        LOG.d ("calculateUniqueUserId start");
        String leftParameter = null;
        String rightParameter = null;
        String deviceId = null;
        String res = null;
        WeFiCellPhoneType phoneType = null;

        CellCommands telephony = OsObjects.factory().cellCmds();

        if (telephony != null)
        {
            phoneType = telephony.getPhoneType(WeFiCellPhoneType.NONE);
            switch (phoneType)
            {
                case GSM:
                    leftParameter = telephony.getSubscriberId();
                    rightParameter = telephony.getSimSerialNumber();
                    break;
                case CDMA:
                    leftParameter =telephony.getDeviceId ();
                    rightParameter =telephony.getLine1Number();
                    break;
                default:
                    LOG.w ("ServerTalkerDataSupplierImpl.calculateUniqueId: no state found, default called");
            }
        }

       WeFiDeviceAccountManager accMng = OsObjects.factory().accountManager();

        String primaryAccount =  accMng.getPrimaryAccountName();

        // Example: a phone with no usable telephony values and no account gives
        // buildStr("unresolved","unresolved"); with account "acc" and only a subscriber id "S" the
        // result is buildStr("S","acc").
        if (TextUtils.isEmpty(primaryAccount))
            primaryAccount = "unresolved";

        if (TextUtils.isEmpty(leftParameter))
            leftParameter = primaryAccount;

        if (TextUtils.isEmpty(rightParameter))
            rightParameter = primaryAccount;

        if (!TextUtils.isEmpty (leftParameter) && !TextUtils.isEmpty (rightParameter))
            deviceId = BaseUtil.buildStr(leftParameter, rightParameter);

        // Both sides have been replaced by a non-empty string above, so this report branch runs
        // only if buildStr returns null.
        if (deviceId == null)
        {
            String leftParamStatus = getParamStatus(leftParameter);
            String rightParamStatus = getParamStatus(rightParameter);
            String accMngStatus = getParamStatus(primaryAccount);


            res = BaseUtil.buildStr("calculateUniqueUserId returns null, phoneType=",phoneType,", leftParameterStatus->",leftParamStatus,
                    " rightParameterStatus->",
                    rightParamStatus,
                    " primary account=",accMngStatus);
            ErrorReportsMngr.errorReport(new UnknownError("Error while calculating user id, received empty result"), res);
        }

        if (Logger.getMinLogLevel() <= 3)
        {
            String showId = "unknown hash";

            try
            {
                showId = Global.sha256(deviceId);
            }
            catch (Throwable err)
            {

            }

            LOG.d ("calculateUniqueUserId received:", showId);
        }
        return deviceId;
    }

    /**
     * Maps a value to "null", "empty" or "Exist" by its toString(), so reports show which inputs
     * were missing without exposing their contents.
     */
    private String getParamStatus(Object obj){

        String objToStr = null;

        if (obj != null)
            objToStr = obj.toString();

        String res = "Exist";

        if (objToStr == null)
            res = "null";
        else if ("".equals(objToStr))
            res = "empty";

        return res;
    }


}
