/*
 * Carries the cellular connection's state from the engine to the GUI. The constructor sets five
 * final fields once and never checks them, so any getter may return null. WeFiParcelable sends the
 * fields across the link by reflection, in field-name order, so no parcel code lives here.
 */
package com.bratenor.sdk.common;

/**
 * The cellular connection as the GUI shows it: service and data state, operator, address and
 * technology generation.
 */
public class WeFiCellInfo extends WeFiParcelable
{
	/**
	 * Renaming or adding a field changes the sorted order the fields are written in, so sender and
	 * receiver must run the same class.
	 */
	private final WeFiCellServiceState m_cellServiceState;
	private final WeFiCellDataState m_cellDataState;
	private final String m_currentNetworkOperatorName;
	private final String m_ip;
	private final WeFiCellType m_cellType;

	public WeFiCellInfo(WeFiCellServiceState cellServiceState, WeFiCellDataState cellDataState,
			String currentNetworkOperatorName, String ip, WeFiCellType cellType)
	{
		m_cellServiceState = cellServiceState;
		m_cellDataState = cellDataState;
		m_currentNetworkOperatorName = currentNetworkOperatorName;
		m_ip = ip;
		m_cellType = cellType;
	}

	public WeFiCellServiceState getCellServiceState() { return m_cellServiceState; }
	public WeFiCellDataState getCellDataState() { return m_cellDataState; }
	public String getCurrentNetworkOperatorName() { return m_currentNetworkOperatorName; }
	public String getIp() { return m_ip; }
	public WeFiCellType getCellType() { return m_cellType; }
}
