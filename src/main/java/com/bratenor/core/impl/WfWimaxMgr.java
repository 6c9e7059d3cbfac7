package com.bratenor.core.impl;

import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.WfWimaxItf;

/**
 * The core's WiMAX manager: the WiMAX connection, while there is one, is its data.
 */
public class WfWimaxMgr implements WfWimaxMgrItf, WfWimaxDataSupplierItf, WfWimaxItf
{
	private volatile boolean mConnected;

	@Override
	public void SetWimaxConnected(boolean connected)
	{
		mConnected = connected;
	}

	@Override
	public WfWimaxItf GetWimaxData()
	{
		return mConnected ? this : null;
	}
}
