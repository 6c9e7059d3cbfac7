/*
 * Turns WifiManager's radio control, connection info, scan results and configured networks into
 * the app's own types: Bssid, Ssid, TEncMode, WiFiState and TProfileStatus. Most queries ask
 * WifiManager again on each call. The state held here is the created-profile keys read from
 * preferences at construction, the net id of the last profile connect added, the prohibited-SSID
 * substrings and the OS request listener. connect records and saves a key when it adds a network,
 * and removeConfig drops and saves one when it removes a network, so the stored set follows
 * m_createdProfiles. Profiles are matched by SSID and encryption group.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bratenor.core.type.WfCoreType;
import com.bratenor.infra.Global;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * WiFiCommands over the system WifiManager. Profiles are the WifiManager's configured networks; the
 * ones this app created are remembered (by SSID and encryption group) in a preferences file, so
 * getProfileStatus can tell them from the user's own across restarts.
 */
public class WiFiCmdsImpl implements WiFiCommands
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	/**
	 * Name of the preferences file and the key under which the created-profile keys are kept as a
	 * string set.
	 */
	private static final String PREFS_FILE = "wifi_cmds";
	private static final String CREATED_PROFILES_KEY = "created_profiles";

	private final WifiManager m_wifiMgr;
	private final SharedPreferences m_prefs;
	private final WiFiEapConfigHandlerItf m_eapConfigHandler = new WiFiEapConfigHandler();
	/**
	 * Each key comes from profileKey (encryption group, a bar, then the SSID); initProfileTracking
	 * replaces the whole set.
	 */
	private Set<String> m_createdProfiles = new HashSet<String>();
	/**
	 * -1 means no profile is recorded, the same value WifiInfo gives for a network id when not
	 * associated.
	 */
	private int m_lastCreatedNetId = -1;
	/**
	 * Empty until setSubstringsOfProhibitedSsids runs, so by default no SSID is prohibited.
	 */
	private String[] m_prohibitedSsidSubstrings = new String[0];
	private OsRequestLstnr m_osRequestLstnr;

	public WiFiCmdsImpl(Context ctx)
	{
		// The application context's service is used, so the manager is not tied to the lifetime of
		// the context passed in.
		m_wifiMgr = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		m_prefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// Reads the saved keys now, so getProfileStatus gives correct answers from its first call.
		initProfileTracking();
	}

	@Override
	public boolean turnOn()
	{
		// Already on gives true without a request; otherwise the result only says WifiManager
		// accepted the request, not that the radio is on yet.
		return isOn() || m_wifiMgr.setWifiEnabled(true);
	}

	@Override
	public boolean turnOff()
	{
		// Already off likewise gives true without a request.
		return !isOn() || m_wifiMgr.setWifiEnabled(false);
	}

	@Override
	public boolean isOn()
	{
		return m_wifiMgr.isWifiEnabled();
	}

	@Override
	public SupplicantState getSupplicantState()
	{
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		// Missing connection info is treated as disconnected.
		return info == null ? SupplicantState.DISCONNECTED : info.getSupplicantState();
	}

	@Override
	public Bssid getConnectedBSSID()
	{
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		try
		{
			// Net id -1 means not associated, so there is no BSSID. A BSSID that Bssid.FromString
			// rejects with WfException also gives null.
			return (info == null || info.getNetworkId() == -1) ? null : Bssid.FromString(info.getBSSID());
		}
		catch (WfException e)
		{
			return null;
		}
	}

	@Override
	public Ssid getConnectedSSID()
	{
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		// Not associated, or no SSID, gives an empty Ssid rather than null.
		if (info == null || info.getNetworkId() == -1 || info.getSSID() == null)
			return Ssid.FromString("");
		return Global.fromString(info.getSSID());
	}

	@Override
	public int getConnectedNetID()
	{
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		// Missing info gives -1, the same value as not associated.
		return info == null ? -1 : info.getNetworkId();
	}

	@Override
	public int getConnectedRssi()
	{
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		// Missing info gives -1000, which is below any real RSSI reading.
		return info == null ? -1000 : info.getRssi();
	}

	@Override
	public TEncMode getConnectedEncMode()
	{
		// Not associated, or a net id with no configured network, makes configById return null,
		// which gives ENC_UNKNOWN.
		WifiConfiguration config = configById(getConnectedNetID());
		return config == null ? TEncMode.ENC_UNKNOWN : getWifiConfigurationEncMode(config);
	}

	@Override
	public TProfileStatus getConnectedProfileStatus()
	{
		WifiConfiguration config = configById(getConnectedNetID());
		// Here a missing profile gives PFS_NO_PROFILE.
		return config == null ? TProfileStatus.PFS_NO_PROFILE : getProfileStatus(config);
	}

	@Override
	public String getIPAddrStr()
	{
		int ip = getIp();
		return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
	}

	@Override
	public int getIp()
	{
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		// WifiInfo reports 0 while it has no address. The DHCP lease's address is then tried, and
		// 0 still means no address.
		int ip = (info == null) ? 0 : info.getIpAddress();
		if (ip == 0)
		{
			DhcpInfo dhcp = m_wifiMgr.getDhcpInfo();
			ip = (dhcp == null) ? 0 : dhcp.ipAddress;
		}
		return ip;
	}

	@Override
	public DhcpInfo getDhcpInfo()
	{
		// Returned as it is; getIp checks for a null result.
		return m_wifiMgr.getDhcpInfo();
	}

	// =========================================
	// Wi-Fi state
	// =========================================

	/**
	 * The radio's on/off transitions, then the connection: a network with an IP address is
	 * connected, one without it is getting its address (or still associating), none is
	 * disconnected.
	 */
	@Override
	public WiFiState getWiFiState()
	{
		// Only WIFI_STATE_ENABLED goes on to look at the connection; WIFI_STATE_UNKNOWN and any
		// other code give UNKNOWN.
		switch (m_wifiMgr.getWifiState())
		{
			case WifiManager.WIFI_STATE_ENABLING:
				return WiFiState.ENABLING;
			case WifiManager.WIFI_STATE_DISABLING:
				return WiFiState.DISABLING;
			case WifiManager.WIFI_STATE_DISABLED:
				return WiFiState.DISABLED;
			case WifiManager.WIFI_STATE_ENABLED:
				break;
			default:
				return WiFiState.UNKNOWN;
		}
		if (getConnectedNetID() == -1)
		{
			// With no net id, a handshake in progress still reads as ASSOCIATING and every other
			// supplicant state reads as DISCONNECTED. So COMPLETED without a net id is never
			// called connected.
			WiFiState supplicantState = getWiFiState(getSupplicantState());
			return supplicantState == WiFiState.ASSOCIATING ? supplicantState : WiFiState.DISCONNECTED;
		}
		// Associated with an address means connected. Without an address, a COMPLETED supplicant
		// is waiting for DHCP and any earlier state is still associating.
		if (getIp() != 0)
			return WiFiState.CONNECTED;
		return getSupplicantState() == SupplicantState.COMPLETED ? WiFiState.OBTAINING_IPADDR : WiFiState.ASSOCIATING;
	}

	@Override
	public WiFiState getWiFiState(SupplicantState supplicantState)
	{
		// Needed before the switch, because switching on a null enum throws NullPointerException.
		if (supplicantState == null)
			return WiFiState.UNKNOWN;
		switch (supplicantState)
		{
			case AUTHENTICATING:
			case ASSOCIATING:
			case ASSOCIATED:
			case FOUR_WAY_HANDSHAKE:
			case GROUP_HANDSHAKE:
				return WiFiState.ASSOCIATING;
			case COMPLETED:
				// COMPLETED alone is not enough; getIp must also report a non-zero address.
				return getIp() != 0 ? WiFiState.CONNECTED : WiFiState.OBTAINING_IPADDR;
			case INTERFACE_DISABLED:
				return WiFiState.DISABLED;
			case DISCONNECTED:
			case INACTIVE:
			case SCANNING:
			case DORMANT:
				return WiFiState.DISCONNECTED;
			default:
				// Every state not named above, such as UNINITIALIZED or INVALID, gives UNKNOWN.
				return WiFiState.UNKNOWN;
		}
	}

	@Override
	public boolean isAssociated()
	{
		// True as soon as a network is associated, even before it has an address, unlike
		// isConnected.
		return getConnectedNetID() != -1;
	}

	@Override
	public boolean isConnected()
	{
		return getWiFiState() == WiFiState.CONNECTED;
	}

	@Override
	public boolean readyToConnect()
	{
		WiFiState state = getWiFiState();
		// Only the two settled states qualify; ASSOCIATING, OBTAINING_IPADDR and the radio
		// transitions give false.
		return state == WiFiState.DISCONNECTED || state == WiFiState.CONNECTED;
	}

	@Override
	public TMobileHotspotState getWiFiHotspotStatus()
	{
		return TMobileHotspotState.MHS_UNKNOWN;
	}

	@Override
	public String getDeviceMacAddress()
	{
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	// =========================================
	// Scans
	// =========================================

	@Override
	public boolean scan()
	{
		// Only starts a scan; getScanResults returns its results later. false means the request
		// was refused.
		return m_wifiMgr.startScan();
	}

	@Override
	public List<ScanResult> getScanResults()
	{
		List<ScanResult> results = m_wifiMgr.getScanResults();
		// Never null, so callers can loop over the result without a check.
		return results == null ? new ArrayList<ScanResult>() : results;
	}

	@Override
	public TEncMode getScanResultEncMode(ScanResult scr)
	{
		// The tests run from strongest to weakest, and the order matters because one capability
		// string can list several schemes. "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" contains WPA, but WPA2
		// is tested first and gives ENC_WPA2. Any EAP entry wins over both.
		String caps = (scr.capabilities == null) ? "" : scr.capabilities;
		if (caps.contains("EAP"))
			return TEncMode.ENC_WPA2_ENTERPRISE;
		if (caps.contains("WPA2") || caps.contains("RSN"))
			return TEncMode.ENC_WPA2;
		if (caps.contains("WPA"))
			return TEncMode.ENC_WPA;
		if (caps.contains("WEP"))
			return TEncMode.ENC_WEP;
		return TEncMode.ENC_NONE;
	}

	@Override
	public boolean getScanResultProfileExists(ScanResult sr)
	{
		// Goes through findConfig, so any profile with the same SSID and an encryption mode in the
		// same group counts.
		return findConfig(Ssid.FromString(sr.SSID), getScanResultEncMode(sr)) != null;
	}

	@Override
	public ScanResult resolveCurrentSpotByList()
	{
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		// With no connection info, bssid is null and equalsIgnoreCase(null) is false, so the loop
		// finds nothing and the result is null.
		String bssid = (info == null) ? null : info.getBSSID();
		for (ScanResult sr : getScanResults())
		{
			if (sr.BSSID != null && sr.BSSID.equalsIgnoreCase(bssid))
				return sr;
		}
		return null;
	}

	// =========================================
	// Profiles
	// =========================================

	@Override
	public List<WifiConfiguration> getConfiguredNets()
	{
		List<WifiConfiguration> nets = m_wifiMgr.getConfiguredNetworks();
		// An empty list replaces null, so the loops below need no check.
		return nets == null ? new ArrayList<WifiConfiguration>() : nets;
	}

	@Override
	public TEncMode getWifiConfigurationEncMode(WifiConfiguration nfg)
	{
		// The mode is decided in this order: EAP or 802.1X key management, then PSK, then a WEP
		// key, and otherwise open.
		if (nfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| nfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
			return TEncMode.ENC_WPA2_ENTERPRISE;
		// PSK gives ENC_WPA only when WPA is allowed and RSN is not. RSN alone, both, or neither
		// give ENC_WPA2.
		if (nfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
			return nfg.allowedProtocols.get(WifiConfiguration.Protocol.WPA) && !nfg.allowedProtocols.get(WifiConfiguration.Protocol.RSN)
					? TEncMode.ENC_WPA : TEncMode.ENC_WPA2;
		// WEP is recognised only by a key in slot 0; a profile without one counts as open.
		if (nfg.wepKeys != null && nfg.wepKeys[0] != null)
			return TEncMode.ENC_WEP;
		return TEncMode.ENC_NONE;
	}

	@Override
	public TProfileStatus getProfileStatus(WifiConfiguration wcfg)
	{
		// Builds the same key connect stored, from the profile's SSID and the mode read back from
		// it. It matches only when that mode falls in the same group as the mode given to connect.
		return m_createdProfiles.contains(profileKey(Global.fromString(wcfg.SSID), getWifiConfigurationEncMode(wcfg)))
				? TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI : TProfileStatus.PFS_HAS_PROFILE;
	}

	@Override
	public void initProfileTracking()
	{
		// Copies the stored set, because the set returned by getStringSet must not be modified.
		// Any keys already held in memory are replaced.
		m_createdProfiles = new HashSet<String>(m_prefs.getStringSet(CREATED_PROFILES_KEY, new HashSet<String>()));
	}

	/**
	 * Uses the profile of the network (created when the network is open, or a password is given),
	 * enables it and connects to it.
	 */
	@Override
	public boolean connect(Ssid ssid, String pass, TEncMode encMode, String BSSID, boolean DHCP, WeFiAPInfo.EapConfig ec)
	{
		// An existing profile with the same SSID and encryption group is reused rather than added
		// a second time.
		WifiConfiguration config = findConfig(ssid, encMode);
		boolean created = (config == null);
		if (created)
		{
			// A new secured profile needs a password or an EAP config. Without either, the call
			// fails before anything is added.
			if (encMode != TEncMode.ENC_NONE && pass == null && ec == null)
			{
				LOG.w("connect: no profile and no password for ", ssid);
				return false;
			}
			config = new WifiConfiguration();
			// WifiConfiguration takes a plain-text SSID wrapped in double quotes.
			config.SSID = "\"" + ssid + "\"";
		}
		// An existing profile is only rewritten when new credentials are given; otherwise it is
		// enabled as stored.
		if (created || pass != null || ec != null)
		{
			setSecurity(config, encMode, pass, ec);
			// Both calls return the network id, or -1 on failure, in which case nothing is
			// recorded.
			int netId = created ? m_wifiMgr.addNetwork(config) : m_wifiMgr.updateNetwork(config);
			if (netId == -1)
				return false;
			config.networkId = netId;
			if (created)
			{
				// Only a newly added profile is marked as this app's, and the mark is saved at
				// once so it lasts across restarts.
				m_lastCreatedNetId = netId;
				m_createdProfiles.add(profileKey(ssid, encMode));
				saveCreatedProfiles();
			}
		}
		LOG.i("connect: ", ssid, " ", encMode, " netId=", config.networkId, created ? " (new profile)" : "");
		// enableNetwork with true disables the other networks so this one is tried, and reconnect
		// starts the attempt. The result is true only if both calls accept.
		return m_wifiMgr.enableNetwork(config.networkId, true) && m_wifiMgr.reconnect();
	}

	private void setSecurity(WifiConfiguration config, TEncMode encMode, String pass, WeFiAPInfo.EapConfig ec)
	{
		// Cleared first, so the mode set below is the only key management left on the profile.
		config.allowedKeyManagement.clear();
		switch (encMode)
		{
			case ENC_WPA:
			case ENC_WPA2:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				// ENC_WPA allows the WPA protocol and ENC_WPA2 allows RSN, matching how
				// getWifiConfigurationEncMode reads them back.
				config.allowedProtocols.set(encMode == TEncMode.ENC_WPA ? WifiConfiguration.Protocol.WPA : WifiConfiguration.Protocol.RSN);
				// A null password leaves the stored key as it is.
				if (pass != null)
					config.preSharedKey = "\"" + pass + "\"";
				break;
			case ENC_WEP:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				// Only WEP key slot 0 is set, which is the slot getWifiConfigurationEncMode
				// checks.
				if (pass != null)
					config.wepKeys[0] = "\"" + pass + "\"";
				break;
			case ENC_WPA2_ENTERPRISE:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
				// The EAP handler sets the enterprise parameters and the password.
				m_eapConfigHandler.configEapParams(config, ec, pass);
				break;
			default:
				// ENC_NONE and any other mode give an open profile.
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				break;
		}
	}

	@Override
	public boolean removeWeFiProfile(String oss, Ssid ssid, TEncMode encMode, boolean isVenueConfigConnect)
	{
		// Only profiles recorded as created by this app are removed; for any other profile the
		// call returns false.
		if (!m_createdProfiles.contains(profileKey(ssid, encMode)))
			return false;
		return removeProfile(oss, ssid, encMode, isVenueConfigConnect);
	}

	@Override
	public boolean removeProfile(String oss, Ssid ssid, TEncMode encMode, boolean isVenueConfigConnect)
	{
		WifiConfiguration config = findConfig(ssid, encMode);
		if (config == null)
			return false;
		return removeConfig(config);
	}

	/**
	 * Removes the open profiles, and with removePasspoint the secured ones too; profileToRemove
	 * saves the change.
	 */
	@Override
	public boolean removeAllNetworks(boolean removePasspoint, boolean profileToRemove)
	{
		boolean result = true;
		for (WifiConfiguration config : getConfiguredNets())
		{
			// result stays true only if every removal tried succeeds. One failure makes it false,
			// but the loop still tries the rest.
			if (removePasspoint || getWifiConfigurationEncMode(config) == TEncMode.ENC_NONE)
				result &= removeConfig(config);
		}
		// saveConfiguration makes WifiManager store the removals.
		if (profileToRemove)
			m_wifiMgr.saveConfiguration();
		return result;
	}

	@Override
	public void resetLastCreatedProfileWithoutInet()
	{
		// Removes the profile whatever its status is.
		removeLastCreatedProfileWithoutInet(false);
	}

	/**
	 * Removes the last profile this app created, if it still exists (and, with checkDisabled, only
	 * while it is disabled).
	 */
	@Override
	public boolean removeLastCreatedProfileWithoutInet(boolean checkDisabled)
	{
		WifiConfiguration config = configById(m_lastCreatedNetId);
		// When no profile has that id, or checkDisabled rules it out, the id is kept so a later
		// call can try again.
		if (config == null || (checkDisabled && config.status != WifiConfiguration.Status.DISABLED))
			return false;
		// Cleared before the removal, so this id is not tried again even if removeNetwork fails.
		m_lastCreatedNetId = -1;
		return removeConfig(config);
	}

	// Removes the disabled profiles this app created
	@Override
	public void removeOldProfiles()
	{
		for (WifiConfiguration config : getConfiguredNets())
		{
			// Only profiles that are both disabled and marked as created by this app are removed.
			if (config.status == WifiConfiguration.Status.DISABLED
					&& getProfileStatus(config) == TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI)
				removeConfig(config);
		}
	}

	@Override
	public void removeProhibitedProfiles()
	{
		for (WifiConfiguration config : getConfiguredNets())
		{
			// The quotes WifiConfiguration puts around an SSID are removed before matching.
			if (isProhibitedSsid(TextUtil.removeDoubleQuotes(config.SSID)))
				removeConfig(config);
		}
	}

	@Override
	public void setSubstringsOfProhibitedSsids(String substringsOfProhibitedSsids)
	{
		// Entries are split on ';'. "a;;b" gives an empty middle entry, which isProhibitedSsid
		// skips; null or an empty string clears the list.
		m_prohibitedSsidSubstrings = (substringsOfProhibitedSsids == null || substringsOfProhibitedSsids.isEmpty())
				? new String[0] : substringsOfProhibitedSsids.split(";");
	}

	@Override
	public boolean isProhibitedSsid(String ssidToCheck)
	{
		for (String part : m_prohibitedSsidSubstrings)
		{
			// A case-sensitive substring match: with "guest", "guest_5G" is prohibited but
			// "MyGuest" is not. A null SSID never matches.
			if (!part.isEmpty() && ssidToCheck != null && ssidToCheck.contains(part))
				return true;
		}
		return false;
	}

	@Override
	public boolean hasProhibitedSsidsData()
	{
		return m_prohibitedSsidSubstrings.length > 0;
	}

	// =========================================
	// Enabling and disabling networks
	// =========================================

	@Override
	public void disableNetBySsid(Ssid ssid)
	{
		for (WifiConfiguration config : getConfiguredNets())
		{
			// Every configured network with that SSID is disabled, whatever its encryption.
			if (Global.fromString(config.SSID).equals(ssid))
				m_wifiMgr.disableNetwork(config.networkId);
		}
	}

	@Override
	public void disableNetworkAndDisconnect()
	{
		int netId = getConnectedNetID();
		// When not associated no profile is disabled, but disconnect is still called.
		if (netId != -1)
			m_wifiMgr.disableNetwork(netId);
		m_wifiMgr.disconnect();
	}

	@Override
	public void disableAllNetworksExceptCurrent()
	{
		int current = getConnectedNetID();
		for (WifiConfiguration config : getConfiguredNets())
		{
			// When not associated, current is -1, which no configured network has, so all of them
			// are disabled.
			if (config.networkId != current)
				m_wifiMgr.disableNetwork(config.networkId);
		}
	}

	@Override
	public void disableAllNetworks()
	{
		for (WifiConfiguration config : getConfiguredNets())
			m_wifiMgr.disableNetwork(config.networkId);
	}

	@Override
	public void enableAllNetworks()
	{
		// false leaves the other networks enabled too, so no single network is chosen.
		for (WifiConfiguration config : getConfiguredNets())
			m_wifiMgr.enableNetwork(config.networkId, false);
	}

	@Override
	public long disableAllProfilesExceptCurrTime()
	{
		disableAllNetworksExceptCurrent();
		// The time is read after the disabling calls return.
		return System.currentTimeMillis();
	}

	@Override
	public boolean reconnect()
	{
		return m_wifiMgr.reconnect();
	}

	@Override
	public void registerOsRequestLstnr(OsRequestLstnr oss)
	{
		m_osRequestLstnr = oss;
	}

	@Override
	public WiFiEapConfigHandlerItf getEapConfigHandler()
	{
		return m_eapConfigHandler;
	}

	// =========================================
	// Helpers
	// =========================================

	private WifiConfiguration findConfig(Ssid ssid, TEncMode encMode)
	{
		// Computed once. Each profile is then compared by SSID and by the group of the mode read
		// back from it, so any mode in the same group finds it.
		int group = WfCoreType.EncModeGroup(encMode);
		for (WifiConfiguration config : getConfiguredNets())
		{
			if (Global.fromString(config.SSID).equals(ssid) && WfCoreType.EncModeGroup(getWifiConfigurationEncMode(config)) == group)
				return config;
		}
		return null;
	}

	private WifiConfiguration configById(int netId)
	{
		// -1 is the id for not associated, so the search is skipped.
		if (netId == -1)
			return null;
		for (WifiConfiguration config : getConfiguredNets())
		{
			if (config.networkId == netId)
				return config;
		}
		return null;
	}

	private boolean removeConfig(WifiConfiguration config)
	{
		// When WifiManager refuses the removal, the in-memory mark is kept.
		if (!m_wifiMgr.removeNetwork(config.networkId))
			return false;
		// Writes only when a created-profile key was actually dropped; removing the user's own
		// profiles causes no write.
		if (m_createdProfiles.remove(profileKey(Global.fromString(config.SSID), getWifiConfigurationEncMode(config))))
			saveCreatedProfiles();
		return true;
	}

	private static String profileKey(Ssid ssid, TEncMode encMode)
	{
		// The group comes first and the SSID after the bar, so two modes in one group give the
		// same key.
		return WfCoreType.EncModeGroup(encMode) + "|" + ssid;
	}

	private void saveCreatedProfiles()
	{
		// A copy is stored so later changes to m_createdProfiles do not touch the saved set; apply
		// writes in the background.
		m_prefs.edit().putStringSet(CREATED_PROFILES_KEY, new HashSet<String>(m_createdProfiles)).apply();
	}
}
