/*
 * Turns the telephony manager's answers into the app's cell identity: the phone type becomes a
 * WeFiCellPhoneType and each id is passed on as it is. No telephony manager is kept here; each
 * call fetches it again from the OS objects factory.
 */
package com.bratenor.infra.os.factories;

import android.telephony.TelephonyManager;

import com.bratenor.sdk.common.WeFiCellPhoneType;

/**
 * CellCommands over the telephony manager of the installed OS objects factory. Reading an id
 * needs the phone-state permission; without it the id is null.
 */
public class CellCmdsImpl implements CellCommands
{
    @Override
    public WeFiCellPhoneType getPhoneType(WeFiCellPhoneType dflt)
    {
        // Only GSM, CDMA and NONE have a matching value here; any other code the telephony manager
        // returns gives the caller's dflt.
        switch (tlMgr().getPhoneType())
        {
            case TelephonyManager.PHONE_TYPE_GSM:
                return WeFiCellPhoneType.GSM;
            case TelephonyManager.PHONE_TYPE_CDMA:
                return WeFiCellPhoneType.CDMA;
            case TelephonyManager.PHONE_TYPE_NONE:
                return WeFiCellPhoneType.NONE;
            default:
                return dflt;
        }
    }

    @Override
    public String getDeviceId()
    {
        try
        {
            // Only a SecurityException is turned into null; any other exception reaches the
            // caller. The three getters below follow the same pattern.
            return tlMgr().getDeviceId();
        }
        catch (SecurityException e)
        {
            return null;
        }
    }

    @Override
    public String getSubscriberId()
    {
        try
        {
            return tlMgr().getSubscriberId();
        }
        catch (SecurityException e)
        {
            return null;
        }
    }

    @Override
    public String getSimSerialNumber()
    {
        try
        {
            return tlMgr().getSimSerialNumber();
        }
        catch (SecurityException e)
        {
            return null;
        }
    }

    @Override
    public String getLine1Number()
    {
        try
        {
            return tlMgr().getLine1Number();
        }
        catch (SecurityException e)
        {
            return null;
        }
    }

    /**
     * This is looked up on every call, so a factory installed later is used. It throws
     * NullPointerException while OsObjects.factory() is still null, so OsObjects.init must run
     * before any method of this class.
     */
    private TelephonyMngrItf tlMgr()
    {
        return OsObjects.factory().telephonyMgr();
    }
}
