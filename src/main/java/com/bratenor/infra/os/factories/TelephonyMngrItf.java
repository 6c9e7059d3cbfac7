/*
 * Mirrors android.telephony.TelephonyManager's getters by name and return type, so each int result
 * carries one of that class's constants. CellCmdsImpl reads the phone type and the ids through it,
 * after fetching it from the installed factory.
 */
package com.bratenor.infra.os.factories;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import java.util.List;

/**
 * The telephony queries the app makes, as the system TelephonyManager answers them, plus the
 * network operator of a given SIM slot.
 */
public interface TelephonyMngrItf
{
    int getDataActivity();

    int getDataState();

    int getNetworkType();

    int getPhoneType();

    int getCallState();

    CellLocation getCellLocation();

    String getDeviceId();

    String getDeviceSoftwareVersion();

    String getLine1Number();

    List<NeighboringCellInfo> getNeighboringCellInfo();

    String getNetworkCountryIso();

    String getNetworkOperator();

    String getNetworkOperator(int simNum);

    String getNetworkOperatorName();

    String getSimCountryIso();

    String getSimOperator();

    String getSimOperatorName();

    void setSimOperatorName(String simOperatorName);

    String getSimSerialNumber();

    int getSimState();

    String getSubscriberId();

    String getVoiceMailAlphaTag();

    String getVoiceMailNumber();

    boolean isNetworkRoaming();

    /**
     * events is a bit mask of PhoneStateListener LISTEN_ flags, as in the system call; LISTEN_NONE
     * stops the listener.
     */
    void listen(PhoneStateListener listener, int events);
}
