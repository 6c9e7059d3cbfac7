/*
 * Holds the last cell readings (service and data state, data activity, availability, RSSI, the GSM
 * or CDMA location and a quality value), each in a volatile field so that a write from the event
 * thread is seen by readers on other threads. Package-private setters leave writing to code in
 * this package, while the getters serve WeFiCellInfoGetter. Fields are written one at a time, so a
 * reader may see values from different events together.
 */
package com.bratenor.engine.os.events;

import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellServiceState;

/**
 * The cellular network as the telephony events reported it last, with the quality the core gives
 * the cell.
 */
public class OSCellInfo implements WeFiCellInfoGetter
{
	/**
	 * Starts null, so the first service state reported differs from it and is posted.
	 */
	private volatile WeFiCellServiceState m_serviceState;
	/**
	 * Starting at DISCONNECTED means a first reading of DISCONNECTED posts no data-state event.
	 */
	private volatile WeFiCellDataState m_dataState = WeFiCellDataState.DISCONNECTED;
	private volatile int m_dataActivity;
	private volatile boolean m_dataAvailable;
	private volatile int m_rssi;
	private volatile CdmaCellLocation m_cdmaLocation;
	private volatile GsmCellLocation m_gsmLocation;
	private volatile int m_quality;

	@Override
	public WeFiCellServiceState getCellServiceState()
	{
		return m_serviceState;
	}

	void setCellServiceState(WeFiCellServiceState serviceState)
	{
		m_serviceState = serviceState;
	}

	@Override
	public WeFiCellDataState getCellDataState()
	{
		return m_dataState;
	}

	void setCellDataState(WeFiCellDataState dataState)
	{
		m_dataState = dataState;
	}

	@Override
	public int getCellDataActivity()
	{
		return m_dataActivity;
	}

	void setCellDataActivity(int dataActivity)
	{
		m_dataActivity = dataActivity;
	}

	@Override
	public boolean isDataAvailable()
	{
		return m_dataAvailable;
	}

	void setDataAvailable(boolean dataAvailable)
	{
		m_dataAvailable = dataAvailable;
	}

	@Override
	public int getRssi()
	{
		return m_rssi;
	}

	void setRssi(int rssi)
	{
		m_rssi = rssi;
	}

	@Override
	public CdmaCellLocation getCdmaCellIdentity()
	{
		return m_cdmaLocation;
	}

	@Override
	public GsmCellLocation getGsmCellIdentity()
	{
		return m_gsmLocation;
	}

	/**
	 * The receiver passes null for the kind not reported, so storing a GSM location clears the
	 * CDMA one and the reverse.
	 */
	void setCellLocation(GsmCellLocation gsm, CdmaCellLocation cdma)
	{
		m_gsmLocation = gsm;
		m_cdmaLocation = cdma;
	}

	@Override
	public void setQuality(int quality)
	{
		m_quality = quality;
	}
}
