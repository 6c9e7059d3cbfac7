package com.bratenor.infra.os.factories;

/**
 * The OS objects one process works with: wrappers over the system services, the Wi-Fi and cell
 * commands and the device and user ids built from them. OsObjects hands out the installed one.
 */
public interface OsObjectsItf
{
    WiFiObserverMethods wifiObsrvr();

    WindowManagerItf windowMgr();

    ActivityManagerItf activityManager();

    void setActivityManager(ActivityManagerItf activityManager);

    LayoutInflaterItf layoutInflaterMgr();

    void setLayoutInflaterMngr(LayoutInflaterItf layoutInflater);

    ConnectivityMngrItf connectivityMngr();

    void setConnectivityMngr(ConnectivityMngrItf connectivityMngr);

    NotificationManagerItf notificationMgr();

    void setNotifMgr(NotificationManagerItf notifMgr);

    void setLocationManager(LocationManagerItf locationMgr);

    LocationManagerItf locationManager();

    void setTelephonyMgr(TelephonyMngrItf mgr);

    TelephonyMngrItf telephonyMgr();

    CellCommands cellCmds();

    WiFiCommands wifiCmds();

    WeFiDeviceAccountManager accountManager();

    String deviceId();

    String userId();
}
