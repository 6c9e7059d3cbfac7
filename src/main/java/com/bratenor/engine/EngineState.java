package com.bratenor.engine;

import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.time.WfTimerItf;

import java.util.EnumMap;

/**
 * What the engine found out itself: the internet status of the Wi-Fi connection and how its last
 * connect attempt ended, whether it stays on cell, the server talk's progress, the last location,
 * the traffic of each connection type, and the log levels a server log config replaced until its
 * timer restores them.
 */
public class EngineState
{
	private final EnumMap<WeFiDataConnectionType, TrafficData> m_trafficData =
			new EnumMap<WeFiDataConnectionType, TrafficData>(WeFiDataConnectionType.class);
	private volatile WeANDSFInternetStatus m_inetRes = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
	private volatile WeFiConnectEndReason m_connectEndReason = WeFiConnectEndReason.UNKNOWN;
	private volatile boolean m_stayingOnCell;
	private volatile TServerTalkerProgress m_srvrState;
	private volatile WeFiLocation m_location;
	private volatile WfTimerItf m_logRestoreTimer;
	private volatile int m_logLevelBefore;
	private volatile int m_crossLogLevelBefore;

	public EngineState()
	{
		for (WeFiDataConnectionType type : WeFiDataConnectionType.values())
			m_trafficData.put(type, new TrafficData());
	}

	public TrafficData getTrafficData(WeFiDataConnectionType type)
	{
		return m_trafficData.get(type);
	}

	/**
	 * A new Wi-Fi connection step began: nothing is known of its internet yet.
	 */
	public void resetWiFiConnectionParameters()
	{
		m_inetRes = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
	}

	public WeANDSFInternetStatus inetRes()
	{
		return m_inetRes;
	}

	public void setInetRes(WeANDSFInternetStatus inetRes)
	{
		m_inetRes = inetRes;
	}

	public void setConnectEndReason(WeFiConnectEndReason reason)
	{
		m_connectEndReason = reason;
	}

	public void setStayingOnCell(boolean stayingOnCell)
	{
		m_stayingOnCell = stayingOnCell;
	}

	// Null before the first server talk
	public TServerTalkerProgress srvrState()
	{
		return m_srvrState;
	}

	public void setSrvrState(TServerTalkerProgress srvrState)
	{
		m_srvrState = srvrState;
	}

	public void setLocation(WeFiLocation location)
	{
		m_location = location;
	}

	// Null while no server log config applies
	public WfTimerItf logRestoreTimer()
	{
		return m_logRestoreTimer;
	}

	public void setLogRestoreTimer(WfTimerItf timer)
	{
		m_logRestoreTimer = timer;
	}

	public int logLevelBefore()
	{
		return m_logLevelBefore;
	}

	public int crossLogLevelBefore()
	{
		return m_crossLogLevelBefore;
	}

	public void setLogLevelsBefore(int logLevel, int crossLogLevel)
	{
		m_logLevelBefore = logLevel;
		m_crossLogLevelBefore = crossLogLevel;
	}
}
