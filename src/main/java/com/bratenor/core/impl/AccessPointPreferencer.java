/*
 * Keeps the in-memory list of per-access-point user preferences and affinities. The list is loaded
 * once from the preferences configuration and written back in full by Sync after each change.
 * Entries match an AP by SSID plus encryption-mode group, or by BSSID; GetSpotPreference converts
 * a BSSID entry into an SSID entry the first time it matches. Public setters call Do* helpers that
 * report whether anything changed, and persist only then. An entry left with no preference and no
 * affinity is dropped. It also observes two blacklist-duration configuration values and copies
 * them into static fields of WfSpotPreference.
 */
package com.bratenor.core.impl;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPreferencesItf;
import com.bratenor.conf.wrap.WfSpotPreference;
import com.bratenor.conf.wrap.WfSpotPreferenceArrayItf;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class AccessPointPreferencer implements WfConfigObserverItf
{
	private static final String module = "AccessPointPreferencer";
	
	/**
	 * Set during Load and recomputed by SetAffinity whenever an affinity actually changes.
	 */
	boolean mWasHomeAffinityDefined = false;
	/**
	 * Removals swap in a new list, while additions go into the current one. Methods that copy
	 * mList into a local first therefore keep iterating a stable list even if an entry is removed
	 * meanwhile.
	 */
	ArrayList<WfSpotPreferenceItf> mList = null;
	/**
	 * Gives access to the preferences config, which Load reads and Sync rewrites.
	 */
	WfConfigWrapper mConf = null;
	
	/**
	 * Create the AccessPointPreferences.
	 * 
	 * @param  conf - configuration object.
	 * @return the created object.
	 */
	public static AccessPointPreferencer Create(WfConfigItf conf) throws WfException
	{
		AccessPointPreferencer self = new AccessPointPreferencer();
		// Load runs inside Construct, so a WfException raised while reading stored preferences
		// propagates out of Create and no object is returned.
		self.Construct(conf);
		return self;
	}

	/**
	 * Get the user preferences of an AP (found in the configuration, if exists).
	 * An entry stored by BSSID is replaced by one for the AP's SSID.
	 * 
	 * @param ap - the AP
	 * @return the preferences of the AP (found in the configuration, if exists)
	 */
	public WfSpotPreferenceItf GetSpotPreference(AccessPointItf ap)
	{
		Bssid bssid = ap.GetBssid();
		Ssid ssid = ap.GetSsid();
		TEncMode encMode = ap.GetEncMode();
		ArrayList<WfSpotPreferenceItf> list = mList;
		int size = list.size(); 
		// The first entry in list order that matches wins, whether it is keyed by SSID or by
		// BSSID.
		for (int i = 0; i < size; i++)
		{
			WfSpotPreferenceItf itf = list.get(i);
			Bssid prefBssid = itf.GetBssid();
			if (null == prefBssid)
			{
				// Entries without a BSSID are matched on SSID and encryption-mode group, as in
				// IsEqual.
				if (IsEqual(itf, ssid, encMode))
					return itf;
			}
			else
			{
				// A BSSID match is converted through DoReplace into an SSID entry that keeps the
				// same preference, affinity and time. The new entry, not the stored one, is
				// returned, and the config is synced.
				if (prefBssid.equals(bssid))
					return DoReplace(i, ssid, ap.GetEncMode());
			}
		}
		return null;
	}

	/**
	 * Get all AP preferences.
	 * 
	 * @return clone of all AP preferences.
	 */
	public ArrayList<WfSpotPreferenceItf> GetAllPreferences()
	{
		ArrayList<WfSpotPreferenceItf> list = mList;
		int size = list.size();
		ArrayList<WfSpotPreferenceItf> lst = new ArrayList<WfSpotPreferenceItf>(size);
		for (int i = 0; i < size; i++)
		{
			WfSpotPreferenceItf fromList = list.get(i);
			// Returns WfSpotPreference.Clone results rather than the stored entries themselves.
			WfSpotPreference clonePref = WfSpotPreference.Clone(fromList);
			WfSpotPreferenceItf cloneItf = clonePref;
			lst.add(cloneItf);
		}
		return lst;
	}

	/**
	 * Set user preference by AP object.
	 * 
	 * @param ap - the AP object.
	 * @param pref - the user preference.
	 */
	public void SetUserPreferenceByAp(AccessPoint ap, TUserPreference pref)
	{
		Ssid ssid = ap.GetSsid();
		TEncMode encMode = ap.GetEncMode(); 
		boolean isOpn = ap.IsOpn();
		SetUserPreference(ssid, encMode, pref, isOpn, ap);
	}
	
	/**
	 * Refresh the user preference (if exists) to
	 * the current user preference using the AP's Open state.
	 * 
	 * @param ap - the AP.
	 * @return true if the user preference was changed, false otherwise.
	 */
	public boolean RefreshUserPreferenceByAp(AccessPoint ap)
	{
		TUserPreference pref = ap.GetUserPreference();
		boolean isPrefChanged = false;
		ArrayList<WfSpotPreferenceItf> list = mList;

		// Only a blacklist preference is refreshed; for any other preference the list is left
		// untouched and false is returned.
		if (pref == TUserPreference.UPRF_BLACKLIST)
		{
			ArrayList<WfSpotPreferenceItf> removeList = new ArrayList<WfSpotPreferenceItf>();
			Ssid ssid = ap.GetSsid();
			TEncMode encMode = ap.GetEncMode();
			boolean isOpn = ap.IsOpn();
			int size = list.size();
			for (int i = 0; i < size; i++)
			{
				boolean isCurrentPrefChanged = false;
				WfSpotPreferenceItf spotPref = list.get(i);
				if (IsEqual(spotPref, ssid, encMode))
				{
					// The boolean from RefreshUserPreference(isOpn) decides whether this entry
					// counts as changed.
					isCurrentPrefChanged = spotPref.RefreshUserPreference(isOpn);
				}
				if (isCurrentPrefChanged)
				{
					isPrefChanged = true;
					TUserPreference newPref = spotPref.GetUserPreference();
					TAffinity affinity = spotPref.GetAffinity();
					// A refreshed entry left with neither a preference nor an affinity is
					// collected and removed after the loop, not mid-iteration.
					if (newPref == TUserPreference.UPRF_NONE &&
						affinity == TAffinity.APA_NONE)
					{
						removeList.add(spotPref);
					}
					// Keeps the AP's own copy of the preference in step with the refreshed entry.
					ap.SetUserPreference(newPref);
				}
			}
			// Removal and one Sync happen only once all matching entries have been refreshed.
			if (isPrefChanged)
			{
				RemoveFromSpotPrefArray(removeList);
				Sync();
			}
		}
		return isPrefChanged;
	}

	/**
	 * Set the user preference of an AP.
	 * 
	 * @param ssid - the AP SSID.
	 * @param encMode - the AP encryption mode.
	 * @param pref - the AP user preference.
	 * @param isOpn the AP open state.
	 * @param ap the AP object to update with the changes of user preference
	 */
	public void SetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference pref, boolean isOpn, AccessPoint ap)
	{
		boolean changed = DoSetUserPreference(ssid, encMode, pref, isOpn, ap);
		// Persisting only on change avoids rewriting the whole config for no-op calls.
		if (changed)
			Sync();
	}

	/**
	 * Set the affinity of the AP.
	 * 
	 * @param ap the AP.
	 * @param affinity the affinity to set.
	 */
	public void SetAffinity(AccessPointItf ap, TAffinity affinity)
	{
		boolean change = DoSetAffinity(ap, affinity);
		if (change)
		{
			// HOME_OR_FRIEND being set proves the flag at once. Any other value may have cleared
			// the last such entry, so the else branch rescans every entry.
			if (affinity == TAffinity.APA_HOME_OR_FRIEND)
			{
				mWasHomeAffinityDefined = true; //we know it for sure
			}
			else //check if other affinities are defined
			{
				mWasHomeAffinityDefined = false;
				ArrayList<WfSpotPreferenceItf> list = mList;
				int size = list.size(); 
				for (int i = 0; i < size; i++)
				{
					WfSpotPreferenceItf spotPref = list.get(i); 
					if (spotPref.GetAffinity() == TAffinity.APA_HOME_OR_FRIEND)
					{
						mWasHomeAffinityDefined = true;
					}
				}
			}
			Sync();
		}
	}

	/**
	 * Is home affinity defined for any AP?
	 */
	public boolean WasHomeAffinityDefined()
	{
		return mWasHomeAffinityDefined;
	}
	
	private boolean DoSetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference pref, boolean isOpn, AccessPoint ap)
	{
		boolean result;
		
		ArrayList<WfSpotPreferenceItf> list = mList;
		int size = list.size(); 
		for (int i = 0; i < size; i++)
		{
			WfSpotPreferenceItf spotPref = list.get(i); 
			if (IsEqual(spotPref, ssid, encMode))
			{
				// Refreshing first means a preference changed by the refresh counts as a change
				// even when pref equals the value read afterwards.
				boolean isPrefChanged = spotPref.RefreshUserPreference(isOpn);
				TUserPreference oldPref = spotPref.GetUserPreference(); 
				if (isPrefChanged || pref != oldPref)
				{
					TAffinity affinity = spotPref.GetAffinity();
					// With no preference and no affinity left, the entry is taken out of mList.
					// The AP is still updated below, so it ends up with the new value.
					if (pref == TUserPreference.UPRF_NONE &&
						affinity == TAffinity.APA_NONE)
					{
						ArrayList<WfSpotPreferenceItf> removeList = new ArrayList<WfSpotPreferenceItf>();
						removeList.add(spotPref);
						RemoveFromSpotPrefArray(removeList);
					}
						if (pref != oldPref)
						{
							spotPref.SetUserPreference(pref, isOpn);
						}
					TUserPreference newPref = spotPref.GetUserPreference();
					ap.SetUserPreference(newPref);
					return true;
				}
				// The matching entry already holds this preference, so nothing is written.
				return false;
			}
		}
		
		//ok, we have to add a new entry
		if (pref == TUserPreference.UPRF_NONE)
		{
			//we have nothing to add 
			result = false;
		}
		else
		{
			// New entries made here carry no affinity.
			WfSpotPreference prefObj = WfSpotPreference.Create(ssid, pref,  TAffinity.APA_NONE, encMode, isOpn);
			WfSpotPreferenceItf prefItf = prefObj;
			AddSpotPref(prefItf);
			ap.SetUserPreference(pref);
			result = true;
		}
		return result;
	}
	
	private boolean DoSetAffinity(AccessPointItf ap, TAffinity affinity)
	{
		Ssid ssid = ap.GetSsid();
		TEncMode encMode = ap.GetEncMode();
		boolean isOpn = ap.IsOpn();
		
		boolean result;
		ArrayList<WfSpotPreferenceItf> list = mList;
		ArrayList<WfSpotPreferenceItf> removeList = new ArrayList<WfSpotPreferenceItf>();
		int size = list.size(); 
		for (int i = 0; i < size; i++)
		{
			WfSpotPreferenceItf spotPref = list.get(i); 
			if (IsEqual(spotPref, ssid, encMode))
			{
				// An unchanged affinity returns false, so SetAffinity neither recomputes the flag
				// nor syncs.
				if (affinity == spotPref.GetAffinity())
					//nothing to be done
					return false;
				TUserPreference userPref = spotPref.GetUserPreference();
				//no preference and no affinity left: drop the entry
				if (userPref == TUserPreference.UPRF_NONE &&
					affinity == TAffinity.APA_NONE)
				{
					removeList.add(spotPref);
					RemoveFromSpotPrefArray(removeList);
				}
				else
					spotPref.SetAffinity(affinity);
				return true;
			}
		}
		RemoveFromSpotPrefArray(removeList);
		// No entry matched and NONE needs no entry.
		if (TAffinity.APA_NONE == affinity)
		{
			//nothing to add!
			return false;
		}
		//ok, we have to add a new entry
		WfSpotPreference prefObj = WfSpotPreference.Create(ssid, TUserPreference.UPRF_NONE, affinity, encMode, isOpn);
		WfSpotPreferenceItf prefItf = prefObj;
		AddSpotPref(prefItf);
		result = true;
		return result;
	}

	/**
	 * BSSID-keyed entries have no SSID and never match here.
	 */
	private static boolean IsEqual(WfSpotPreferenceItf spotPref, Ssid ssid, TEncMode encMode)
	{
		  Ssid configSsid = spotPref.GetSsid();
		  if (configSsid == null)
			return false;
		  return ((configSsid.equals(ssid)) && SameEncModeGroup(spotPref, encMode));
	}

	private static boolean SameEncModeGroup(WfSpotPreferenceItf spotPref, TEncMode encMode)
	{
	  // Compares groups, not exact modes, so two encryption modes that WfCoreType puts in the same
	  // group count as the same network.
	  int group1 = WfCoreType.EncModeGroup(spotPref.GetEncMode());  
	  int group2 = WfCoreType.EncModeGroup(encMode);
	  return group1 == group2;
	}

	/**
	 * Rewrites the stored array completely. It clears it, then re-adds every entry of mList in
	 * list order, so the config mirrors memory after each call.
	 */
	private void Sync()
	{
		WfPreferencesItf prefs = null;
		WfSpotPreferenceArrayItf confArray = null;
		try
		{
			prefs = mConf.GetPreferencesConfig();
			prefs.Open();
			confArray = prefs.GetOrCreateSpotPreferences();
			confArray.Open();
			confArray.RemoveAll();
			ArrayList<WfSpotPreferenceItf> list = mList;
			int size = list.size(); 
			for (int i = 0; i < size; i++)
			{
				WfSpotPreferenceItf prefObj = list.get(i);
				TUserPreference pref = prefObj.GetUserPreference();
				long prefTime = prefObj.GetUserPreferenceTime();
				Bssid bssid = prefObj.GetBssid();
				// SSID entries store affinity and encryption mode. BSSID entries go through
				// AddSpotPreferenceBc with only BSSID, preference and time.
				if (null == bssid)
				{
					//entry keyed by SSID
					Ssid ssid = prefObj.GetSsid();
					TAffinity affinity = prefObj.GetAffinity();
					TEncMode encMode = prefObj.GetEncMode();
					confArray.AddSpotPreference(ssid, pref, affinity, encMode, prefTime);
				}
				else
					confArray.AddSpotPreferenceBc(bssid, pref, prefTime);
			}
		}
		catch(Exception e)
		{
			// Failures are reported, not thrown, so the in-memory list keeps its change even when
			// writing the config fails.
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Cannot sync user preference", e, e.toString());
		}
		finally
		{
			// Closes the array before the preferences, skipping whichever was never obtained.
			ClosePrefArray(prefs, confArray);
		}
	}

	private void ClosePrefArray(WfPreferencesItf prefs, WfSpotPreferenceArrayItf confArray)
	{
		if (confArray != null)
			confArray.Close();
		if (prefs != null)
			prefs.Close();
	}
	
	private AccessPointPreferencer()
	{
	}

	private void Construct(WfConfigItf conf) throws WfException
	{
		// The list must exist before Load adds entries to it. The observer is registered only
		// after stored preferences are loaded.
		mList = new ArrayList<WfSpotPreferenceItf>();
		mConf = WfConfigWrapper.Create(conf);
		Load();
		ConstructConfigObserver(conf);
	}

	private void Load() throws WfException
	{
		WfPreferencesItf prefs = null;
		WfSpotPreferenceArrayItf confArray = null;
		try
		{
			prefs = mConf.GetPreferencesConfig();
			prefs.Open();
			confArray = prefs.GetOrCreateSpotPreferences();
			confArray.Open();
			// Every stored entry is added as read, including BSSID-keyed ones. The home flag is
			// set if any of them has HOME_OR_FRIEND affinity.
			int size = confArray.Size();
			for (int i = 0; i < size; i++)
			{
				WfSpotPreferenceItf confPref = confArray.GetSpotPreference(i);
				if (confPref.GetAffinity() == TAffinity.APA_HOME_OR_FRIEND)
					mWasHomeAffinityDefined = true;
				AddSpotPref(confPref);
			}
		}
		catch(WfException e)
		{
			throw e;
		}
		finally
		{
			ClosePrefArray(prefs, confArray);
		}
	}

	private WfSpotPreferenceItf DoReplace(int index, Ssid newSsid, TEncMode encMode)
	{
		return Replace(index, newSsid, encMode);
	}

	private WfSpotPreferenceItf Replace(int index, Ssid newSsid, TEncMode encMode)
	{
		ArrayList<WfSpotPreferenceItf> removeList = new ArrayList<WfSpotPreferenceItf>();
		// The old entry is removed by reference and the copy appended at the end of mList. The
		// list order of this preference therefore changes.
		WfSpotPreferenceItf oldEntry = mList.get(index); 
		removeList.add(oldEntry);
		WfSpotPreferenceItf newEntry = CreateSamePrefs(newSsid, encMode, oldEntry);
		this.RemoveFromSpotPrefArray(removeList);
		this.AddSpotPref(newEntry);
		Sync(); //its changed!
		return newEntry;
	}

	private void RemoveFromSpotPrefArray(ArrayList<WfSpotPreferenceItf> removeList)
	{
		// Removal compares by reference (==), so only the exact objects passed are dropped and
		// entries with equal contents stay. The filtered list replaces mList rather than editing
		// it in place.
		synchronized (this)
		{
			ArrayList<WfSpotPreferenceItf> newList = new ArrayList<WfSpotPreferenceItf>();
			int size = mList.size();
			for (int i = 0; i < size; i++)
			{
				WfSpotPreferenceItf item = mList.get(i);
				boolean toRemove = false; 
				int removeSize = removeList.size();
				for (int j = 0; j < removeSize; j++)
				{
					WfSpotPreferenceItf removeItem = removeList.get(j);
					if (item == removeItem)
						toRemove = true;
				}
				if (!toRemove)
					newList.add(item);
			}
			mList = newList;
		}
	}

	private void AddSpotPref(WfSpotPreferenceItf pref)
	{
		//mList must be sync'd!
		synchronized (this)
		{
			mList.add(pref);
		}
	}

	private static WfSpotPreferenceItf CreateSamePrefs(Ssid ssid, TEncMode encMode, WfSpotPreferenceItf orig)
	{
		TUserPreference pref = orig.GetUserPreference();
		TAffinity affinity = orig.GetAffinity();
		long prefTime = orig.GetUserPreferenceTime();
		// Keeps the original preference time, so a timed preference is not restarted by the
		// BSSID-to-SSID conversion.
		WfSpotPreference spotPref = WfSpotPreference.Create(ssid, pref, prefTime, affinity, encMode);
		WfSpotPreferenceItf itf = spotPref;
		return itf;
	}
	
	/////////////////////////
	// configuration treatment
	
	//configuration key
	private String mBlacklistLimitedDurationType;
	private String mBlacklistLimitedDurationSecs; 
	private void ConstructConfigObserver(WfConfigItf conf)
	{
		String blacklistLimitedDurationTypeConfigStr = "blacklist_limited_duration_type"; 
		String blacklistLimitedDurationSecsConfigStr = "blacklist_limited_duration_secs";
		// Builds full paths such as "/wefi/runtime/blacklist/blacklist_limited_duration_type",
		// which notifications are later compared against.
		mBlacklistLimitedDurationType = ConfigFullPath(blacklistLimitedDurationTypeConfigStr);
		mBlacklistLimitedDurationSecs = ConfigFullPath(blacklistLimitedDurationSecsConfigStr);
		try
		{
			//start listening to changes
			conf.AddObserver(mBlacklistLimitedDurationType, this);
			conf.AddObserver(mBlacklistLimitedDurationSecs, this);
		}
		catch (Exception ex)
		{
			// A failed registration is only logged; the current values are still read below.
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "Adding observer to WfConfig failed");
		}

		//read the current values
		int newBlacklistLimitedDurationType = conf.GetInt32(ConfigPath(), blacklistLimitedDurationTypeConfigStr, WfSpotPreference.sBlacklistLimitedDurationType);
		int newBlacklistLimitedDurationSecs = conf.GetInt32(ConfigPath(), blacklistLimitedDurationSecsConfigStr, WfSpotPreference.sBlacklistLimitedDurationSecs);

		SetBlacklistLimitedDurationType(newBlacklistLimitedDurationType);
		SetBlacklistLimitedDurationSecs(newBlacklistLimitedDurationSecs);
	}

	private String ConfigFullPath(String valKey)
	{
		String tree = ConfigPath();
		StringBuilder sb = new StringBuilder(tree);
		// For example "blacklist_limited_duration_secs" becomes
		// "/wefi/runtime/blacklist/blacklist_limited_duration_secs".
		sb.append('/').append(valKey);
		return sb.toString();
	}

		
	private String ConfigPath()
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("blacklist");
		return sb.toString();
	}

	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		HandleConfigValue(fullPath, value);
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath,
			WfConfigValueItf oldValue)
	{
		//removal is ignored
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath,
			WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		HandleConfigValue(fullPath, newValue);
	}

	private void HandleConfigValue(String fullPath, WfConfigValueItf value)
	{
		try
		{
			Integer intVal = value.GetInt32();
			// Unboxing a null Integer throws NullPointerException, which the catch below reports
			// together with the path.
			int val = intVal;
	
			// A path matching neither key is ignored.
			if (fullPath.equals(mBlacklistLimitedDurationType))
			{
				SetBlacklistLimitedDurationType(val);
			}
			else if (fullPath.equals(mBlacklistLimitedDurationSecs))
			{
				SetBlacklistLimitedDurationSecs(val);
			}
		}
		catch (Throwable t)
		{
			// Errors go to a crash report instead of being thrown back to the config notifier.
			StringBuilder sb = new StringBuilder();
			sb.append("fullPath = ").append(fullPath);
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,"Failed to handle configuration value", t, sb.toString());
		}
	}
	
	private void SetBlacklistLimitedDurationType(int newVal)
	{
		// A static field, so the value applies to every WfSpotPreference, not only to entries of
		// this object.
		WfSpotPreference.sBlacklistLimitedDurationType = newVal;
		String valName = "BlacklistLimitedDurationType"; 
		LogParamSetting(valName, newVal);
	}

	private void SetBlacklistLimitedDurationSecs(int newVal)
	{
		WfSpotPreference.sBlacklistLimitedDurationSecs = newVal;
		String valName = "BlacklistLimitedDurationSecs"; 
		LogParamSetting(valName, newVal);
	}
	
	private void LogParamSetting(String name, int newVal)
	{
		// Logged only when the log level is 4 or higher.
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(AccessPointPreferencer.module, new StringBuilder("Set param: ").append(name).append(" = ").append(newVal));
		}
	}
	
}
