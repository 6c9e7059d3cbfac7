package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

// Main module of the WeFi core - represent Access Point Manager
// =============================================================
public interface ApMgrItf extends WfUnknownItf
{
	// =========================================
	// Connection handling
	// =========================================

    // Indicate if there is one or more suitable access points around 
    WfWiFiAvailabilityItf WiFiAvailability ();

    // Prioritize Seen and Valid networks, where cell information is also provided
    ArrayList <WfNetworkItf> PrioritizeNetworks (ArrayList <BeaconItf> beacons, WfCellItf cell) throws WfException;
    
    // Access Points
    ArrayList <AccessPointItf> GetAccessPoints ();

    // Spot preferences
    ArrayList<WfSpotPreferenceItf> GetAllPreferences ();

    // Prepare the core for WiFi connection attempt for the given beacon
    boolean InitiatingWifiConnection (BeaconItf beacon);

    // The WiFi is disconnected.
    void SetWiFiDisconnected ();

    // Tell the core whether that last associated was successful
    boolean SetAssociateResult (BeaconItf beacon, boolean associateSuccess);

    // Notify WeFi core that DHCP was performed by OS
    boolean SetDhcpResult (BeaconItf beacon, boolean dhcpSuccess, Traffic rx, Traffic tx);
	
	// =========================================
	// Data collection support
	// =========================================

    // Get a list of all known Access Points. (Like getAccessPoints, but include APs that are not potentially relevant).
    ArrayList <AccessPointItf> GetAllAccessPointsForDebugOnly ();

    // Notify the core of a wakeup from hibernation
    void OnWakeupFromHibernation ();
    /**
     * Takes no argument and returns nothing, so unlike the boolean setters around it, this call
     * gives the caller no success result.
     */
    void OnNotificationCleared ();

    // Set services degraded. Meaningful only for premium networks.
    boolean SetDegradedService (Bssid bssid, boolean degraded);

    // Set AP affinity.
    boolean SetAffinity (Bssid bssid, TAffinity affinity);

    // Return true if a home affinity was defined
    boolean WasHomeAffinityDefined ();

	// ================================
    // Login and user settings
	// ================================
    // Force CM to login
    boolean ForceLogin ();

    // Set Premium credentials
    boolean SetPremiumCredentials (java.lang.String userName, java.lang.String password, java.lang.String domain);
    
    // Set user preference. Override CM's own selection.
    boolean SetUserPreference (Bssid bssid, TUserPreference preference);

    // Set UGM category. Return false if access point is not found
    boolean SetUgmCategory (Bssid bssid, TCategory category);

    // Set user profile status. Return false if access point is not found   
    boolean SetProfileStatus (Bssid bssid, TProfileStatus status);

    // Set non-public access point disclaimer response
    boolean SetNonPublicDisclaimerResponse (Bssid bssid, boolean response);

    // Set premium disclaimer response
    boolean SetPremiumDisclaimerResponse (Bssid bssid, boolean response);
    
    // Indicate if there is possibility for connecting to a better wifi network than the current
    boolean HasBetterConnectionOptions ();

    // Update RSSI value
    void NotifyRssiChanged (long ssidHashKey, int rssi);

    // Set RSSI theshold and min duration, so network will be considered as invalid
    void SetInvalidRssiParams (int rssiThreshold, long minDuration);
    
    // Quality Engine
    float GetQualityDeNormalizationFactor ();    

    // Set user preference.
    void SetUserPreference (Ssid ssid, TEncMode encMode, TUserPreference preference);

    // Get user preference
    WfSpotPreferenceItf GetPreference (Ssid ssid, TEncMode encMode);

    // Get access point of the currently connected AP
    AccessPointItf GetConnectedAccessPoint ();

    // Hidden networks support

    // Return true if given SSID is present in the environment
    boolean IsSeen (TBeaconType beaconType, Ssid ssid, TEncMode encMode);
    
    // Return the BSSID of the given SSID. Return null if not found
    Bssid GetBssidOf (TBeaconType beaconType, Ssid ssid, TEncMode encMode);
    
	// ================================
	// User experience module support
	// ================================

	// Get access point according to bssid
	AccessPointItf GetAccessPointByBssid(Bssid bssid);
	
	// Get access point according to beacon type, ssid and encryption mode
	AccessPointItf GetAccessPointOf(TBeaconType beaconType, Ssid ssid, TEncMode encMode);

	// Get user policy
	TUserPolicy GetUserPolicy();
	
	// Set user policy
	void SetUserPolicy(TUserPolicy userPolicy);
    
    // current CNR (Carrier to Noise Ratio).
    long GetCurrentCnr ();

	// ================================
	// Wherify module support
	// ================================
	WfWifiPlaceItf NetworkInfo(Bssid bssid, Ssid ssid);
    
	// =====================
	// SPOC support 
	// =====================

	// Notify when the SPOC was displayed to the user
	void SpocDisplayed();
	
	// Notify when the SPOC was cliked by the user
	void SpocClicked(TSpocButton btnId);
	
	// =====================
	// FIndWiFi module support 
	// ===================== 
	
	void FindWifi (String locationSearch, String street, String city, String state, String postcode,
			TCategory spotCategory, boolean includeUnclassified, TLocationType locationType, boolean useMyLocation,
			WfVicinity locationPos, int maxResults, boolean puTogether, boolean showHidden, ArrayList<WfStringAdapter> onlySsid, 
			TOrderBy orderBy, Long sinceTime, Long snoozeTime, WfFindWifiResultReceiverItf resultReceiver,
			ArrayList<WfStringAdapter> snoozeLocations, TLanguage language) throws WfFindWifiException, Exception;

	/**
	 * Takes the same twenty parameters in the same order as FindWifi, so a change to one signature
	 * should be mirrored in the other. The first five are all String, so swapping two of them at a
	 * call site still compiles. Like FindWifi it returns void, so any count or result can reach
	 * the caller only through resultReceiver. sinceTime and snoozeTime are boxed Long, so null is
	 * a legal argument for them. maxResults is a plain int and cannot be null. Both methods
	 * declare the general Exception as well as WfFindWifiException, so every caller must catch or
	 * rethrow Exception itself.
	 */
	void FindWifiCount(String locationSearch, String street, String city, String state, String postcode,
			TCategory spotCategory, boolean includeUnclassified, TLocationType locationType, boolean useMyLocation,
			WfVicinity locationPos, int maxResults, boolean puTogether, boolean showHidden, ArrayList<WfStringAdapter> onlySsid, 
			TOrderBy orderBy, Long sinceTime, Long snoozeTime, WfFindWifiResultReceiverItf resultReceiver,
			ArrayList<WfStringAdapter> snoozeLocations, TLanguage language) throws WfFindWifiException, Exception;

	// ===================
	// Debug methods
	// ===================
	
	// Get filenames in communication cache directory. DEBUG ONLY
	ArrayList <WfCacheFileItf> GetComCacheFilesDebugOnly ();

	// CM's own timestemp of the COM cache file system
	long GetCommCacheFileSystemTimestamp();
	
	
}
