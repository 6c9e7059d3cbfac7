package com.bratenor.sdk.common;

/**
 * Snapshot of the engine's state that every screen, popup and notification reads: Wi-Fi, the active
 * and visible access points, cell, WiMAX, battery, server and connection mode. The engine builds one
 * for each event and sends it to the GUI, where it also rides in intent extras.
 */
public class WeFiExtendedState extends WeFiBasicState
{
	private static final long serialVersionUID = 1L;

	private final WeFiWiFiState m_wiFiState;
	private final boolean m_wiFiOn;
	private final boolean m_wiFiConnected;
	private final WeFiAPInfo m_activeAP;
	private final WeFiAPInfo[] m_visibleAPList;
	private final WeFiWiFiAvailability m_wiFiAvailability;
	private final WeANDSFInternetStatus m_inetRes;
	private final WeFiConnectionModeType m_connectionMode;
	private final WeFiCellInfo m_activeCell;
	private final WeFiWimaxInfo m_wiMaxInfo;
	private final WeFiBatteryInfo m_batteryInfo;
	private final WeFiServerState m_serverState;
	private final boolean m_ugmSuccess;
	private final boolean m_userApprovalForAcceptTerms;
	private final int m_realmListSize;
	/** Local time in ms of the last automatic Wi-Fi suspend. */
	private final long m_lastSuspendTime;
	private final String m_weFiDeviceId;
	private final int m_policyId;

	public WeFiExtendedState(WeFiWiFiState wiFiState, boolean wiFiOn, boolean wiFiConnected, WeFiAPInfo activeAP,
			WeFiAPInfo[] visibleAPList, WeFiWiFiAvailability wiFiAvailability, WeANDSFInternetStatus inetRes,
			WeFiConnectionModeType connectionMode, WeFiCellInfo activeCell, WeFiWimaxInfo wiMaxInfo,
			WeFiBatteryInfo batteryInfo, WeFiServerState serverState, boolean ugmSuccess,
			boolean userApprovalForAcceptTerms, int realmListSize, long lastSuspendTime, String weFiDeviceId,
			int policyId)
	{
		m_wiFiState = wiFiState;
		m_wiFiOn = wiFiOn;
		m_wiFiConnected = wiFiConnected;
		m_activeAP = activeAP;
		m_visibleAPList = visibleAPList;
		m_wiFiAvailability = wiFiAvailability;
		m_inetRes = inetRes;
		m_connectionMode = connectionMode;
		m_activeCell = activeCell;
		m_wiMaxInfo = wiMaxInfo;
		m_batteryInfo = batteryInfo;
		m_serverState = serverState;
		m_ugmSuccess = ugmSuccess;
		m_userApprovalForAcceptTerms = userApprovalForAcceptTerms;
		m_realmListSize = realmListSize;
		m_lastSuspendTime = lastSuspendTime;
		m_weFiDeviceId = weFiDeviceId;
		m_policyId = policyId;
	}

	public WeFiWiFiState getWiFiState() { return m_wiFiState; }
	public boolean isWiFiOn() { return m_wiFiOn; }
	public boolean isWiFiConnected() { return m_wiFiConnected; }
	/** Null while no access point is connected. */
	public WeFiAPInfo getActiveAP() { return m_activeAP; }
	public WeFiAPInfo[] getVisibleAPList() { return m_visibleAPList; }
	public WeFiWiFiAvailability getWiFiAvailability() { return m_wiFiAvailability; }
	public WeANDSFInternetStatus getInetRes() { return m_inetRes; }
	public WeFiConnectionModeType getConnectionMode() { return m_connectionMode; }
	public WeFiCellInfo getActiveCell() { return m_activeCell; }

	/**
	 * The data state of the active cell, or null without cell information.
	 */
	public WeFiCellDataState getCellState()
	{
		return m_activeCell == null ? null : m_activeCell.getCellDataState();
	}

	public boolean isCellConnected()
	{
		return getCellState() == WeFiCellDataState.CONNECTED;
	}

	public WeFiWimaxInfo getWiMaxInfo() { return m_wiMaxInfo; }
	public WeFiBatteryInfo getBatteryInfo() { return m_batteryInfo; }
	public WeFiServerState getServerState() { return m_serverState; }
	public boolean isUgmSuccess() { return m_ugmSuccess; }
	public boolean getUserApprovalForAcceptTerms() { return m_userApprovalForAcceptTerms; }
	public int getRealmListSize() { return m_realmListSize; }
	public long getLastSuspendTime() { return m_lastSuspendTime; }
	public String getWeFiDeviceId() { return m_weFiDeviceId; }
	public int getPolicyId() { return m_policyId; }

	@Override
	public String toString()
	{
		return "wifi=" + m_wiFiState + ",mode=" + m_connectionMode + ",inet=" + m_inetRes + ",activeAP=" + m_activeAP
				+ ",cell=" + getCellState() + ",server=" + m_serverState;
	}
}
