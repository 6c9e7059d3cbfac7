/*
 * Implements TelephonyMngrItf by forwarding each call to the system TelephonyManager fetched once
 * in the constructor. The class keeps no state beyond that reference. Every value the platform
 * returns, null included, reaches the caller unchanged. Per-SIM queries are served only for index
 * 0, the single manager's own SIM.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

public class WeFiTelephonyMgr implements TelephonyMngrItf {

	private TelephonyManager m_tlMngr;
	
	/** Create a TelephonyMngrItf implementation, will be used to
	 *	wrap the system TelephonyManager.
	 * @param ctx 
	 */
	public WeFiTelephonyMgr(Context ctx) {
		// Fetched once; every method shares this one reference.
		m_tlMngr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);		
	}	
	
	@Override
	public int getDataActivity() {
		return(m_tlMngr.getDataActivity());
	}

	@Override
	public int getDataState() {
		return(m_tlMngr.getDataState());
	}

	@Override
	public int getNetworkType() {
		return(m_tlMngr.getNetworkType());
	}

	@Override
	public int getPhoneType() {
		return(m_tlMngr.getPhoneType());
	}

	@Override
	public int getCallState() {
		return(m_tlMngr.getCallState());
	}

	@Override
	public CellLocation getCellLocation() {
		return(m_tlMngr.getCellLocation());
	}

	@Override
	public String getDeviceId() {
		return(m_tlMngr.getDeviceId());
	}

	@Override
	public String getDeviceSoftwareVersion() {
		return(m_tlMngr.getDeviceSoftwareVersion());
	}

	@Override
	public String getLine1Number() {		
		return(m_tlMngr.getLine1Number());
	}

	@Override
	public List<NeighboringCellInfo> getNeighboringCellInfo() {
		return(m_tlMngr.getNeighboringCellInfo());
	}

	@Override
	public String getNetworkCountryIso() {
		return(m_tlMngr.getNetworkCountryIso());
	}	

	@Override
	public String getNetworkOperator() {
		return(m_tlMngr.getNetworkOperator());
	}
	
	@Override
	public String getNetworkOperator(int simNum) {
		// Starts empty and is filled only for index 0. Example: simNum 0 gives the same result as
		// getNetworkOperator(), while simNum 1 returns the empty initial value.
		String nwOprtr = "";
		
		if(simNum == 0){
			nwOprtr = m_tlMngr.getNetworkOperator();
		}
		
		return(nwOprtr);
	}

	@Override
	public String getNetworkOperatorName() {
		return(m_tlMngr.getNetworkOperatorName());
	}

	@Override
	public String getSimCountryIso() {
		return(m_tlMngr.getSimCountryIso());
	}

	@Override
	public String getSimOperator() {
		return(m_tlMngr.getSimOperator());
	}

	@Override
	public String getSimOperatorName() {
		return(m_tlMngr.getSimOperatorName());
	}
	
	@Override
	public void setSimOperatorName(String simOperatorName) {
		
	}

	@Override
	public String getSimSerialNumber() {
		return(m_tlMngr.getSimSerialNumber());
	}

	@Override
	public int getSimState() {
		return(m_tlMngr.getSimState());
	}

	@Override
	public String getSubscriberId() {		
		return(m_tlMngr.getSubscriberId());
	}

	@Override
	public String getVoiceMailAlphaTag() {
		return(m_tlMngr.getVoiceMailAlphaTag());
	}

	@Override
	public String getVoiceMailNumber() {
		return(m_tlMngr.getVoiceMailNumber());
	}

	@Override
	public boolean isNetworkRoaming() {
		return(m_tlMngr.isNetworkRoaming());
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		// events is a bitmask of PhoneStateListener LISTEN_ flags passed through as is;
		// LISTEN_NONE unregisters the listener.
		m_tlMngr.listen(listener, events);
	}	
}
