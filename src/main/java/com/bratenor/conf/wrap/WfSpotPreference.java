package com.bratenor.conf.wrap;

import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;

/**
 * Holds one user preference for an SSID or, in BC form, for a BSSID, together with the time it was
 * set, so that limited-time blacklists can expire.
 */
public class WfSpotPreference implements WfSpotPreferenceItf
{
//	Blacklist duration type:
//	1 means that a "blacklist" user preference of an open spot is changed to "none" after sBlacklistLimitedDurationSecs.
//	2 means that any "blacklist" user preference is changed to "none" after sBlacklistLimitedDurationSecs.
//	Any other value means that a "blacklist" user preference does not expire.
	public static int			sBlacklistLimitedDurationType = 1;	
	/**
	 * Given in seconds. RefreshUserPreference multiplies it by 1000, so the default 15 * 60
	 * becomes 900000 ms.
	 */
	public static int			sBlacklistLimitedDurationSecs = 15 * 60;		// 15 minutes 


	TUserPreference					mPref;
	Bssid							mBssid;		// non-null only for a BSSID (BC) preference
	Ssid							mSsid;
	TAffinity						mAffinity = TAffinity.APA_NONE;
	TEncMode						mEncMode = TEncMode.ENC_UNKNOWN;

	/**
	 * Taken from the shared time factory. It is reset whenever the preference value changes or a
	 * blacklist expires.
	 */
	long							mPrefCreatedTime;
	
//	Public factory method, for a new SSID preference created now
	public static WfSpotPreference Create(Ssid ssid, TUserPreference pref,
										  TAffinity affinity, TEncMode encMode, boolean isOpn)
	{
		WfSpotPreference self = new WfSpotPreference(ssid, pref, affinity, encMode, isOpn);
		return self;
	}

//	Public factory method, for SSID preference with a known creation time (e.g. loaded from configuration)
	public static WfSpotPreference Create(Ssid ssid, TUserPreference pref, long prefTime,
										  TAffinity affinity, TEncMode encMode)
	{
		WfSpotPreference self = new WfSpotPreference(ssid, pref, prefTime, affinity, encMode);
		return self;
	}

//	Public factory method, for cloning another preference object
	public static WfSpotPreference Clone(WfSpotPreferenceItf other)
	{
		Ssid ssid = other.GetSsid();
		TUserPreference pref = other.GetUserPreference();
		long prefTime = other.GetUserPreferenceTime();
		TAffinity affinity = other.GetAffinity();
		TEncMode encMode = other.GetEncMode();
		
		// The copy is always an SSID preference. A BSSID on other is not carried over, so the
		// copy's mBssid stays null.
		WfSpotPreference self = new WfSpotPreference(ssid, pref, prefTime, affinity, encMode);
		return self;
	}

//	Public factory method, for BC preference, BSSID-only
	public static WfSpotPreference Create(Bssid bssid, TUserPreference pref, long prefTime)
	{
		WfSpotPreference self = new WfSpotPreference(bssid, pref, prefTime);
		return self;
	}

//	Private constructor, for BC BSSID-only preference
	private WfSpotPreference(Bssid bssid, TUserPreference pref, long prefTime)
	{
		// mSsid stays null, and affinity and encryption keep their field defaults, APA_NONE and
		// ENC_UNKNOWN.
		mBssid = bssid;
		mPref  = pref;
		mPrefCreatedTime = prefTime;
	}
	
//	Private constructor, for SSID-only preference (not BC)
	private WfSpotPreference(Ssid ssid, TUserPreference pref, long prefTime,
							 TAffinity affinity, TEncMode encMode)
	{
		mSsid = ssid;
		mPref = pref;
		mPrefCreatedTime = prefTime;
		mAffinity = affinity;
		mEncMode = encMode;
	}

//	Private constructor, for a new SSID preference; the creation time is the current local time
	private WfSpotPreference(Ssid ssid, TUserPreference pref, TAffinity affinity, TEncMode encMode, boolean isOpn)
	{
		mSsid = ssid;
		mPref = pref;
		mPrefCreatedTime = LocalTime();
		mAffinity = affinity;
		mEncMode = encMode;

		// Only this constructor logs. The constructors that take a stored time stay silent.
		LogUserPrefChange(true, isOpn);
	}
	

