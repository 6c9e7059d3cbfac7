package com.bratenor.infra.os.factories;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

/**
 * Wi-Fi operations expressed with WeFi types such as Ssid, Bssid, TEncMode and TProfileStatus.
 */
public interface WiFiCommands {
    // WiFi on
    /**
     * use to turn WiFi On
     * @return true if operation succeeded - or WiFi was already on
     */
	boolean turnOn();
    /**
     * use to turn WiFi Off
     * @return true if operation succeeded - or WiFi was already off
     */
	boolean turnOff();
    /**
     * use to check if WiFi is on
     * @return true if WiFi is on - or request from OS fails to get info from OS
     */
	boolean isOn();

	/**
	 * Returns the platform SupplicantState type, which can be passed to
	 * getWiFiState(SupplicantState).
	 */
	SupplicantState getSupplicantState();
    /**
     * use to get info about BSSID of current connected spot
     * @return BSSID (length==0 if no BSSID)
     */
	Bssid getConnectedBSSID();
    /**
     * use to get info about SSID of current connected spot
     * @return SSID (empty SSID if not connected)
     */
	Ssid getConnectedSSID();
    /**
     * use to get info about net id of current connected spot
     * @return net ID(-1 if not connected)
     */
	int getConnectedNetID();
    /**
     * use to get Rssi of current connected spot
     * @return RSSI 
     */
	int getConnectedRssi();
    /**
     * use to get encryption Mode of current connected spot
     * @return TEncMode
     */
	TEncMode getConnectedEncMode();
    /**
     * use to get profile status of current connected spot
     * @return TProfileStatus
     */
	TProfileStatus getConnectedProfileStatus();
	/**
	 * Returns the address as a string, while getIp() returns it as an int.
	 */
	String getIPAddrStr();
	/**
	 * use to disable net of spot by Ssid
	 * @param ssid for disabling
	 */
	void disableNetBySsid(Ssid ssid);
	/**
	 * use to disable net of current connected spot
	 */
	void disableNetworkAndDisconnect();
	/**
	 * use to disable all profiles except the current once
	 */
	void disableAllNetworksExceptCurrent();
	/**
	 * use to disable all profiles
	 */
	void disableAllNetworks();
	/**
	 * use to enable all profiles back
	 */	
	void enableAllNetworks();
	/**
	 * use to disable all profiles except the current one
	 * @return current time when disabled all profiles
	 */	
	long disableAllProfilesExceptCurrTime();
	/**
	 * use to get all configured networks to WiFi module 
	 * is only used internally!!! - cant used outside WiFi, because it do not pass related OSS-Sers os request listener
	 * @return list of WifiConfiguration
	 */
	List<WifiConfiguration> getConfiguredNets();
	/**
	 * use to reconnect to the current connected network
	 * @return true if operation succeeded
	 */
	boolean reconnect();
	/**
	 * use to perform a WiFi scan
	 * @return true if operation succeeded
	 */
	boolean scan();
	/**
	 * use to convert Scan result EncryptionTypes (WPA, WEP etc ...) to WeFi  TEncMode
	 * @param scr - scan result
	 * @return TEncMode
	 */
	TEncMode getScanResultEncMode(ScanResult scr);
	/**
	 * use to get all current ScanResults
	 * @return List<ScanResult>
	 */
	List<ScanResult> getScanResults();
	/**
	 * use to connect to network
	 * @param ssid
	 * @param pass - will contain password for Personal, and for Enterprise it will contain
	 * the mapping of the given Blob of Eap configuration 
	 * @param encMode
	 * @param BSSID
	 * @param DHCP
	 * @param ec - EAP configuration, if supplied some parts of that object will override the configuration
	 * @return true if operation succeeded
	 */
	boolean connect(Ssid ssid, String pass, TEncMode encMode, String BSSID, boolean DHCP, WeFiAPInfo.EapConfig ec);
	/**
	 * use to remove a profile created by WeFi
	 * @param oss
	 * @param ssid
	 * @param encMode
	 * @param isVenueConfigConnect
	 * @return true if operation succeeded
	 */
	boolean removeWeFiProfile(String oss, Ssid ssid, TEncMode encMode, boolean isVenueConfigConnect);
	/**
	 * Takes the same arguments as removeWeFiProfile.
	 */
	boolean removeProfile(String oss, Ssid ssid, TEncMode encMode, boolean isVenueConfigConnect);
	/**
	 * use to remove all network listed in configurations
	 * @param removePasspoint
	 * @param profileToRemove
	 * @return true if operation succeeded
	 */
	boolean removeAllNetworks(boolean removePasspoint, boolean profileToRemove);
	/**
	 * use to remove last profile that created by WeFi killed or failed to validate
	 * for timeout reason or info became not consistent
	 */
	void resetLastCreatedProfileWithoutInet();
	/**
	 * Reports the hotspot state as a TMobileHotspotState value.
	 */
	TMobileHotspotState getWiFiHotspotStatus();
	/**
	 * use to check if any profile is associated 
	 * @return true if Wifi is Associated with any network
	 */
	boolean isAssociated();
	/**
	 * use to check if any profile is connected - Associated and DHCP address valid
	 * @return true if connected
	 */
	boolean isConnected();
	/**
	 * use to remove last created profile in any case
	 * @param checkDisabled
	 * @return true if operation succeeded
	 */
	boolean removeLastCreatedProfileWithoutInet(boolean checkDisabled);
	DhcpInfo getDhcpInfo();
	int getIp();
	WiFiState getWiFiState();
	/**
	 * Computes the state from a supplicant state the caller already holds.
	 */
	WiFiState getWiFiState(SupplicantState supplicantState);
	void removeOldProfiles();
	void removeProhibitedProfiles();
	boolean getScanResultProfileExists(ScanResult sr);
	boolean readyToConnect();
	ScanResult resolveCurrentSpotByList();
	/**
	 * use to keep string of the current substring of prohibited SSIDs
	 * @param substringsOfProhibitedSsids
	 */
	void setSubstringsOfProhibitedSsids(String substringsOfProhibitedSsids);
	/**
	 * Checks an SSID string against the substrings given to setSubstringsOfProhibitedSsids.
	 */
	boolean isProhibitedSsid(String ssidToCheck);
	String getDeviceMacAddress();
	/**
	 * Registers a listener that the getConfiguredNets documentation says internal callers need.
	 */
	void registerOsRequestLstnr(OsRequestLstnr oss);
	void initProfileTracking();
	boolean hasProhibitedSsidsData();
	WiFiEapConfigHandlerItf getEapConfigHandler();
	TProfileStatus getProfileStatus(WifiConfiguration wcfg);
	TEncMode getWifiConfigurationEncMode(WifiConfiguration nfg);
}
