/*
 * Holds one access point's state in the AP manager's table: the last beacon's values, the user's
 * settings, OPN data, quality grade, connection flag and internet test result. ApMgr creates it
 * from a beacon or, for a preference set while out of range, from an SSID and encryption mode
 * alone. Afterwards it refreshes the beacon fields through Update and sets the rest through the
 * package-private setters. The class holds no lock of its own, and ApMgr changes it while
 * synchronized on itself.
 */
package com.bratenor.core.impl;

import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;

/**
 * One access point the AP manager knows: what its last beacon said, what the user set for it
 * (preference, affinity, UGM category), its OPN data, its quality grade and what the internet
 * test found on it. One made for an SSID the user set a preference for while out of range has
 * no BSSID.
 */
public class AccessPoint implements AccessPointInternalItf, WfWifiPlaceItf
{
	/**
	 * Final and used as the table key; null only for an access point made from an SSID and
	 * encryption mode.
	 */
	private final Bssid mBssid;
	private Ssid mSsid;
	private TEncMode mEncMode;
	private TBeaconType mBeaconType;
	private TProfileStatus mProfileStatus;
	private int mRssi;
	/**
	 * Set to false for every entry at the start of each scan, and back to true by Update for each
	 * beacon in it.
	 */
	private boolean mInScan;
	/**
	 * Wall-clock milliseconds of the last scan that held this access point; stays 0 until a scan
	 * updates it.
	 */
	private long mLastSeen;
	private TUserPreference mUserPreference = TUserPreference.UPRF_NONE;
	private TAffinity mAffinity = TAffinity.APA_NONE;
	private TCategory mCategory = TCategory.CTG_NONE;
	/**
	 * Null when the community cache holds no OPN record for this access point; IsOpn tests exactly
	 * this.
	 */
	private WfOpnWifiItf mOpnDetails;
	private int mQuality;
	private boolean mConnected;
	private TServiceDetectorResult mServiceResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
	private boolean mCaptive;

	/**
	 * Update runs with time 0, so LastSeen is 0 and InScan true until the next scan's Update
	 * supplies the real time.
	 */
	AccessPoint(BeaconItf beacon)
	{
		mBssid = beacon.GetBssid();
		Update(beacon, 0);
	}

	/**
	 * Infrastructure with no profile, RSSI 0, out of scan and no BSSID, so GetId gives 0.
	 */
	AccessPoint(Ssid ssid, TEncMode encMode)
	{
		mBssid = null;
		mSsid = ssid;
		mEncMode = encMode;
		mBeaconType = TBeaconType.BCT_INFRASTRUCTURE;
		mProfileStatus = TProfileStatus.PFS_NO_PROFILE;
	}

	/**
	 * Takes the values of a new beacon of this access point, seen at the given time.
	 */
	void Update(BeaconItf beacon, long seenTime)
	{
		mSsid = beacon.GetSsid();
		mEncMode = beacon.GetEncMode();
		mBeaconType = beacon.GetBeaconType();
		mProfileStatus = beacon.GetProfileStatus();
		mRssi = beacon.GetRssi_dBm();
		mInScan = true;
		mLastSeen = seenTime;
	}

	@Override
	public Ssid GetSsid()
	{
		return mSsid;
	}

	@Override
	public Bssid GetBssid()
	{
		return mBssid;
	}

	@Override
	public TEncMode GetEncMode()
	{
		return mEncMode;
	}

	@Override
	public int GetRssi_dBm()
	{
		return mRssi;
	}

	void SetRssi(int rssi)
	{
		mRssi = rssi;
	}

	@Override
	public TBeaconType GetBeaconType()
	{
		return mBeaconType;
	}

	@Override
	public TProfileStatus GetProfileStatus()
	{
		return mProfileStatus;
	}

	void SetProfileStatus(TProfileStatus status)
	{
		mProfileStatus = status;
	}

	@Override
	public long GetId()
	{
		// A BSSID-less access point reports 0, so it cannot be matched by a BSSID-derived id.
		return mBssid == null ? 0 : mBssid.ToLong();
	}

	boolean IsInScan()
	{
		return mInScan;
	}

	void SetInScan(boolean inScan)
	{
		mInScan = inScan;
	}

	long GetLastSeen()
	{
		return mLastSeen;
	}

	@Override
	public TUserPreference GetUserPreference()
	{
		return mUserPreference;
	}

	@Override
	public void SetUserPreference(TUserPreference pref)
	{
		mUserPreference = pref;
	}

	@Override
	public TAffinity GetAffinity()
	{
		return mAffinity;
	}

	void SetAffinity(TAffinity affinity)
	{
		mAffinity = affinity;
	}

	@Override
	public TCategory GetCategory()
	{
		return mCategory;
	}

	void SetCategory(TCategory category)
	{
		mCategory = category;
	}

	@Override
	public WfOpnWifiItf GetOpnDetails()
	{
		return mOpnDetails;
	}

	void SetOpnDetails(WfOpnWifiItf opnDetails)
	{
		mOpnDetails = opnDetails;
	}

	@Override
	public boolean IsOpn()
	{
		return mOpnDetails != null;
	}

	@Override
	public int GetQuality()
	{
		return mQuality;
	}

	void SetQuality(int quality)
	{
		mQuality = quality;
	}

	@Override
	public boolean IsConnected()
	{
		return mConnected;
	}

	void SetConnected(boolean connected)
	{
		mConnected = connected;
	}

	@Override
	public boolean IsCaptive()
	{
		return mCaptive;
	}

	@Override
	public TServiceDetectorResult GetServiceResult()
	{
		return mServiceResult;
	}

	void SetServiceResult(TServiceDetectorResult result, boolean isCaptive)
	{
		// Result and captive flag are always replaced together, so a new result clears a captive
		// flag set by an earlier one.
		mServiceResult = result;
		mCaptive = isCaptive;
	}

	@Override
	public String toString()
	{
		// Service result is shown only while connected.
		return mSsid + "/" + mBssid + " " + mEncMode + " rssi=" + mRssi + " q=" + mQuality + " pref=" + mUserPreference
				+ (mConnected ? " connected " + mServiceResult : "");
	}
}
