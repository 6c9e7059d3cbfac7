/*
 * Builds the engine's beacons from the OS scan results, tagging each one with a profile status
 * looked up from the device's configured networks. It also keeps a filtered copy of the core AP
 * manager's access points for apList callers. readScanResults reads the profiles first, and
 * readProfiles compares their keys with those saved at the previous read, posting removals to the
 * ConnectionMode on the ENGINE_CORE pool. onScanChanged rebuilds m_apList under the list's own
 * lock, and setFilter replaces the BSSID filter and rebuilds at once. updateActiveAp finds the
 * connected AP in the core, feeding it one built from the connection when it is missing, and
 * wifiAvailability ranks the core's access points into a single result.
 */
package com.bratenor.engine.logic;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.engine.ConnectionMode;
import com.bratenor.engine.EngineState;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The engine's access point list over the OS scan results and the core's AP manager. Each scan
 * read also compares the device's profiles with the last read: a profile that disappeared is
 * reported to the ConnectionSwitcher as removed by the user.
 */
public class ApListMan implements ApListManItf
{
	private final ConnectionMode m_cs;
	private final ArrayList<AccessPointItf> m_apList = new ArrayList<AccessPointItf>();
	/**
	 * volatile so that activeAp sees updateActiveAp's latest write without taking a lock.
	 */
	private volatile AccessPointItf m_activeAp;
	/**
	 * Holds BSSID strings. Null means no filter, and then every access point is listed.
	 */
	private Set<String> m_filter;
	/**
	 * Profile keys from the previous read. It is null before the first read, so that read reports
	 * no removals.
	 */
	private Set<String> m_profiles;

	public ApListMan(ConnectionMode cs)
	{
		m_cs = cs;
	}

	@Override
	public ArrayList<BeaconItf> readScanResults()
	{
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		// Profiles are read before the scan loop so that each beacon's status is a single map
		// lookup.
		Map<String, TProfileStatus> profiles = readProfiles(wifiCmds);
		ArrayList<BeaconItf> beacons = new ArrayList<BeaconItf>();
		for (ScanResult sr : wifiCmds.getScanResults())
		{
			Bssid bssid = parseBssid(sr.BSSID);
			// Results with an unparsable BSSID or an empty SSID, such as hidden networks, are
			// skipped.
			if (bssid == null || sr.SSID == null || sr.SSID.isEmpty())
				continue;
			Ssid ssid = Ssid.FromString(sr.SSID);
			TEncMode encMode = wifiCmds.getScanResultEncMode(sr);
			// This uses the same group-and-SSID key that readProfiles builds, so a scanned network
			// whose encryption group differs from its saved profile's group finds no profile.
			TProfileStatus profile = profiles.get(profileKey(ssid, encMode));
			// IBSS in the capabilities text marks an ad-hoc network; missing capabilities count as
			// infrastructure.
			TBeaconType type = (sr.capabilities != null && sr.capabilities.contains("IBSS")) ? TBeaconType.BCT_ADHOC
					: TBeaconType.BCT_INFRASTRUCTURE;
			beacons.add(new Beacon(ssid, bssid, encMode, sr.level, type, profile == null ? TProfileStatus.PFS_NO_PROFILE : profile));
		}
		return beacons;
	}

