/*
 * Every per-slot query forwards to one TelephonyManager, taken from the current application on the
 * first getDefault call and kept for the process, and getPhoneCount returns 1 whatever the device
 * has.
 */
package android.telephony;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the dual-SIM telephony API that some vendors add to Android (not in the SDK). It
 * describes a device with one SIM: slot 0 answers from the platform TelephonyManager, any other
 * slot has nothing. Only the members the app calls.
 */
public class MSimTelephonyManager
{
	private static MSimTelephonyManager s_default;

	private final TelephonyManager m_tm;

	private MSimTelephonyManager(TelephonyManager tm)
	{
		m_tm = tm;
	}

	public static synchronized MSimTelephonyManager getDefault()
	{
		if (s_default == null)
		{
			Context ctx = ActivityThread.currentApplication();
			s_default = new MSimTelephonyManager((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
		}
		return s_default;
	}

	public static boolean isSIMEnabled(int slot)
	{
		return slot == 0 && getDefault().m_tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public int getPhoneCount()
	{
		return 1;
	}

	public int getDataActivity()
	{
		return m_tm.getDataActivity();
	}

	public int getDataState()
	{
		return m_tm.getDataState();
	}

	public void listen(PhoneStateListener listener, int events)
	{
		m_tm.listen(listener, events);
	}

	public int getNetworkType(int slot)
	{
		return slot == 0 ? m_tm.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	public int getCallState(int slot)
	{
		return slot == 0 ? m_tm.getCallState() : TelephonyManager.CALL_STATE_IDLE;
	}

	public String getDeviceId(int slot)
	{
		return slot == 0 ? m_tm.getDeviceId() : null;
	}

	public String getDeviceSoftwareVersion(int slot)
	{
		return slot == 0 ? m_tm.getDeviceSoftwareVersion() : null;
	}

	public String getLine1Number(int slot)
	{
		return slot == 0 ? m_tm.getLine1Number() : null;
	}

	public String getNetworkOperator(int slot)
	{
		return slot == 0 ? m_tm.getNetworkOperator() : null;
	}

	public String getNetworkOperatorName(int slot)
	{
		return slot == 0 ? m_tm.getNetworkOperatorName() : null;
	}

	public String getSimCountryIso(int slot)
	{
		return slot == 0 ? m_tm.getSimCountryIso() : null;
	}

	public String getSimOperator(int slot)
	{
		return slot == 0 ? m_tm.getSimOperator() : null;
	}

	public String getSimSerialNumber(int slot)
	{
		return slot == 0 ? m_tm.getSimSerialNumber() : null;
	}

	public int getSimState(int slot)
	{
		return slot == 0 ? m_tm.getSimState() : TelephonyManager.SIM_STATE_ABSENT;
	}

	public String getSubscriberId(int slot)
	{
		return slot == 0 ? m_tm.getSubscriberId() : null;
	}

	public String getVoiceMailAlphaTag(int slot)
	{
		return slot == 0 ? m_tm.getVoiceMailAlphaTag() : null;
	}

	public String getVoiceMailNumber(int slot)
	{
		return slot == 0 ? m_tm.getVoiceMailNumber() : null;
	}

	public boolean isNetworkRoaming(int slot)
	{
		return slot == 0 && m_tm.isNetworkRoaming();
	}
}
