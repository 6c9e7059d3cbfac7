/*
 * Turns each list of scanned beacons into the table of access points, keyed by BSSID. For each one
 * it loads the user's preference and affinity, OPN data and a quality grade, then sorts the
 * in-scan entries by quality for the connection picker. It then follows association, DHCP,
 * disconnection and internet-test results for the one connected access point. It also passes
 * preference, affinity and profile changes to the entries, and tracks the user's answers to
 * suggested-spot offers. Table and flag changes happen while synchronized on this object. Calls to
 * the observer, the core factory and the service detector mostly happen after the lock is
 * released, with NotifyChange asking the picker for its current choice each time.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.Traffic;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.cache.opn.WfOpnRecord;
import com.bratenor.cache.qual.WfQualityCacheRecord;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.dtct.WfOpnConnectNotificationParamsItf;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.qual.TNetTech;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import wefi.cl.AddressRes;
import wefi.cl.ApRes;
import wefi.cl.LocationRes;
import wefi.cl.PublicInfoRes;

/**
 * The AP manager: turns each scan into its table of access points, each with its quality from
 * the quality (QE) cache, its OPN data and the user's preference and affinity from
 * AccessPointPreferencer, and whether the device has a profile for it; follows the Wi-Fi
 * connection and what the internet test found on it, and tells its observer of every change with
 * the connection the picker chooses next, and the user's answers to the suggested spot (SPOC)
 * offers. It is also the core's profile manager.
 */