	@Override
	public Bssid GetBssid() 
	{
		return mBssid;
	}

	@Override
	public Ssid GetSsid() 
	{
		return mSsid;
	}

	/**
	 * Returns true only when a blacklist has expired and been reset to UPRF_NONE. Any other
	 * preference is left unchanged.
	 */
	@Override
	public boolean RefreshUserPreference(boolean isOpn) 
	{
		boolean isCurrentPrefBlacklist = (mPref == TUserPreference.UPRF_BLACKLIST);
		boolean isBlacklistLimitedTime = IsBlacklistLimitedTime(isOpn);

		if (isCurrentPrefBlacklist && isBlacklistLimitedTime)
		{
			long now = LocalTime();
			long blacklistLimitedDurationMillis = sBlacklistLimitedDurationSecs * 1000L;

			// The test is inclusive. With the default, a blacklist set at time T expires on a
			// refresh at T + 900000 or later.
			if (now - mPrefCreatedTime >= blacklistLimitedDurationMillis)
			{
				// The timestamp restarts so that the new UPRF_NONE value carries its own creation
				// time.
				mPrefCreatedTime = now;
				mPref = TUserPreference.UPRF_NONE;
				return LogUserPrefChange(true, isOpn);
			}
		}
		
		return LogUserPrefChange(false, isOpn);
	}

	@Override
	public TUserPreference GetUserPreference() 
	{
		return mPref;
	}

	@Override
	public long GetUserPreferenceTime() 
	{
		return mPrefCreatedTime;
	}

	@Override
	public void	SetUserPreference(TUserPreference pref, boolean isOpn)
	{
		// Setting the same value keeps the old time, so repeating a blacklist does not restart its
		// expiry clock.
		if (pref != mPref)
		{
			mPref = pref;			// preference really changed
			mPrefCreatedTime = LocalTime();

			LogUserPrefChange(true, isOpn);
		}
	}

	private boolean LogUserPrefChange(boolean isChanged, boolean isOpn)
	{
		String changedText = isChanged ? " changed" : " not changed";
		String s = mSsid == null ? "null" : mSsid.toString();

		String userPrefStr = WfTypeStr.TUserPreference_(mPref);
		String timeStr = String.valueOf(mPrefCreatedTime);
	    if (WfLog.mLevel >= 4)
	    	WfLog.Debug("UserPref", new StringBuilder("User preference for SSID ").append(s).append(changedText)
	    							.append(" UserPref=").append(userPrefStr).append(", time=").append(timeStr)
	    							.append(", isOpn=").append(isOpn));
		
		// Returned so that callers can pass the change flag straight through.
		return isChanged;
	}
	
	private boolean IsBlacklistLimitedTime(boolean isOpn)
	{
		boolean isBlacklistLimitedTime = false;

		// Type 2 expires every blacklist, type 1 only those on open spots, and any other value
		// expires none.
		if (sBlacklistLimitedDurationType == 2)
			isBlacklistLimitedTime = true;
		else
			if (sBlacklistLimitedDurationType == 1)
				isBlacklistLimitedTime = isOpn;
			else
				isBlacklistLimitedTime = false;
		
		return isBlacklistLimitedTime;
	}

	@Override
	public TAffinity GetAffinity()
	{
		return mAffinity;
	}

	@Override
	public void SetAffinity(TAffinity affinity)
	{
		mAffinity = affinity;
	}

	@Override
	public TEncMode GetEncMode()
	{
		return mEncMode;
	}

	@Override
	public void SetEncMode(TEncMode encMode)
	{
		mEncMode = encMode;
	}


	private static long LocalTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}

	
}
