package com.bratenor.engine.cell;

import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellTech;

/**
 * The cell the device is on, as the core sees it: its technology and identity from the cell
 * location the telephony events reported, its operator (MCC+MNC as one number) from the telephony
 * manager. -1 stands for an identity the cell's technology does not have.
 */
public class AndroidCellImpl implements WfCellItf
{
	private final GsmCellLocation m_gsm;
	private final CdmaCellLocation m_cdma;

	public AndroidCellImpl(WeFiCellInfoGetter cellInfo)
	{
		m_gsm = cellInfo.getGsmCellIdentity();
		m_cdma = cellInfo.getCdmaCellIdentity();
	}

	@Override
	public TCellTech GetTech()
	{
		if (m_gsm != null)
			return TCellTech.CTC_GSM;
		return m_cdma != null ? TCellTech.CTC_CDMA : TCellTech.CTC_UNKNOWN;
	}

	@Override
	public int GetGsmPlmn()
	{
		return GetGsmPlmn(0);
	}

	// 0 when the SIM slot has no operator
	@Override
	public int GetGsmPlmn(int simSlot)
	{
		String operator = OsObjects.factory().telephonyMgr().getNetworkOperator(simSlot);
		try
		{
			return (operator == null || operator.isEmpty()) ? 0 : Integer.parseInt(operator);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	@Override
	public int GetGsmLac()
	{
		return m_gsm == null ? -1 : m_gsm.getLac();
	}

	@Override
	public int GetGsmCid()
	{
		return m_gsm == null ? -1 : m_gsm.getCid();
	}

	@Override
	public int GetCdmaSid()
	{
		return m_cdma == null ? -1 : m_cdma.getSystemId();
	}

	@Override
	public int GetCdmaNid()
	{
		return m_cdma == null ? -1 : m_cdma.getNetworkId();
	}

	@Override
	public int GetCdmaBsid()
	{
		return m_cdma == null ? -1 : m_cdma.getBaseStationId();
	}
}
