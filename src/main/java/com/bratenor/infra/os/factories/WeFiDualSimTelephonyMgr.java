/*
 * Telephony wrapper for devices that expose MSimTelephonyManager. Most queries try SIM slot 0,
 * then slot 1, then the single-SIM behaviour inherited from WeFiTelephonyMgr. Per-slot helpers
 * catch any Throwable and turn it into a sentinel, -1 for int results and null for strings, with
 * calcStringResult also mapping empty text and the literal "null" to null, so the public method
 * can move on to the next source. Operator codes pass through addDualSimFlag, so values from this
 * class carry the offset. Phone type, cell location, neighbouring cells, network country and SIM
 * operator name go straight to the base class.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.MSimTelephonyManager;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.util.List;

public class WeFiDualSimTelephonyMgr extends WeFiTelephonyMgr
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
    /**
     * Stays null if getDefault() threw in the constructor; every later use then throws
     * NullPointerException, which the surrounding catch blocks turn into the slot sentinel or the
     * base-class fallback.
     */
    private MSimTelephonyManager m_tlMngr;

    // offset added to operator codes coming from the dual-SIM manager
    private static final int s_intDualSimFlag = 1000000;
    private static final String  s_stringDualSimFlag  = Integer.toString(s_intDualSimFlag);

    /**
     * The base class is built first so its methods are ready as fallbacks; the per-slot enabled
     * flags are read only for the log line and are not stored.
     */
    public WeFiDualSimTelephonyMgr(Context ctx)
    {
        super(ctx);
        try
        {
            m_tlMngr = MSimTelephonyManager.getDefault();

            boolean sim1 = MSimTelephonyManager.isSIMEnabled(0);
            boolean sim2 = MSimTelephonyManager.isSIMEnabled(1);

            LOG.d ("WeFiDualSimTelephonyMgr ,Dual sim Telephony mgr created,sim1:",sim1," sim2:",sim2);

        }
        catch (Throwable err)
        {
            LOG.d ("WeFiDualSimTelephonyMgr ,Dual sim Telephony mgr not created");
        }
    }

    /**
     * Returns true only when the dual-SIM manager can be obtained and reports more than one phone;
     * any Throwable while doing so, including linkage errors, yields false so the factory picks
     * the single-SIM wrapper.
     */
    public static boolean isDualSim(){

        try
        {
            MSimTelephonyManager  tlMngr = MSimTelephonyManager.getDefault();

            int simNumber = tlMngr.getPhoneCount();

            LOG.d ("WeFiDualSimTelephonyMgr ,sim count:",simNumber);

            if (simNumber > 1)
                return true;


        }
        catch (Throwable err)
        {
            LOG.d ("WeFiDualSimTelephonyMgr ,Dual sim Telephony mgr cannot be created");
        }
        return false;
    }

    /**
     * Uses the dual-SIM manager's slot-less call; if that throws, for example because m_tlMngr is
     * null, the base-class value is returned.
     */
    @Override
    public int getDataActivity()
    {
        int res;
        try
        {
            res = m_tlMngr.getDataActivity();
            LOG.d ("WeFiDualSimTelephonyMgr ,getDataActivity:",res);
        }
        catch (Throwable err)
        {
            LOG.d ("WeFiDualSimTelephonyMgr ,calling super.getDataActivity");
            res = super.getDataActivity();

        }

        return res;
    }

    @Override
    public int getDataState()
    {
        int res;

        try
        {
            res = m_tlMngr.getDataState();
            LOG.d ("WeFiDualSimTelephonyMgr ,getDataState:",res);
        }
        catch (Throwable err)
        {
            LOG.d ("WeFiDualSimTelephonyMgr ,calling super.getDataState");
            res = super.getDataState();
        }
        return res;
    }

    /**
     * Example: if slot 0 throws (-1) and slot 1 returns 13, the result is 13; only when both slots
     * give -1 is the base-class network type used.
     */
    @Override
    public int getNetworkType()
    {
        int res = getNetworkType(0);

        if (res == -1)
            res = getNetworkType(1);

        if (res == -1)
            res = super.getNetworkType();

        LOG.d ("WeFiDualSimTelephonyMgr ,getNetworkType:",res);
        return res;
    }

    // returns -1 when the given SIM slot can't be queried
    private int getNetworkType(int index)
    {
        int res;
        try
        {
            res = m_tlMngr.getNetworkType(index);
        }
        catch (Throwable err)
        {
            res = -1;
        }

        return res;
    }

    /**
     * Phone type is not queried per slot; the base value is only logged here.
     */
    @Override
    public int getPhoneType()
    {
        int res =  super.getPhoneType();
        LOG.d ("WeFiDualSimTelephonyMgr ,calling super.getPhoneType:",res);
        return res;
    }

    @Override
    public int getCallState()
    {
        int res = getCallState(0);

        if (res == -1)
            res = getCallState(1);

        if (res == -1)
            res = super.getCallState();

        LOG.d ("WeFiDualSimTelephonyMgr ,getCallState:",res);
        return res;
    }

    private int getCallState(int index)
    {
        int res;
        try
        {
            res = m_tlMngr.getCallState(index);
        }
        catch (Throwable err)
        {
            res = -1;
        }
        return res;
    }

    @Override
    public CellLocation getCellLocation()
    {

        CellLocation res = super.getCellLocation();
        return res;
    }

    /**
     * A slot counts as missing when its id is null, empty or the text "null", so a blank slot 0 id
     * moves the lookup on to slot 1 and then to the base class.
     */
    @Override
    public String getDeviceId()
    {
        String res = getDeviceId(0);

        if (res == null)
            res = getDeviceId(1);

        if (res == null)
            res = super.getDeviceId();

        LOG.d ("WeFiDualSimTelephonyMgr ,getDeviceId:",res);
        return res;
    }

    private String getDeviceId(int index)
    {

        String res;
        try
        {

            String temp = m_tlMngr.getDeviceId(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res = null;
        }
        return res;
    }

    @Override
    public String getDeviceSoftwareVersion()
    {
        String res = getDeviceSoftwareVersion(0);

        if (res == null)
             res = getDeviceSoftwareVersion(1);

        if (res == null)
            res = super.getDeviceSoftwareVersion();

        LOG.d ("WeFiDualSimTelephonyMgr ,getDeviceSoftwareVersion:",res);
        return res;
    }


    private String getDeviceSoftwareVersion(int index)
    {
        String res;
        try
        {
            String temp  = m_tlMngr.getDeviceSoftwareVersion(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res =  null;
        }
        return res;
    }

    @Override
    public String getLine1Number()
    {
        String res = getLine1Number(0);

        if (res == null)
            res = getLine1Number(1);

        if (res == null)
            res = super.getLine1Number();

        LOG.d ("WeFiDualSimTelephonyMgr ,getLine1Number:",res);
        return res;
    }
    private String getLine1Number(int index)
    {
        String res;
        try
        {
            String temp = m_tlMngr.getLine1Number(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res =  null;
        }
        return res;
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo()
    {
        List<NeighboringCellInfo> res = super.getNeighboringCellInfo();
        return res;
    }

    @Override
    public String getNetworkCountryIso()
    {
        String res = super.getNetworkCountryIso();
        return res;
    }

    /**
     * A bare flag string means the slot had no operator code, because addDualSimFlag turns a
     * missing code into exactly "1000000"; such a result is treated like null and the next source
     * is tried. The base-class value is also flagged, so every path passes through addDualSimFlag.
     */
    @Override
    public String getNetworkOperator()
    {
        String res = getNetworkOperator(0);

        if (res == null || res.equalsIgnoreCase(s_stringDualSimFlag) )
            res = getNetworkOperator(1);

        if (res == null || res.equalsIgnoreCase(s_stringDualSimFlag) )
        {
            res = super.getNetworkOperator();
            res = addDualSimFlag(res);
        }

        return res;
    }

    /**
     * A non-numeric code makes parseInt throw inside addDualSimFlag; the catch then returns null
     * and the caller moves to the next slot.
     */
    @Override
    public String getNetworkOperator(int index)
    {
        String res;
        try
        {
            String temp = m_tlMngr.getNetworkOperator(index);
            res = addDualSimFlag(temp);
            LOG.d ("WeFiDualSimTelephonyMgr ,getNetworkOperator(",index,"):",res);
        }
        catch (Throwable err)
        {
            res = null;
        }
        return res;
    }

    @Override
    public void setSimOperatorName(String name)
    {
         // intentionally does nothing
    }

    /**
     * Same slot 0, slot 1, base order as the other string queries, with blank or "null" names
     * treated as missing.
     */
    @Override
    public String getNetworkOperatorName()
    {
        String res = getNetworkOperatorName(0);

        if (res == null)
            res = getNetworkOperatorName(1);
        if (res == null)
            res = super.getNetworkOperatorName();
        LOG.d ("WeFiDualSimTelephonyMgr ,getNetworkOperatorName:",res);
        return res;
    }

    private String getNetworkOperatorName(int index)
    {
        String res;
        try
        {
            String temp = m_tlMngr.getNetworkOperatorName(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res =  null;
        }
        return res;
    }

    @Override
    public String getSimCountryIso()
    {
        String res = getSimCountryIso(0);

        if (res == null)
            res = getSimCountryIso(1);
        if (res == null)
            res =  super.getSimCountryIso();
        LOG.d ("WeFiDualSimTelephonyMgr ,getSimCountryIso:",res);
        return res;
    }

    private String getSimCountryIso(int index)
    {
        String res;
        try
        {
            String temp = m_tlMngr.getSimCountryIso(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res = null;
        }
        return res;
    }

    /**
     * Follows the same flag handling as getNetworkOperator: a bare flag from a slot means no SIM
     * operator there, and the base-class fallback is flagged before being returned.
     */
    @Override
    public String getSimOperator()
    {
        String res = getSimOperator(0);

        if (res == null  || res.equalsIgnoreCase(s_stringDualSimFlag) )
            res = getSimOperator(1);

        if (res == null  || res.equalsIgnoreCase(s_stringDualSimFlag) )
        {
            res = super.getSimOperator();
            res = addDualSimFlag(res);
        }

        LOG.d ("WeFiDualSimTelephonyMgr ,getSimOperator:",res);
        return res;
    }

    private String getSimOperator(int index)
    {

        String res;
        try
        {
            String temp =  m_tlMngr.getSimOperator(index);
            res = addDualSimFlag(temp);
        }
        catch (Throwable err)
        {
            res = null;
        }

        return res;
    }

    @Override
    public String getSimOperatorName()
    {
        String res = super.getSimOperatorName();
        return res;
    }

    @Override
    public String getSimSerialNumber()
    {
        String res = getSimSerialNumber(0);

        if (res == null)
            res = getSimSerialNumber(1);

        if (res == null)
            res =  super.getSimSerialNumber();
        LOG.d ("WeFiDualSimTelephonyMgr ,getSimSerialNumber:",res);
        return res;
    }
    private String getSimSerialNumber(int index)
    {
        String res;
        try
        {
            String temp = m_tlMngr.getSimSerialNumber(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res = null;
        }
        return res;
    }

    /**
     * -1 is the per-slot failure sentinel, so any state the manager actually returns for slot 0 is
     * used without checking slot 1.
     */
    @Override
    public int getSimState()
    {

        int res = getSimState(0);

        if (res == -1)
            res = getSimState(1);

        if (res == -1)
            res = super.getSimState();

        LOG.d ("WeFiDualSimTelephonyMgr ,getSimState:",res);
        return res;
    }
    private int getSimState(int index)
    {
        int res;
        try
        {
            res = m_tlMngr.getSimState(index);
        }
        catch (Throwable err)
        {
            res = -1;
        }
        return res;
    }

    @Override
    public String getSubscriberId()
    {
        String res = getSubscriberId(0);
        if (res == null)
            res = getSubscriberId(1);

        if (res == null)
            res = super.getSubscriberId();
        LOG.d ("WeFiDualSimTelephonyMgr ,getSubscriberId:",res);
        return res;
    }
    private String getSubscriberId(int index)
    {
        String res;
        try
        {
            String temp = m_tlMngr.getSubscriberId(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res = null;
        }
        return res;
    }

    @Override
    public String getVoiceMailAlphaTag()
    {
        String res = getVoiceMailAlphaTag(0);
        if (res == null)
            res = getVoiceMailAlphaTag(1);

        if (res == null)
            res = super.getVoiceMailAlphaTag();
        LOG.d ("WeFiDualSimTelephonyMgr ,getVoiceMailAlphaTag:",res);
        return res;
    }

    private String getVoiceMailAlphaTag(int index)
    {
        String res;
        try
        {
            String temp = m_tlMngr.getVoiceMailAlphaTag(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res = null;
        }

        return res;
    }

    @Override
    public String getVoiceMailNumber()
    {
        String res =  getVoiceMailNumber(0);

        if (res == null)
            res =  getVoiceMailNumber(1);

        if (res == null)
            res = super.getVoiceMailNumber();
        LOG.d ("WeFiDualSimTelephonyMgr ,getVoiceMailNumber:",res);
        return res;
    }

    private String getVoiceMailNumber(int index)
    {
        String res;
        try
        {
            String temp = m_tlMngr.getVoiceMailNumber(index);
            res = calcStringResult(temp);
        }
        catch (Throwable err)
        {
            res = null;
        }
        return res;
    }

    /**
     * Unlike the other queries, slot 1 is asked only if slot 0 throws; a false answer from slot 0
     * is returned as is.
     */
    @Override
    public boolean isNetworkRoaming()
    {

        boolean res;

        try
        {
            res = m_tlMngr.isNetworkRoaming(0);
        }
        catch (Throwable err)
        {
            try
            {
                res = m_tlMngr.isNetworkRoaming(1);
            }
            catch (Throwable err2)
            {
                res = super.isNetworkRoaming();
            }
        }

        LOG.d ("WeFiDualSimTelephonyMgr ,isNetworkRoaming:",res);


        return res;
    }



    /**
     * Registers the listener with the dual-SIM manager; only if that throws is it registered
     * through the base class instead, never with both.
     */
    @Override
    public void listen(PhoneStateListener listener, int events)
    {

        try
        {
            m_tlMngr.listen (listener,events);
        }
        catch (Throwable err)
        {
            LOG.d ("WeFiDualSimTelephonyMgr ,calling super.listen");
            super.listen(listener,events);
        }
    }

    /**
     * Normalises manager strings so null, empty and the literal "null" all count as missing for
     * the fallback checks.
     */
    private String calcStringResult(String toCheck)
    {
        if (toCheck == null || toCheck.equals("") || toCheck.equals("null") )
            return null;
        else
            return toCheck;
    }

    /**
     * Example: "42501" becomes 42501 + 1000000 = "1042501"; a missing code becomes "1000000".
     * Codes with a leading zero lose it in the integer addition.
     */
    private String addDualSimFlag(String isDual)
    {

        String res;

        if (calcStringResult(isDual) == null)
            res =  Integer.toString(s_intDualSimFlag);
        else
        {
            int op = Integer.parseInt(isDual) + s_intDualSimFlag;
            res = Integer.toString(op);
        }
        return res;
    }







}
