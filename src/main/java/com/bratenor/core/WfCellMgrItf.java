package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;

/**
 * Keeps the cellular network the device is on (GetCellData, null when unknown), its quality grade
 * (GetCellQuality) and whether cell data is connected.
 */
public interface WfCellMgrItf extends WfCellDataSupplierItf
{
	// The device moved to another cell, or its technology changed
	void SetCellData(WfCellItf cell);

	// Cell data connected on the given cell; traffic is the host's traffic at that moment
	void SetCellConnected(WfCellItf cell, Traffic traffic);

	void SetCellDisconnected();

	boolean IsCellConnected();
}
