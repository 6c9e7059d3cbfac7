package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;

/**
 * The automatic mode: scans every scan interval while Wi-Fi is on, connects to the network the
 * core's connection picker chooses, leaves a network the internet test found without internet
 * for the picker's next choice, and does what the user asks (connect; a profile the user removed
 * is blacklisted until the user connects to it).
 * A connected network with internet is left for another only when the other's quality is higher
 * by WfApQuality.mReselectionPercent. A network the user asked for is kept, with or without
 * internet, from the request until the Wi-Fi, having tried it, leaves it.
 */
public class AutoOnScreenOnConnectionMode extends BaseConnectionMode
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONN_SWITCHER);

	private static final long DEFAULT_SCAN_INTERVAL_MILLIS = 60000;

	private long m_scanIntervalMillis = DEFAULT_SCAN_INTERVAL_MILLIS;
	private long m_lastScanTime = -1;
	/** The network the user asked for, null while there is none to keep. */
	private Ssid m_userChoice;
	/** Whether the Wi-Fi has tried the user's network since the request. */
	private boolean m_userChoiceTried;

	/**
	 * @param scanAtStart scan on the mode's first poll rather than one scan interval later
	 */
	public AutoOnScreenOnConnectionMode(EngineContext engnCtx, boolean scanAtStart)
	{
		super(engnCtx);
		if (!scanAtStart)
			m_lastScanTime = System.currentTimeMillis();
	}

	@Override
	public WeFiConnectionModeType type()
	{
		return WeFiConnectionModeType.AUTO_ON_SCRN_ON;
	}

	/**
	 * Whether the automatic policy acts now.
	 */
	protected boolean isActing()
	{
		return true;
	}

	@Override
	public void doPollingActionsOnEngineCore(long currentTime)
	{
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		if (isActing() && wifiCmds.isOn() && (m_lastScanTime < 0 || currentTime - m_lastScanTime >= m_scanIntervalMillis))
		{
			m_lastScanTime = currentTime;
			wifiCmds.scan();
		}
	}

	@Override
	public void ServerTalker_OnScanInterval(int interval)
	{
		if (interval > 0)
			m_scanIntervalMillis = interval * 1000L;
	}

	@Override
	public void ApMgr_OnChange(ConnPickerItemItf nextConn)
	{
		if (isActing())
			connectTo(nextConn);
	}

	/**
	 * Connects to the chosen network unless the Wi-Fi is off or busy connecting, or keeps the
	 * user's choice, or is connected to that SSID, or to a network with internet that the choice
	 * is not better enough than.
	 */
	protected void connectTo(ConnPickerItemItf next)
	{
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		if (next == null || !wifiCmds.isOn() || m_userChoice != null)
			return;
		OSState osState = m_engnCtx.osState();
		WiFiState wifiState = osState.wifiState();
		if (wifiState == WiFiState.ASSOCIATING || wifiState == WiFiState.OBTAINING_IPADDR)
			return;
		AccessPointItf ap = next.GetAccessPoint();
		AccessPointItf active = m_engnCtx.apMan().activeAp();
		if (active != null && wifiState == WiFiState.CONNECTED)
		{
			if (active.GetSsid().equals(ap.GetSsid()))
				return;
			boolean keep = active.GetUserPreference() != TUserPreference.UPRF_BLACKLIST
					&& m_engnCtx.engineState().inetRes() != WeANDSFInternetStatus.WF_NO_INTERNET;
			if (keep && ap.GetQuality() * 100L < active.GetQuality() * (100L + WfApQuality.mReselectionPercent))
				return;
		}
		LOG.i("connecting to ", ap);
		wifiCmds.connect(ap.GetSsid(), null, ap.GetEncMode(), ap.GetBssid().toString(), true, null);
	}

	/**
	 * The core found no internet on the connected network: leave it (its profile is disabled, so
	 * the device does not join it again) and connect to the picker's next choice. The user's
	 * choice is kept.
	 */
	@Override
	public void ApMgr_ShouldDisconnectFromSpot()
	{
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, "leaveSpot")
		{
			@Override
			public void onRun()
			{
				if (!isActing() || m_userChoice != null)
					return;
				WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
				LOG.i("leaving ", m_engnCtx.apMan().activeAp(), ": no internet");
				wifiCmds.disableNetworkAndDisconnect();
				ConnPickerItemItf next = CoreFactory.GetConnPicker().Pick();
				if (next != null)
				{
					AccessPointItf ap = next.GetAccessPoint();
					wifiCmds.connect(ap.GetSsid(), null, ap.GetEncMode(), ap.GetBssid().toString(), true, null);
				}
			}
		}.submitOnThreadPool();
	}

	/**
	 * The user's choice is connected to in any case, and kept when the connect is made; a
	 * blacklisted network is taken off the blacklist.
	 */
	@Override
	public void onConnectRequest(WeFiAPInfo ap, String pswd, boolean isRequestedByUser)
	{
		if (ap.getUserPreference() == WeFiUserPreference.UPRF_BLACKLIST)
			m_engnCtx.cpBridge().setUserPreference(new WeFiSpotPreference(ap.getSSID(), null, ap.getEncType(), WeFiUserPreference.UPRF_NONE));
		if (OsObjects.factory().wifiCmds().connect(Ssid.FromString(ap.getSSID()), pswd, CrossConversion.toTEncMode(ap.getEncType()),
				ap.getBSSIDAsString(), true, ap.getEapConfig()) && isRequestedByUser)
		{
			m_userChoice = Ssid.FromString(ap.getSSID());
			m_userChoiceTried = false;
		}
	}

	@Override
	public void onAssociating()
	{
		m_userChoiceTried = (m_userChoice != null);
	}

	@Override
	public void onObtainingIp()
	{
		m_userChoiceTried = (m_userChoice != null);
	}

	/**
	 * Joined to another network after trying the user's, the user's choice is over.
	 */
	@Override
	public void onConnected()
	{
		if (m_userChoice == null)
			return;
		AccessPointItf active = m_engnCtx.apMan().activeAp();
		if (active != null && active.GetSsid().equals(m_userChoice))
			m_userChoiceTried = true;
		else if (m_userChoiceTried)
			m_userChoice = null;
	}

	/**
	 * Left after it was tried, the user's network is no longer kept: the picker chooses again.
	 */
	@Override
	public void onDisconnected()
	{
		if (m_userChoiceTried)
			m_userChoice = null;
	}

	@Override
	public void onDisabled()
	{
		m_userChoice = null;
	}

	@Override
	public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles)
	{
		for (WeFiApProfile profile : changedProfiles)
		{
			if (profile.getChange() == WeFiProfileChange.PROFILE_REMOVED && profile.getRemovedBy() == WeFiApProfile.ERemovedBy.USER)
				m_engnCtx.cpBridge().setUserPreference(new WeFiSpotPreference(profile.getSsid(), null, null, WeFiUserPreference.UPRF_BLACKLIST));
		}
	}

	@Override
	public void onScreenStateChanged(OSState newState)
	{
		if (newState.screenIsOn())
			m_lastScanTime = -1;
	}
}