	/**
	 * The device's profiles by SSID and encryption group; reports the ones gone since the last
	 * read.
	 */
	private Map<String, TProfileStatus> readProfiles(WiFiCommands wifiCmds)
	{
		Map<String, TProfileStatus> profiles = new HashMap<String, TProfileStatus>();
		for (WifiConfiguration config : wifiCmds.getConfiguredNets())
		{
			// When two configured networks share a key, the status of the one read last is kept.
			profiles.put(profileKey(Global.fromString(config.SSID), wifiCmds.getWifiConfigurationEncMode(config)),
					wifiCmds.getProfileStatus(config));
		}
		if (m_profiles != null)
		{
			final ArrayList<WeFiApProfile> removed = new ArrayList<WeFiApProfile>();
			for (String key : m_profiles)
			{
				// The SSID is the text after the first '|'. For a key like "2|Cafe|Wifi" this
				// yields "Cafe|Wifi", as long as the group part holds no '|'.
				if (!profiles.containsKey(key))
					removed.add(new WeFiApProfile(key.substring(key.indexOf('|') + 1), WeFiProfileChange.PROFILE_REMOVED,
							WeFiApProfile.ERemovedBy.USER));
			}
			if (!removed.isEmpty())
			{
				// The report is posted to the ENGINE_CORE pool, so the switcher handles it on that
				// thread rather than on the scan reader's. The removed list is not touched after
				// this point.
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, "onWiFiProfilesChanged")
				{
					@Override
					public void onRun()
					{
						m_cs.onWiFiProfilesChanged(removed.toArray(new WeFiApProfile[removed.size()]));
					}
				}.submitOnThreadPool();
			}
		}
		// The keys are copied and replaced on every read, so the next comparison is against this
		// read only, even when nothing was removed.
		m_profiles = new HashSet<String>(profiles.keySet());
		return profiles;
	}

	private static String profileKey(Ssid ssid, TEncMode encMode)
	{
		// The key is the encryption group, then '|', then the SSID; both readScanResults and
		// readProfiles depend on this exact form.
		return WfCoreType.EncModeGroup(encMode) + "|" + ssid;
	}

	/**
	 * An unparsable or missing BSSID yields null instead of a WfException, and every caller skips
	 * that entry.
	 */
	private static Bssid parseBssid(String bssid)
	{
		try
		{
			return Bssid.FromString(bssid);
		}
		catch (WfException e)
		{
			return null;
		}
	}

	@Override
	public void onScanChanged()
	{
		// The core's list is fetched outside the lock; only clearing and refilling m_apList is
		// synchronized.
		ArrayList<AccessPointItf> aps = CoreFactory.GetApMgr().GetAccessPoints();
		synchronized (m_apList)
		{
			m_apList.clear();
			for (AccessPointItf ap : aps)
			{
				// Matching compares BSSID text, in the same form setFilter stores from
				// getBSSIDAsString.
				if (m_filter == null || m_filter.contains(ap.GetBssid().toString()))
					m_apList.add(ap);
			}
		}
	}

	/**
	 * An access point the core has not seen in a scan yet is given to it from the connection.
	 */
	@Override
	public void updateActiveAp(OSState osState, EngineState engineState)
	{
		// A missing or unparsable active BSSID is treated as not connected, and the active AP is
		// cleared.
		Bssid bssid = parseBssid(osState.activeBssid());
		if (bssid == null)
		{
			m_activeAp = null;
			return;
		}
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		AccessPointItf ap = apMgr.GetAccessPointByBssid(bssid);
		// When the core lacks the connected AP, it is given a beacon built from the connection as
		// a successful association and then looked up again. The result can still be null if the
		// core does not add it.
		if (ap == null)
		{
			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
			apMgr.SetAssociateResult(new Beacon(wifiCmds.getConnectedSSID(), bssid, wifiCmds.getConnectedEncMode(),
					wifiCmds.getConnectedRssi(), TBeaconType.BCT_INFRASTRUCTURE, wifiCmds.getConnectedProfileStatus()), true);
			ap = apMgr.GetAccessPointByBssid(bssid);
		}
		m_activeAp = ap;
	}

	@Override
	public AccessPointItf activeAp()
	{
		return m_activeAp;
	}

	@Override
	public ArrayList<AccessPointItf> apList()
	{
		return m_apList;
	}

	/**
	 * The most important kind of Wi-Fi in the last scan, with the network that makes it. First the
	 * kinds that ask something of the user: an OPN network whose realm's credentials were found
	 * wrong (OPN_WRONG_CREDENTIALS), which its rejected login also leaves captive; a network known
	 * to be captive (CAPTIVE); an OPN network of an accept-terms realm (OPN_ACCEPT_TERMS); then the picker's choice when it has a profile of the device
	 * (APPROVED); then the suggested spot while the user wants spots suggested (SPOC); then the best
	 * open network (OPEN). Blacklisted networks count for nothing.
	 */
	@Override
	public WeFiWiFiAvailability wifiAvailability()
	{
		// Without a connection picker nothing is ranked, and the result is NONE.
		if (CoreFactory.GetConnPicker() == null)
			return new WeFiWiFiAvailability(WeFiWiFiAvailabilities.NONE, null);
		ArrayList<AccessPointItf> aps = new ArrayList<AccessPointItf>();
		for (AccessPointItf ap : CoreFactory.GetApMgr().GetAccessPoints())
		{
			if (ap.GetUserPreference() != TUserPreference.UPRF_BLACKLIST)
				aps.add(ap);
		}
		// Each kind checks the whole list before the next kind is tried, so rank follows the kind,
		// not the list order. Within a kind, the first matching AP in the core's order wins.
		for (AccessPointItf ap : aps)
		{
			WfOpnRealmItf realm = ApMgr.RealmOf(ap.GetOpnDetails());
			if (realm != null && realm.GetCredentials() != null && realm.GetCredentials().HasWrongCreds())
				return new WeFiWiFiAvailability(WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS, CrossConversion.toWeFiAPInfo(ap));
		}
		for (AccessPointItf ap : aps)
		{
			if (ap.IsCaptive())
				return new WeFiWiFiAvailability(WeFiWiFiAvailabilities.CAPTIVE, CrossConversion.toWeFiAPInfo(ap));
		}
		for (AccessPointItf ap : aps)
		{
			WfOpnRealmItf realm = ApMgr.RealmOf(ap.GetOpnDetails());
			if (realm != null && realm.GetType() == TOpnRealmType.ORT_ACCEPT_TERMS)
				return new WeFiWiFiAvailability(WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS, CrossConversion.toWeFiAPInfo(ap));
		}
		// Pick may return null, in which case this step is skipped.
		ConnPickerItemItf pick = CoreFactory.GetConnPicker().Pick();
		if (pick != null && pick.GetAccessPoint().GetProfileStatus() != TProfileStatus.PFS_NO_PROFILE)
			return new WeFiWiFiAvailability(WeFiWiFiAvailabilities.APPROVED, CrossConversion.toWeFiAPInfo(pick.GetAccessPoint()));
		// The suggested spot is asked for only while the SPOC setting is on; otherwise this step
		// is skipped.
		AccessPointItf spot = SingleServiceContext.settingChanger().getWfSPOCSettingEnabled() ? CoreFactory.GetApMgr().WiFiAvailability().SuggestedSpot() : null;
		if (spot != null)
			return new WeFiWiFiAvailability(WeFiWiFiAvailabilities.SPOC, CrossConversion.toWeFiAPInfo(spot));
		for (AccessPointItf ap : aps)
		{
			// Open here means ENC_NONE, and the first such AP in the core's order is returned.
			if (ap.GetEncMode() == TEncMode.ENC_NONE)
				return new WeFiWiFiAvailability(WeFiWiFiAvailabilities.OPEN, CrossConversion.toWeFiAPInfo(ap));
		}
		return new WeFiWiFiAvailability(WeFiWiFiAvailabilities.NONE, null);
	}

	@Override
	public void SetAssociateResult(AccessPointItf ap, boolean success)
	{
		CoreFactory.GetApMgr().SetAssociateResult(ap, success);
	}

	@Override
	public void SetDhcpResult(AccessPointItf ap, boolean success)
	{
		// The two trailing DHCP details are passed as null.
		CoreFactory.GetApMgr().SetDhcpResult(ap, success, null, null);
	}

	@Override
	public void setWifiDisconnected(WiFiState prevState)
	{
		CoreFactory.GetApMgr().SetWiFiDisconnected();
	}

	@Override
	public void setUgmCategory(WeFiAPInfo ap, WeANDSFApCategories category)
	{
		// An AP whose BSSID cannot be parsed is ignored, and the core is not called.
		Bssid bssid = parseBssid(ap.getBSSIDAsString());
		if (bssid != null)
			CoreFactory.GetApMgr().SetUgmCategory(bssid, CrossConversion.fromApCategory(category));
	}

	@Override
	public void setAffinity(WeFiAPInfo ap, WeFiApAffinity affinity)
	{
		Bssid bssid = parseBssid(ap.getBSSIDAsString());
		if (bssid != null)
			CoreFactory.GetApMgr().SetAffinity(bssid, CrossConversion.fromWeFiApAffinity(affinity));
	}

	@Override
	public void setFilter(List<WeFiAPInfo> aps)
	{
		// A null or empty list clears the filter so every AP is listed again. A list of two APs
		// keeps only those two BSSIDs.
		Set<String> filter = null;
		if (aps != null && !aps.isEmpty())
		{
			filter = new HashSet<String>();
			for (WeFiAPInfo ap : aps)
				filter.add(ap.getBSSIDAsString());
		}
		m_filter = filter;
		// The list is rebuilt at once from the core's current list, so the filter applies without
		// waiting for the next scan.
		onScanChanged();
	}

	@Override
	public boolean hasFilter()
	{
		return m_filter != null;
	}

	/**
	 * One access point of a scan, or of the connection.
	 */
	private static class Beacon implements BeaconItf
	{
		private final Ssid m_ssid;
		private final Bssid m_bssid;
		private final TEncMode m_encMode;
		private final int m_rssi;
		private final TBeaconType m_type;
		private final TProfileStatus m_profileStatus;

		/**
		 * Each beacon is an immutable snapshot. rssi is the dBm level, taken from the ScanResult
		 * or from the current connection.
		 */
		Beacon(Ssid ssid, Bssid bssid, TEncMode encMode, int rssi, TBeaconType type, TProfileStatus profileStatus)
		{
			m_ssid = ssid;
			m_bssid = bssid;
			m_encMode = encMode;
			m_rssi = rssi;
			m_type = type;
			m_profileStatus = profileStatus;
		}

		@Override
		public Ssid GetSsid()
		{
			return m_ssid;
		}

		@Override
		public Bssid GetBssid()
		{
			return m_bssid;
		}

		@Override
		public TEncMode GetEncMode()
		{
			return m_encMode;
		}

		@Override
		public int GetRssi_dBm()
		{
			return m_rssi;
		}

		@Override
		public TBeaconType GetBeaconType()
		{
			return m_type;
		}

		@Override
		public TProfileStatus GetProfileStatus()
		{
			return m_profileStatus;
		}
	}
}
