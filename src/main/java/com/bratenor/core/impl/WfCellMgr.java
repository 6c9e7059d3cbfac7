package com.bratenor.core.impl;

import com.bratenor.behave.Traffic;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.qual.TNetTech;

/**
 * The core's cell manager: the current cell and whether cell data is connected on it. A known
 * cell's quality is the quality cache's default grade for cellular networks.
 */
public class WfCellMgr implements WfCellMgrItf
{
	private WfCellItf mCell;
	private boolean mConnected;

	@Override
	public synchronized WfCellItf GetCellData()
	{
		return mCell;
	}

	@Override
	public synchronized void SetCellData(WfCellItf cell)
	{
		mCell = cell;
	}

	@Override
	public synchronized int GetCellQuality()
	{
		return (mCell == null) ? 0 : WfApQuality.mNetTechQuality.GetDefault(TNetTech.TNT_UnknownCell);
	}

	@Override
	public void SetCellConnected(WfCellItf cell, Traffic traffic)
	{
		synchronized (this)
		{
			mCell = cell;
			mConnected = true;
		}
		CoreFactoryImpl.OnConnectionChange(TConnType.CNT_CELL, true);
	}

	@Override
	public void SetCellDisconnected()
	{
		boolean wasConnected;
		synchronized (this)
		{
			wasConnected = mConnected;
			mConnected = false;
		}
		if (wasConnected)
			CoreFactoryImpl.OnConnectionChange(TConnType.CNT_CELL, false);
	}

	@Override
	public synchronized boolean IsCellConnected()
	{
		return mConnected;
	}
}