public class ApMgr implements ApMgrInternalItf, ServiceDetectorObserverItf, WfCurrentConnectionsStatusItf,
		WfCaptiveConnectDataSupplierItf, WfOpnRealmMgrObserverItf, WfProfileMgrItf
{
	private static final String module = "ApMgr";

	/** Access points not seen for this long are dropped once the table is full. */
	private static final long AP_KEEP_MILLIS = 10 * 60 * 1000L;

	/**
	 * Holds both scanned access points and ones added on connection; the scan keeps it near
	 * mMaxApCacheSize.
	 */
	private final HashMap<Bssid, AccessPoint> mAccessPoints = new HashMap<Bssid, AccessPoint>();
	private final AccessPointPreferencer mPreferencer;
	private final CommunityCacheMgr mCommCache;
	private final ApMgrObserverItf mObserver;
	private final WfNetworkTestObserverItf mNetworkTestObserver;
	private final int mMaxApCacheSize;
	private final WfConnPicker mConnPicker;
	private TUserPolicy mUserPolicy;
	private TConnMode mConnMode;
	/**
	 * The only access point whose connected flag SetConnectedAp sets; null when Wi-Fi is not
	 * associated.
	 */
	private AccessPoint mConnectedAp;
	/**
	 * True only after a successful DHCP result; association, failed DHCP and disconnection clear
	 * it.
	 */
	private boolean mWifiIpConnection;
	/**
	 * Reported through GetInvalidRssiThreshold; Integer.MIN_VALUE until SetInvalidRssiParams is
	 * called.
	 */
	private int mInvalidRssiThreshold = Integer.MIN_VALUE;
	/** The suggested spot the user was last shown, until the user answers. */
	private AccessPoint mSpocShown;
	/** Networks the user turned down as suggested spots: No for good, Later while still in range. */
	private final HashSet<Ssid> mSpocNo = new HashSet<Ssid>();
	private final HashSet<Ssid> mSpocLater = new HashSet<Ssid>();

	public static ApMgr Create(AccessPointPreferencer preferencer, CommunityCacheMgr commCache, ApMgrObserverItf observer,
			WfNetworkTestObserverItf networkTestObserver, int maxApCacheSize, TUserPolicy userPolicy, TConnMode connMode)
	{
		return new ApMgr(preferencer, commCache, observer, networkTestObserver, maxApCacheSize, userPolicy, connMode);
	}

	private ApMgr(AccessPointPreferencer preferencer, CommunityCacheMgr commCache, ApMgrObserverItf observer,
			WfNetworkTestObserverItf networkTestObserver, int maxApCacheSize, TUserPolicy userPolicy, TConnMode connMode)
	{
		mPreferencer = preferencer;
		mCommCache = commCache;
		mObserver = observer;
		mNetworkTestObserver = networkTestObserver;
		mMaxApCacheSize = maxApCacheSize;
		mUserPolicy = userPolicy;
		mConnMode = connMode;
		// The picker gets this manager and calls back into it, for example SortedInScan,
		// IsKnownSpot and IsSpotTurnedDown.
		mConnPicker = new WfConnPicker(this);
	}

	WfConnPicker GetConnPicker()
	{
		return mConnPicker;
	}

	// =========================================
	// Scans and the access point table
	// =========================================

	@Override
	public ArrayList<WfNetworkItf> PrioritizeNetworks(ArrayList<BeaconItf> beacons, WfCellItf cell) throws WfException
	{
		ArrayList<AccessPoint> sorted;
		synchronized (this)
		{
			// One timestamp for the whole scan, so every access point in it gets the same
			// LastSeen.
			long now = System.currentTimeMillis();
			// Cleared first, so after the loop only access points in this list of beacons count as
			// in scan.
			for (AccessPoint ap : mAccessPoints.values())
				ap.SetInScan(false);
			for (BeaconItf beacon : beacons)
			{
				// A BSSID seen before keeps its object, and with it its category, connection flag
				// and test result, across scans.
				AccessPoint ap = mAccessPoints.get(beacon.GetBssid());
				if (ap == null)
				{
					ap = new AccessPoint(beacon);
					mAccessPoints.put(beacon.GetBssid(), ap);
				}
				ap.Update(beacon, now);
				// Preference, OPN data and quality are reloaded on every scan, so the quality
				// follows the new RSSI.
				LoadApData(ap);
			}
			// Pruning runs after the update, so access points in this scan always have InScan true
			// and are kept.
			DropOldAccessPoints(now);
			sorted = SortedInScan();
			HashSet<Ssid> inScan = new HashSet<Ssid>();
			for (AccessPoint ap : sorted)
				inScan.add(ap.GetSsid());
			// Later answers last only while their SSID stays in scan; once it drops out, the spot
			// may be suggested again when it returns.
			mSpocLater.retainAll(inScan);
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Scan of " + beacons.size() + " beacons: " + sorted);
		// The observer and the picker are called after the lock is released.
		NotifyChange();
		return new ArrayList<WfNetworkItf>(sorted);
	}

	/**
	 * The user's preference and affinity, the OPN data and the quality of one access point.
	 */
	private void LoadApData(AccessPoint ap)
	{
		WfSpotPreferenceItf pref = mPreferencer.GetSpotPreference(ap);
		// With no saved spot preference, both the preference and the affinity fall back to none.
		ap.SetUserPreference(pref == null ? TUserPreference.UPRF_NONE : pref.GetUserPreference());
		ap.SetAffinity(pref == null ? TAffinity.APA_NONE : pref.GetAffinity());
		// Runs after the saved values are set, so the preferencer gets the last word on the
		// preference.
		mPreferencer.RefreshUserPreferenceByAp(ap);
		WfOpnRecord opnRecord = mCommCache.GetOpnFileMgr().GetWifiRecord((AccessPointItf) ap);
		ap.SetOpnDetails(opnRecord == null ? null : mCommCache.OpnRecordToWifiObject(opnRecord, null));
		ap.SetQuality(ComputeQuality(ap));
	}

	/**
	 * Quality of an access point: its history grade from the quality cache (the Wi-Fi default
	 * when the cache has no record of it) plus its signal score, weighted by the factor of its
	 * kind (OPN, public = open, private = secured) and the Wi-Fi factor.
	 */
	private int ComputeQuality(AccessPoint ap)
	{
		// Looked up by BSSID, so an access point without a BSSID takes the Wi-Fi default history
		// grade.
		WfQualityCacheRecord record = mCommCache.GetQualityCacheMgr().GetFromCache(ap.GetBssid());
		int history = (record != null) ? record.GetQuality() : WfApQuality.mNetTechQuality.GetDefault(TNetTech.TNT_WiFi);
		int rssiMin = WfApQuality.mWifiRssiMin;
		int rssiMax = WfApQuality.mWifiRssiMax;
		// A missing or inverted configured RSSI range falls back to -100 to -50 dBm; a
		// non-positive score ceiling falls back to 100.
		if (rssiMax <= rssiMin)
		{
			rssiMin = -100;
			rssiMax = -50;
		}
		int rssiScoreMax = (WfApQuality.mWiFiRssiScore > 0) ? WfApQuality.mWiFiRssiScore : 100;
		int rssi = Math.max(rssiMin, Math.min(rssiMax, ap.GetRssi_dBm()));
		// Linear position of the clamped RSSI within the range: with -100 to -50 and a score of
		// 100, -75 dBm gives 50, and -40 dBm clamps to -50 and gives 100.
		float rssiScore = (float) (rssi - rssiMin) * rssiScoreMax / (rssiMax - rssiMin);
		float kindFactor = ap.IsOpn() ? WfApQuality.mOpnOwnFw
				: (ap.GetEncMode() == TEncMode.ENC_NONE ? WfApQuality.mPublicFw : WfApQuality.mPrivateFw);
		// Example: history 40, signal score 50, and both factors 1 give round(90 * 1 * 1) = 90.
		return Math.round((history + rssiScore) * kindFactor * WfApQuality.mWifiF);
	}

	private void DropOldAccessPoints(long now)
	{
		// Nothing is pruned while the table is within its limit; it can still stay above the limit
		// when too few entries qualify.
		if (mAccessPoints.size() <= mMaxApCacheSize)
			return;
		ArrayList<Bssid> old = new ArrayList<Bssid>();
		for (AccessPoint ap : mAccessPoints.values())
		{
			// Only out-of-scan, unconnected entries last seen over ten minutes ago go; an entry
			// added on connection has LastSeen 0, so it qualifies as soon as it is disconnected.
			if (!ap.IsInScan() && !ap.IsConnected() && now - ap.GetLastSeen() > AP_KEEP_MILLIS)
				old.add(ap.GetBssid());
		}
		// Removal happens in a second loop so the values view is not changed while it is being
		// iterated.
		for (Bssid bssid : old)
			mAccessPoints.remove(bssid);
	}

	/**
	 * The access points of the last scan, best quality first.
	 */
	synchronized ArrayList<AccessPoint> SortedInScan()
	{
		ArrayList<AccessPoint> list = new ArrayList<AccessPoint>();
		for (AccessPoint ap : mAccessPoints.values())
		{
			if (ap.IsInScan())
				list.add(ap);
		}
		Collections.sort(list, new Comparator<AccessPoint>()
		{
			@Override
			public int compare(AccessPoint a, AccessPoint b)
			{
				// Higher quality first, and between equal qualities the stronger RSSI first, so
				// -60 dBm comes before -70 dBm.
				if (a.GetQuality() != b.GetQuality())
					return b.GetQuality() - a.GetQuality();
				return b.GetRssi_dBm() - a.GetRssi_dBm();
			}
		});
		return list;
	}

	/**
	 * A frequently seen network: the community's quality cache holds a record of it.
	 */
	boolean IsKnownSpot(AccessPoint ap)
	{
		return mCommCache.GetQualityCacheMgr().GetFromCache(ap.GetBssid()) != null;
	}

	synchronized boolean IsSpotTurnedDown(AccessPoint ap)
	{
		// Either answer blocks the SSID: No until the manager is recreated, Later until the SSID
		// leaves the scan.
		return mSpocNo.contains(ap.GetSsid()) || mSpocLater.contains(ap.GetSsid());
	}

	int GetInvalidRssiThreshold()
	{
		return mInvalidRssiThreshold;
	}

	/**
	 * Tells the observer that the table changed, with the connection the picker chooses now.
	 */
	private void NotifyChange()
	{
		// Called outside this object's lock by every caller here; Pick itself reads the table
		// through synchronized methods.
		mObserver.ApMgr_OnChange(mConnPicker.Pick());
	}

	@Override
	public synchronized ArrayList<AccessPointItf> GetAccessPoints()
	{
		return new ArrayList<AccessPointItf>(SortedInScan());
	}

	@Override
	public synchronized ArrayList<AccessPointItf> GetAllAccessPointsForDebugOnly()
	{
		return new ArrayList<AccessPointItf>(mAccessPoints.values());
	}

	@Override
	public ArrayList<AccessPointItf> GetAccessPointsIncludingShadowed()
	{
		return GetAllAccessPointsForDebugOnly();
	}

	@Override
	public WfWiFiAvailabilityItf WiFiAvailability()
	{
		return mConnPicker;
	}

	@Override
	public AccessPointInternalItf CastToInternal(AccessPointItf ap)
	{
		return (AccessPointInternalItf) ap;
	}

	@Override
	public synchronized AccessPointItf GetAccessPointByBssid(Bssid bssid)
	{
		return mAccessPoints.get(bssid);
	}

	@Override
	public synchronized AccessPointItf GetAccessPointOf(TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		AccessPoint best = null;
		for (AccessPoint ap : mAccessPoints.values())
		{
			// Same SSID group and mode, as MltplSsidKey.SameGroup decides. An in-scan match beats
			// an out-of-scan one, and between equals the stronger RSSI wins. So an in-scan -80 dBm
			// entry beats an out-of-scan -50 dBm one.
			if (MltplSsidKey.SameGroup(ssid, encMode, beaconType, ap.GetSsid(), ap.GetEncMode(), ap.GetBeaconType())
					&& (best == null || (ap.IsInScan() != best.IsInScan() ? ap.IsInScan() : ap.GetRssi_dBm() > best.GetRssi_dBm())))
				best = ap;
		}
		return best;
	}

	@Override
	public boolean IsSeen(TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		AccessPointItf ap = GetAccessPointOf(beaconType, ssid, encMode);
		// True only when the best match of the group is in scan, and that is one whenever any
		// match is.
		return ap != null && ((AccessPoint) ap).IsInScan();
	}

	@Override
	public Bssid GetBssidOf(TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		AccessPointItf ap = GetAccessPointOf(beaconType, ssid, encMode);
		return ap == null ? null : ap.GetBssid();
	}

	@Override
	public synchronized boolean AtLeastOneInfrastructureAccessPointSeen()
	{
		for (AccessPoint ap : mAccessPoints.values())
		{
			if (ap.IsInScan() && ap.GetBeaconType() == TBeaconType.BCT_INFRASTRUCTURE)
				return true;
		}
		return false;
	}

	@Override
	public boolean IsAnyAccessPointInScan()
	{
		// Builds and sorts the whole in-scan list just to test whether it is empty.
		return !SortedInScan().isEmpty();
	}

	@Override
	public synchronized Bssid StrongestBssid()
	{
		AccessPoint strongest = null;
		for (AccessPoint ap : mAccessPoints.values())
		{
			// Ties keep the first one met in HashMap order, so the choice between equal RSSIs is
			// not fixed.
			if (ap.IsInScan() && (strongest == null || ap.GetRssi_dBm() > strongest.GetRssi_dBm()))
				strongest = ap;
		}
		return strongest == null ? null : strongest.GetBssid();
	}

	@Override
	public synchronized boolean IsBssidInScan(Bssid bssid)
	{
		AccessPoint ap = mAccessPoints.get(bssid);
		return ap != null && ap.IsInScan();
	}

	@Override
	public WfWifiPlaceItf NetworkInfo(Bssid bssid, Ssid ssid)
	{
		AccessPointItf ap = GetAccessPointByBssid(bssid);
		// The SSID must also match the stored one, so a BSSID seen under another SSID gives null.
		if (ap == null || !ap.GetSsid().equals(ssid))
			return null;
		return (AccessPoint) ap;
	}

	@Override
	public synchronized void NotifyRssiChanged(long ssidHashKey, int rssi)
	{
		for (AccessPoint ap : mAccessPoints.values())
		{
			// Compares against each entry's GetId, the BSSID as a long, so BSSID-less entries
			// match only a key of 0.
			if (ap.GetId() == ssidHashKey)
				ap.SetRssi(rssi);
		}
	}

	@Override
	public void SetInvalidRssiParams(int rssiThreshold, long minDuration)
	{
		mInvalidRssiThreshold = rssiThreshold;
	}

	@Override
	public float GetQualityDeNormalizationFactor()
	{
		// Ratio of the original to the weighted maximum quality, for example 100 / 50 = 2, and 1
		// when the weighted maximum is not positive.
		return (WfApQuality.mMaxQw > 0) ? (float) WfApQuality.mOrigMaxQ / WfApQuality.mMaxQw : 1f;
	}

	@Override
	public long GetCurrentCnr()
	{
		return CoreFactoryImpl.GetCnc();
	}

	// =========================================
	// The connection
	// =========================================

	@Override
	public synchronized boolean InitiatingWifiConnection(BeaconItf beacon)
	{
		// Reports only whether the beacon's BSSID is already in the table; it changes nothing.
		return mAccessPoints.containsKey(beacon.GetBssid());
	}

	@Override
	public boolean SetAssociateResult(BeaconItf beacon, boolean associateSuccess)
	{
		synchronized (this)
		{
			// A null beacon gives false; an unknown BSSID is added out of scan rather than
			// rejected.
			AccessPoint ap = GetOrAdd(beacon);
			if (ap == null)
				return false;
			// A failed association leaves nothing connected. IP connectivity waits for the DHCP
			// result either way.
			SetConnectedAp(associateSuccess ? ap : null);
			mWifiIpConnection = false;
		}
		return true;
	}

	@Override
	public boolean SetDhcpResult(BeaconItf beacon, boolean dhcpSuccess, Traffic rx, Traffic tx)
	{
		synchronized (this)
		{
			AccessPoint ap = GetOrAdd(beacon);
			if (ap == null)
				return false;
			// The access point is marked connected even when DHCP failed; only the IP flag tells
			// the two cases apart.
			SetConnectedAp(ap);
			mWifiIpConnection = dhcpSuccess;
			// Each DHCP result restarts the internet test state, so an earlier captive or internet
			// result does not carry over.
			ap.SetServiceResult(TServiceDetectorResult.WF_SERVICE_NOT_TESTED, false);
		}
		// The core is told of the Wi-Fi change after the lock is released, with success equal to
		// the DHCP result.
		CoreFactoryImpl.OnConnectionChange(TConnType.CNT_WIFI, dhcpSuccess);
		return true;
	}

	@Override
	public void SetWiFiDisconnected()
	{
		boolean wasConnected;
		synchronized (this)
		{
			// Recorded before clearing, so a second disconnect in a row does not notify the core
			// again.
			wasConnected = mConnectedAp != null;
			SetConnectedAp(null);
			mWifiIpConnection = false;
		}
		if (wasConnected)
			CoreFactoryImpl.OnConnectionChange(TConnType.CNT_WIFI, false);
	}

	/**
	 * The access point of the beacon; one the table does not hold yet (connected before any scan
	 * saw it) is added, out of scan.
	 */
	private AccessPoint GetOrAdd(BeaconItf beacon)
	{
		if (beacon == null)
			return null;
		AccessPoint ap = mAccessPoints.get(beacon.GetBssid());
		if (ap == null)
		{
			ap = new AccessPoint(beacon);
			// The constructor sets InScan true, so the entry must be taken out of scan; otherwise
			// it would count as scanned until the next scan.
			ap.SetInScan(false);
			LoadApData(ap);
			mAccessPoints.put(beacon.GetBssid(), ap);
		}
		return ap;
	}

	private void SetConnectedAp(AccessPoint ap)
	{
		// Clears the previous flag first, so the table never holds two access points marked
		// connected through this method.
		if (mConnectedAp != null)
			mConnectedAp.SetConnected(false);
		mConnectedAp = ap;
		if (ap != null)
			ap.SetConnected(true);
	}

	@Override
	public synchronized AccessPointItf GetConnectedAccessPoint()
	{
		return mConnectedAp;
	}

	@Override
	public synchronized boolean HasWiFiIpConnection()
	{
		return mConnectedAp != null && mWifiIpConnection;
	}

	@Override
	public synchronized boolean IsConnectedToAdHoc()
	{
		return mConnectedAp != null && mConnectedAp.GetBeaconType() == TBeaconType.BCT_ADHOC;
	}

	@Override
	public boolean HasBetterConnectionOptions()
	{
		AccessPointItf connected = GetConnectedAccessPoint();
		com.bratenor.core.ConnPickerItemItf next = mConnPicker.Pick();
		// Compares object identity: any pick other than the connected access point, even one with
		// equal quality, counts as better.
		return next != null && next.GetAccessPoint() != connected;
	}

	@Override
	public boolean ForceLogin()
	{
		CoreFactoryImpl.GetServiceDetector().OnForceLogin();
		return true;
	}

	// =========================================
	// The internet test of the connection
	// =========================================

	@Override
	public void ServiceDetector_OnDetectionStarted()
	{
		AccessPointItf ap = GetConnectedAccessPoint();
		if (ap != null)
			mNetworkTestObserver.NetworkTest_OnStart(ap);
	}

	/**
	 * The result belongs to the connected access point. Without internet, the observer is told to
	 * leave it, and the picker no longer offers it. A WISPr login that rejected the credentials of
	 * the network's OPN realm marks them wrong. A test that ends after its core was destroyed
	 * tells nobody.
	 */
	@Override
	public void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int counter,
			WfOpnConnectNotificationParamsItf params)
	{
		AccessPoint ap;
		synchronized (this)
		{
			ap = mConnectedAp;
			// Drops results that arrive with nothing connected, or after the core factory's AP
			// manager is no longer this instance.
			if (ap == null || CoreFactoryImpl.GetApMgrImpl() != this)
				return;
			ap.SetServiceResult(result, isCaptive);
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Internet test of " + ap + ": " + WfTypeStr.TServiceDetectorResult_(result));
		// Runs after the lock is released, because RealmOf and the realm manager are external
		// calls.
		if (result == TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED)
			SetWrongCredentials(ap);
		mNetworkTestObserver.NetworkTest_OnResult(ap, result, isCaptive);
		if (result == TServiceDetectorResult.WF_SERVICE_NO_INTERNET)
			mObserver.ApMgr_ShouldDisconnectFromSpot();
	}

	private void SetWrongCredentials(AccessPointItf ap)
	{
		// No OPN record, or no realm listing it, means there are no credentials to mark.
		WfOpnRealmItf realm = RealmOf(ap);
		if (realm == null)
			return;
		try
		{
			((WfOpnRealmLoginObserverItf) CoreFactoryImpl.GetOpnRealmMgr()).OpnRealmLogin_OnWrongCredentials(realm.GetId(), true);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "Failed to mark the credentials of realm " + realm.GetId() + " wrong: " + e);
		}
	}

	@Override
	public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType type, String domain, String userParam)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Captive login of " + GetConnectedAccessPoint() + ": " + type + ", domain=" + domain + ", user field=" + userParam);
	}

	@Override
	public void ServiceDetector_MeasuredWisprDetails(String login2WefiUrl, String location, String loginUrl,
			String cancelUrl, TWisprProxyValues proxy, String logOffUrl)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "WISPr gateway of " + GetConnectedAccessPoint() + " at " + login2WefiUrl + ": location=" + location
					+ ", login=" + loginUrl + ", abort=" + cancelUrl + ", " + proxy + ", logoff=" + logOffUrl);
	}

	@Override
	public boolean SetVerifiedForTestsOnly(Bssid bssid, boolean set)
	{
		// Turning the flag on sets internet, and turning it off restores not tested; false when
		// the BSSID is not in the table.
		return SetServiceResult(bssid, set ? TServiceDetectorResult.WF_SERVICE_INTERNET : TServiceDetectorResult.WF_SERVICE_NOT_TESTED, false);
	}

	@Override
	public boolean SetCaptiveForTestsOnly(Bssid bssid, boolean set)
	{
		return SetServiceResult(bssid, set ? TServiceDetectorResult.WF_SERVICE_CAPTIVE : TServiceDetectorResult.WF_SERVICE_NOT_TESTED, set);
	}

	private synchronized boolean SetServiceResult(Bssid bssid, TServiceDetectorResult result, boolean isCaptive)
	{
		AccessPoint ap = mAccessPoints.get(bssid);
		if (ap == null)
			return false;
		ap.SetServiceResult(result, isCaptive);
		return true;
	}

	// WfCurrentConnectionsStatusItf

	@Override
	public boolean GetHasWiFiIpConnection()
	{
		return HasWiFiIpConnection();
	}

	@Override
	public boolean GetIsCellConnected()
	{
		return CoreFactoryImpl.GetCellMgr().IsCellConnected();
	}

	@Override
	public TConnMode GetConnMode()
	{
		return mConnMode;
	}

	void SetConnMode(TConnMode connMode)
	{
		mConnMode = connMode;
	}

	@Override
	public TConnType GetMainConnection()
	{
		if (HasWiFiIpConnection())
			return TConnType.CNT_WIFI;
		// Wi-Fi counts as the main connection only with an IP address; otherwise cellular, then
		// none.
		return GetIsCellConnected() ? TConnType.CNT_CELL : TConnType.CNT_NONE;
	}

	// WfCaptiveConnectDataSupplierItf: the captive login uses the credentials the user saved for
	// the connected network's OPN realm

	@Override
	public String GetSsidString()
	{
		AccessPointItf ap = GetConnectedAccessPoint();
		// Null when no access point is connected.
		return ap == null ? null : ap.GetSsid().toString();
	}

	@Override
	public String GetUserName()
	{
		WfOpnRealmItf realm = RealmOf(GetConnectedAccessPoint());
		// Null unless the connected access point's OPN record belongs to a realm that holds
		// credentials.
		return (realm == null || !realm.HasCredentials()) ? null : realm.GetCredentials().GetUserName();
	}

	@Override
	public String GetPassword()
	{
		WfOpnRealmItf realm = RealmOf(GetConnectedAccessPoint());
		return (realm == null || !realm.HasCredentials()) ? null : realm.GetCredentials().GetPassword();
	}

	private static WfOpnRealmItf RealmOf(AccessPointItf ap)
	{
		return (ap == null) ? null : RealmOf(ap.GetOpnDetails());
	}

	/**
	 * The OPN realm whose networks hold the OPN record (by its canonical name), or null.
	 */
	public static WfOpnRealmItf RealmOf(WfOpnWifiItf opn)
	{
		WfOpnRealmMgrItf realms = CoreFactoryImpl.GetOpnRealmMgr();
		// A null OPN value is not an instance of WfOpnRecord, so it also gives null here, as does
		// a missing realm manager.
		if (!(opn instanceof WfOpnRecord) || realms == null)
			return null;
		String name = ((WfOpnRecord) opn).GetCanonicalName();
		// Linear search over every realm's networks. The first realm listing the same canonical
		// name wins, so a name shared by two realms resolves to the one listed first.
		for (WfOpnRealmItf realm : realms.GetRealms())
		{
			for (WfOpnWifiItf wifi : realms.GetOpnWifisForRealmId(realm.GetId()))
			{
				if (((WfOpnRecord) wifi).GetCanonicalName().equals(name))
					return realm;
			}
		}
		return null;
	}

	// =========================================
	// User settings
	// =========================================

	@Override
	public ArrayList<WfSpotPreferenceItf> GetAllPreferences()
	{
		return mPreferencer.GetAllPreferences();
	}

	@Override
	public boolean SetUserPreference(Bssid bssid, TUserPreference preference)
	{
		// Works only for a BSSID in the table, and then applies to the whole SSID and encryption
		// group, not just this access point.
		AccessPointItf ap = GetAccessPointByBssid(bssid);
		if (ap == null)
			return false;
		SetUserPreference(ap.GetSsid(), ap.GetEncMode(), preference);
		return true;
	}

	/**
	 * Sets the preference of every access point of the SSID group, also when none is in range,
	 * and tells the observer.
	 */
	@Override
	public void SetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference preference)
	{
		synchronized (this)
		{
			AccessPoint target = null;
			for (AccessPoint ap : mAccessPoints.values())
			{
				// Encryption modes match by WfCoreType.EncModeGroup, not exactly. The first match
				// in HashMap order becomes the target.
				if (ap.GetSsid().equals(ssid) && WfCoreType.EncModeGroup(ap.GetEncMode()) == WfCoreType.EncModeGroup(encMode))
				{
					if (target == null)
						target = ap;
				}
			}
			// With no access point of the group in the table, a BSSID-less one carries the
			// preference to the preferencer; it is never added to the table.
			AccessPoint ap = (target != null) ? target : new AccessPoint(ssid, encMode);
			mPreferencer.SetUserPreferenceByAp(ap, preference);
			for (AccessPoint other : mAccessPoints.values())
			{
				if (other.GetSsid().equals(ssid) && WfCoreType.EncModeGroup(other.GetEncMode()) == WfCoreType.EncModeGroup(encMode))
					other.SetUserPreference(ap.GetUserPreference());
			}
		}
		NotifyChange();
	}

	@Override
	public WfSpotPreferenceItf GetPreference(Ssid ssid, TEncMode encMode)
	{
		for (WfSpotPreferenceItf pref : mPreferencer.GetAllPreferences())
		{
			// First saved preference with this SSID and encryption group, in the preferencer's
			// order.
			if (ssid.equals(pref.GetSsid()) && WfCoreType.EncModeGroup(pref.GetEncMode()) == WfCoreType.EncModeGroup(encMode))
				return pref;
		}
		return null;
	}

	@Override
	public boolean SetAffinity(Bssid bssid, TAffinity affinity)
	{
		AccessPoint ap;
		synchronized (this)
		{
			ap = mAccessPoints.get(bssid);
			if (ap == null)
				return false;
			// The preferencer stores the affinity and the in-memory entry gets it at once, without
			// waiting for the next scan to reload it.
			mPreferencer.SetAffinity(ap, affinity);
			ap.SetAffinity(affinity);
		}
		NotifyChange();
		return true;
	}

	@Override
	public boolean WasHomeAffinityDefined()
	{
		return mPreferencer.WasHomeAffinityDefined();
	}

	@Override
	public synchronized boolean SetUgmCategory(Bssid bssid, TCategory category)
	{
		AccessPoint ap = mAccessPoints.get(bssid);
		if (ap == null)
			return false;
		// Kept only in memory: the entry keeps it while it stays in the table, and LoadApData does
		// not reset it.
		ap.SetCategory(category);
		return true;
	}

	@Override
	public synchronized boolean SetProfileStatus(Bssid bssid, TProfileStatus status)
	{
		AccessPoint ap = mAccessPoints.get(bssid);
		if (ap == null)
			return false;
		ap.SetProfileStatus(status);
		return true;
	}

	/**
	 * The device's profile of the SSID was removed: none of its access points has one now.
	 */
	@Override
	public synchronized void ProfileRemoved(Ssid ssid)
	{
		for (AccessPoint ap : mAccessPoints.values())
		{
			// Matches on SSID alone, whatever the encryption mode.
			if (ap.GetSsid().equals(ssid))
				ap.SetProfileStatus(TProfileStatus.PFS_NO_PROFILE);
		}
	}

	@Override
	public boolean SetNonPublicDisclaimerResponse(Bssid bssid, boolean response)
	{
		// The answer is not stored; the result only tells whether the BSSID is in the table.
		return GetAccessPointByBssid(bssid) != null;
	}

	@Override
	public boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean response)
	{
		return GetAccessPointByBssid(bssid) != null;
	}

	@Override
	public boolean SetDegradedService(Bssid bssid, boolean degraded)
	{
		return GetAccessPointByBssid(bssid) != null;
	}

	@Override
	public boolean SetPremiumCredentials(String userName, String password, String domain)
	{
		return false;
	}

	@Override
	public synchronized TUserPolicy GetUserPolicy()
	{
		return mUserPolicy;
	}

	@Override
	public void SetUserPolicy(TUserPolicy userPolicy)
	{
		synchronized (this)
		{
			// Setting the same policy again is skipped, so the community cache sees only real
			// changes.
			if (userPolicy == mUserPolicy)
				return;
			mUserPolicy = userPolicy;
		}
		// The community cache is told after the lock is released.
		mCommCache.SetUserPolicy(userPolicy);
	}

	/**
	 * New credentials may make an OPN access point usable: the picker chooses again, and the
	 * detector tests the connected network anew when they are its realm's.
	 */
	@Override
	public void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf realm)
	{
		// Every realm change lets the picker choose again. A retest is asked for only when the
		// realm is the connected access point's, compared by id.
		NotifyChange();
		WfOpnRealmItf connected = RealmOf(GetConnectedAccessPoint());
		if (connected != null && connected.GetId().equals(realm.GetId()))
			CoreFactoryImpl.GetServiceDetector().ConnectionChange_OnCredentialsChanged();
	}

	@Override
	public String GetGroups()
	{
		// Read from the runtime configuration; empty when no group is set.
		return CoreFactoryImpl.GetConfig().GetString("/wefi/runtime/group", "id", "");
	}

	// =========================================
	// Server answers, notifications, SPOC, FindWiFi
	// =========================================

	@Override
	public void OnConnectResponse(TConnType connType, long maxConnCounter, AddressRes address, PublicInfoRes prInfo,
			LocationRes locationRes, String groupName)
	{
	}

	@Override
	public void HandleTopologyResponse(ArrayList<ApRes> resList) throws WfException
	{
	}

	@Override
	public void OnWakeupFromHibernation()
	{
	}

	@Override
	public void OnNotificationCleared()
	{
	}

	@Override
	public void SpocDisplayed()
	{
		// The picker is asked outside the lock; null here leaves no offer, so a later click is
		// ignored.
		AccessPoint spot = (AccessPoint) mConnPicker.SuggestedSpot();
		synchronized (this)
		{
			mSpocShown = spot;
		}
	}

	/**
	 * Yes: the observer connects to the spot the user was shown. No: its network is not suggested
	 * again; Later: not until it has left the scan and come back. Both end the offer, and the
	 * observer hears of the change.
	 */
	@Override
	public void SpocClicked(TSpocButton btnId)
	{
		AccessPoint shown;
		synchronized (this)
		{
			shown = mSpocShown;
			// Cleared before the button is handled, so a second click without a new display does
			// nothing.
			mSpocShown = null;
			if (shown == null)
				return;
			if (btnId == TSpocButton.NO)
				mSpocNo.add(shown.GetSsid());
			else if (btnId == TSpocButton.LATER)
				mSpocLater.add(shown.GetSsid());
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "SPOC " + btnId + " for " + shown);
		if (btnId == TSpocButton.YES)
			mObserver.ApMgr_OnChange(new WfConnPicker.Item(shown));
		else
			NotifyChange();
	}

	@Override
	public void FindWifi(String locationSearch, String street, String city, String state, String postcode,
			TCategory spotCategory, boolean includeUnclassified, TLocationType locationType, boolean useMyLocation,
			WfVicinity locationPos, int maxResults, boolean puTogether, boolean showHidden, ArrayList<WfStringAdapter> onlySsid,
			TOrderBy orderBy, Long sinceTime, Long snoozeTime, WfFindWifiResultReceiverItf resultReceiver,
			ArrayList<WfStringAdapter> snoozeLocations, TLanguage language) throws WfFindWifiException, Exception
	{
		throw new WfFindWifiException("No FindWiFi files");
	}

	@Override
	public void FindWifiCount(String locationSearch, String street, String city, String state, String postcode,
			TCategory spotCategory, boolean includeUnclassified, TLocationType locationType, boolean useMyLocation,
			WfVicinity locationPos, int maxResults, boolean puTogether, boolean showHidden, ArrayList<WfStringAdapter> onlySsid,
			TOrderBy orderBy, Long sinceTime, Long snoozeTime, WfFindWifiResultReceiverItf resultReceiver,
			ArrayList<WfStringAdapter> snoozeLocations, TLanguage language) throws WfFindWifiException, Exception
	{
		throw new WfFindWifiException("No FindWiFi files");
	}

	@Override
	public ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly()
	{
		return new ArrayList<WfCacheFileItf>();
	}

	@Override
	public long GetCommCacheFileSystemTimestamp()
	{
		return 0;
	}
}
