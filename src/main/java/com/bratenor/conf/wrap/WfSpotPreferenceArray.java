/*
 * Stores spot preferences as items of a configuration array. Each item is a key holding string
 * fields "ssid" or "bssid", "attr", "affinity" and "enc_mode", plus an int64 "attr_creation_time".
 * Writing turns enum values into config strings through three static lookup lists built by
 * Construct. Reading turns those strings back into enums and builds WfSpotPreference objects in
 * PrefFromKey. Open must be called before any add, get or remove call; otherwise those calls throw
 * WfException. Each call opens its item key and closes it in a finally block.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfSpotPreferenceArray implements WfSpotPreferenceArrayItf
{
//	Static configuration value-to-attributes and attributes-to-configuration value mapping 
	private static ArrayList<WfSpotPrefAttr> mPrefAttrs				= null;		// map
	private static ArrayList<WfAffinityString> mAffinityStrings 	= null;		// map
	private static ArrayList<WfEncModeString> mEncModeStrings		= null;		// map

	private WfConfigArrayItf		mConfigArray;
	
	public static WfSpotPreferenceArray Create(WfConfigArrayItf configArray)
	{
		WfSpotPreferenceArray self = new WfSpotPreferenceArray(configArray);
		// Construct must run before any conversion, because the static lookup methods read the
		// static lists without checking them for null.
		self.Construct();
		return self;
	}

	@Override
	public void AddSpotPreference(Ssid ssid, TUserPreference pref, TAffinity affinity, TEncMode encMode,
								 long prefTime) throws WfException 
	{
		// Fails before any item is created if the array is not open.
		VerifyOpen("Add");

		WfConfigKeyItf prefKey = null;

		try
		{
			// The item is added to the array before its fields are written. A WfException from any
			// later step is rethrown carrying the original exception's text.
			prefKey = mConfigArray.AddItem();
			prefKey.Open();

			// A null ssid throws NullPointerException here, which the catch below does not wrap.
			String ssidStr = ssid.toString();
			prefKey.SetString("ssid", ssidStr);
			// For UPRF_NONE this writes "none", never "home", because "none" is the earlier entry.
			prefKey.SetString("attr", ConfigValue(pref));
			prefKey.SetString("affinity", ConfigValue(affinity));
			prefKey.SetString("enc_mode", ConfigValue(encMode));
			prefKey.SetInt64("attr_creation_time", prefTime);
		}
		catch (WfException e)
		{
			throw new WfException("Failed to add preference: " + e.toString());
		}
		finally
		{
			SafeCloseKey(prefKey);
		}
	}

// BSSID-based (BC) version
	@Override
	public void AddSpotPreferenceBc(Bssid bssid, TUserPreference pref, long prefTime) throws WfException 
	{
		VerifyOpen("Add (BC)");

		// Only UPRF_BLACKLIST has a config string besides UPRF_NONE, so a successful BSSID add
		// always writes "deny". Any other value throws in ConfigValue.
		if (pref == TUserPreference.UPRF_NONE)
			throw new WfException("Cannot add preference \"NONE\"");

		WfConfigKeyItf prefKey = null;

		try
		{
			prefKey = mConfigArray.AddItem();
			prefKey.Open();

			String bssidStr = bssid.toString();			
			// No affinity or encryption fields are written here. PrefFromKey treats any item that
			// has a "bssid" field as a BSSID preference.
			prefKey.SetString("bssid", bssidStr);
			prefKey.SetString("attr", ConfigValue(pref));
			prefKey.SetInt64("attr_creation_time", prefTime);
		}
		catch (WfException e)
		{
			throw new WfException("Failed to add preference: " + e.toString());
		}
		finally
		{
			SafeCloseKey(prefKey);
		}
	}

	@Override
	public void Close() 
	{
		mConfigArray.Close();
	}

	@Override
	public WfSpotPreferenceItf GetSpotPreference(int index) throws WfException
	{
		VerifyOpen("get");

		WfConfigKeyItf prefKey = null;
		WfSpotPreferenceItf pref;

		try
		{
			prefKey = mConfigArray.GetItem(index);
			prefKey.Open();

			// Conversion errors from PrefFromKey propagate unchanged, and the key is still closed
			// by the finally block.
			pref = PrefFromKey(prefKey);
		}
		finally
		{
			SafeCloseKey(prefKey);
		}

		return pref;
	}

	@Override
	public boolean IsOpen()
	{
		return mConfigArray.IsOpen();
	}

	@Override
	public void Open() throws WfException 
	{
		mConfigArray.Open();
	}

	@Override
	public void RemoveAll() throws WfException 
	{
		VerifyOpen("RemoveAll");

		mConfigArray.RemoveAll();
	}

	@Override
	public void RemoveSpotPreference(int index) throws WfException
	{
		VerifyOpen("RemoveSpotPreference");

		mConfigArray.RemoveItem(index);
	}

	@Override
	public int Size()
	{
		return mConfigArray.Size();
	}
	
	private WfSpotPreferenceArray(WfConfigArrayItf configArray)
	{
		mConfigArray = configArray;
	}

	private void Construct()
	{
		// Each list is guarded separately. "home" sits in two lists (preference and affinity)
		// without clashing because each list is searched on its own.
		if (mPrefAttrs == null)			// static members not yet initialized
		{
			mPrefAttrs = new ArrayList<WfSpotPrefAttr>();

			AddPrefAttr(TUserPreference.UPRF_NONE, "none");					// no preference
			// Reading "home" gives UPRF_NONE, but writing UPRF_NONE gives "none", so a stored
			// "home" becomes "none" after it is read and saved again.
			AddPrefAttr(TUserPreference.UPRF_NONE, "home");					// "home" is read as no preference
			AddPrefAttr(TUserPreference.UPRF_BLACKLIST, "deny");			// "blacklist" preference
		}

		if (mAffinityStrings == null)
		{
			mAffinityStrings = new ArrayList<WfAffinityString>();
			
			AddAffinityString(TAffinity.APA_HOME_OR_FRIEND, "home");
			AddAffinityString(TAffinity.APA_WORKPLACE, "work");
			AddAffinityString(TAffinity.APA_NONE, "none");
			AddAffinityString(TAffinity.APA_MY_MOBILE_HOTSPOT, "mobile_hotspot");
			AddAffinityString(TAffinity.APA_LOCAL_OTHER, "other");
		}

		if (mEncModeStrings == null)
		{
			mEncModeStrings = new ArrayList<WfEncModeString>();
			
			AddEncModeString(TEncMode.ENC_NONE, "none");
			AddEncModeString(TEncMode.ENC_WEP, "wep");
			AddEncModeString(TEncMode.ENC_WPA, "wpa");
			AddEncModeString(TEncMode.ENC_WPA2, "wpa2");
			AddEncModeString(TEncMode.ENC_WPA2_ENTERPRISE, "wpa2-enterprise");
			AddEncModeString(TEncMode.ENC_UNKNOWN, "unknown");
		}
	}
	
	private void AddPrefAttr(TUserPreference pref, String configAttr)
	{
		WfSpotPrefAttr item = WfSpotPrefAttr.Create(pref, configAttr);
		mPrefAttrs.add(item);
	}

	private void AddAffinityString(TAffinity affinity, String configValue)
	{
		WfAffinityString item = WfAffinityString.Create(affinity, configValue);
		mAffinityStrings.add(item);
	}
	
	private void AddEncModeString(TEncMode encMode, String configValue)
	{
		WfEncModeString item = WfEncModeString.Create(encMode, configValue);
		mEncModeStrings.add(item);
	}
	
	/**
	 * Linear search by enum identity. It throws for a value with no entry, such as any
	 * TUserPreference other than UPRF_NONE or UPRF_BLACKLIST.
	 */
	private String ConfigValue(TUserPreference pref) throws WfException
	{
		int count = mPrefAttrs.size();

		for (int i = 0; i < count; ++i)
		{
			WfSpotPrefAttr item = mPrefAttrs.get(i);

			if (item.GetPref() == pref)
				return item.GetConfigAttr();
		}

		throw new WfException("UserPreference " + pref + " does not have a configuration value");
	}

	private String ConfigValue(TAffinity affinity) throws WfException
	{
		int count = mAffinityStrings.size();

		for (int i = 0; i < count; ++i)
		{
			WfAffinityString item = mAffinityStrings.get(i);

			if (item.GetAffinity() == affinity)
				return item.GetConfigValue();
		}

		throw new WfException("Affinity " + affinity + " does not have a configuration value");
	}

	private String ConfigValue(TEncMode encMode) throws WfException
	{
		int count = mEncModeStrings.size();

		for (int i = 0; i < count; ++i)
		{
			WfEncModeString item = mEncModeStrings.get(i);

			if (item.GetEncMode() == encMode)
				return item.GetConfigValue();
		}

		throw new WfException("TEncMode " + encMode + " does not have a configuration value");
	}

	/**
	 * Matching is exact and case-sensitive through String.equals; for example, "Deny" throws. The
	 * method is static so that the static PrefFromKey can call it.
	 */
	private static TUserPreference ConfigValue2TUserPreference(String configValue) throws WfException
	{
		int count = mPrefAttrs.size();
		
		for (int i = 0; i < count; ++i)
		{
			WfSpotPrefAttr item = mPrefAttrs.get(i);
			String itemConfigValue = item.GetConfigAttr();

			if (configValue.equals(itemConfigValue))
				return item.GetPref();
		}

		throw new WfException("Unknown user preference attribute: " + configValue);
	}

	private static TAffinity ConfigValue2TAffinity(String configValue) throws WfException
	{
		int count = mAffinityStrings.size();
		
		for (int i = 0; i < count; ++i)
		{
			WfAffinityString item = mAffinityStrings.get(i);
			String itemConfigValue = item.GetConfigValue();

			if (configValue.equals(itemConfigValue))
				return item.GetAffinity();
		}

		throw new WfException("Unknown affinity value: " + configValue);
	}

	private static TEncMode ConfigValue2TEncMode(String configValue) throws WfException
	{
		int count = mEncModeStrings.size();
		
		for (int i = 0; i < count; ++i)
		{
			WfEncModeString item = mEncModeStrings.get(i);
			String itemConfigValue = item.GetConfigValue();

			if (configValue.equals(itemConfigValue))
				return item.GetEncMode();
		}

		throw new WfException("Unknown EncMode value: " + configValue);
	}

	/**
	 * Accepts null because the finally blocks reach here even when AddItem or GetItem threw before
	 * a key existed.
	 */
	private static void SafeCloseKey(WfConfigKeyItf key)
	{
		if (key != null)
			key.Close();
	}


	/**
	 * The who argument only labels the exception message.
	 */
	private void VerifyOpen(String who) throws WfException
	{
		if (!mConfigArray.IsOpen())
		{
			throw new WfException("Verification array is not open (" + who + ")");
		}
	}


	private static WfSpotPreferenceItf PrefFromKey(WfConfigKeyItf prefKey) throws WfException
	{
		WfSpotPreferenceItf prefObj = null;

		String bssidStr = prefKey.GetString("bssid");
		String ssidStr = prefKey.GetString("ssid");
		String attrStr = prefKey.GetString("attr");
		String affinityStr = prefKey.GetString("affinity");
		String encModeStr = prefKey.GetString("enc_mode");
		// A missing creation time becomes -1.
		Long prefTimeObj = prefKey.GetInt64("attr_creation_time");
		long prefTime = -1;
		
		if (prefTimeObj != null)
			prefTime = prefTimeObj.longValue();

		// At least one identifier is needed. If both are present, "bssid" wins and "ssid" is
		// ignored.
		if (bssidStr == null && ssidStr == null)
			throw new WfException("Preference: both bssid and ssid are missing");

		TUserPreference userPref = TUserPreference.UPRF_NONE;

		// A missing "attr" means UPRF_NONE.
		if (attrStr != null)
			userPref = ConfigValue2TUserPreference(attrStr);

		if (bssidStr == null)
		{
			Ssid ssid = Ssid.FromString(ssidStr);
			TAffinity affinity = TAffinity.APA_NONE;

			if (affinityStr != null)
				affinity = ConfigValue2TAffinity(affinityStr);

			TEncMode mode = TEncMode.ENC_UNKNOWN;

			// Affinity is optional, but enc_mode is required for SSID items. For example, a key
			// with only ssid and enc_mode "wpa2" gives UPRF_NONE, APA_NONE, ENC_WPA2 and time -1.
			if (encModeStr == null)
				throw new WfException("Preference for SSID " + ssid.toString() + " has no encryption type");

			TEncMode encMode = ConfigValue2TEncMode(encModeStr);

			prefObj = WfSpotPreference.Create(ssid, userPref, prefTime, affinity, encMode);
		}
		else	// Bssid preference
		{
			Bssid bssid = Bssid.FromString(bssidStr);

			// BSSID preferences keep the field defaults APA_NONE and ENC_UNKNOWN from
			// WfSpotPreference.
			prefObj = WfSpotPreference.Create(bssid, userPref, prefTime);
		}

		return prefObj;
	}
	

}
