/*
 * Declares the preferences contract the engine reads and writes: install and upgrade bookkeeping,
 * user and channel identifiers, per-connection interface names, feature switches, notification
 * settings, crash markers and client-mode provisioning. Most values come as a getter and setter
 * pair. A few, such as install time and EULA version, are overloads of one name told apart by
 * arity. Implementations receive an Android Context through loadPrefs and must also satisfy
 * IAnalyticsPrefs, which this interface extends. Several setters return boolean rather than void,
 * so callers get a result back from those writes.
 */
package com.bratenor.infra;

import android.content.Context;

import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.connectivity.ClientModeSettings;

import java.sql.Timestamp;

/**
 * Any implementation has to provide both the methods declared here and everything inherited from
 * IAnalyticsPrefs.
 */
public interface EnginePrefsItf extends IAnalyticsPrefs
{
	// =============================            Preferences             =============================================

	void loadPrefs(Context context);

	boolean getFirstRunAfterInstall();

	void setFirstRunAfterInstall(boolean isFirstRunAfterInstall);

	/**
	 * The no-argument form reads and the long overload writes. The setter's parameter is named in
	 * seconds, so stored values should be compared with second-based clocks, not milliseconds.
	 */
	long installTime(); // last install

	void installTime(long timestampSeconds);

	long upgradeTime(); // last upgrade

	void upgradeTime(long timestampSeconds);

	String savedWeFiVer(); // last version installed

	void savedWeFiVer(String currV);

	/**
	 * The name is keyed by WeFiDataConnectionType, so each connection type keeps its own stored
	 * interface name, written through the matching setter below.
	 */
	String getNetworkInterfaceName(WeFiDataConnectionType type);

	void setNetworkInterfaceName(WeFiDataConnectionType type, String value);

	int getUserId();

	void setUserId(int newId);

	int getMinLogLevel();

	String getCrashServerUrl();

	int getChannelID();

	void setChannelID(int chID);

	int getCampaignID();

	void setCampaginID(int campID);

	void setInstallationCarrier(String carrierName);

	void setInstallationTag(String str);

	String getInstallationCarrier();

	boolean getIsTechApplicationActive();

	void setIsTechApplicationActive(boolean b);

	// =============================            Power Control          ================================================


	int getBatteryThresholdForMonitor();

	// =============================            Connection Control          ================================================
	boolean getWiMaxWasConnected();

	void setWiMaxWasConnected(boolean wiMaxWasConnectedParam);

	// =============================            Alarms          ================================================

	boolean setConnectionManager(boolean bEnabled);

	boolean getConnectionManager();

	// =============================            Scan        ================================================
	boolean setMeasurer(boolean bEnabled);

	boolean getMeasurer();


	// =============================            WifiManager          ================================================

	String getWfFindWiFiSearchType();

	boolean setWfFindWiFiSearchType(String newSearchType);

	// =============================                WeFiService          ================================================

	void setLastUnSeccessfullCrashTry(long crashTime);

	long getLastUnSeccessfullCrashTry();

	boolean getCrashIndicator();

	void setCrashIndicator(boolean isCrashedParam);

	// =============================================================================================

	void setPreExistingProfilesCheckDone();

	boolean getPreExistingProfilesCheckDone();

	boolean getQuitInProgress();

	void setQuitInProgress(boolean bQuitInProgress);

	boolean isQuitButtonWasPressed();

	boolean setWfConfidentialCnc(int bConfidential);

	/**
	 * The user-approval and notification settings are held as int, not boolean. Each has a setter
	 * that takes an int and returns a boolean.
	 */
	int getWfUserApprovalForAcceptTerms();

	boolean setWfUserApprovalForAcceptTerms(int nUserApproval);

	int getWfShowOpnNetworkNotif();

	boolean setWfShowOpnNetworkNotif(int nShowOpnNetworkNotif);

	int getWfShowCaptiveNetworkNotif();

	boolean setWfShowCaptiveNetworkNotif(int nShowCaptiveNetworkNotif);

	int getWfShowOpenNetworkNotif();

	boolean setWfShowOpenNetworkNotif(int nShowOpenNetworkNotif);

	int getWfShowConnectedWiFiNotif();

	boolean setWfShowConnectedWiFiNotif(int nShowOpenNetworkNotif);

	boolean getWfCarrierAutomaticWiFiOnEnabled();

	// =============================            Captive Portal          ================================================

	boolean getCpUseExternalStorage();

	// =============================            HomeAreaManager          ================================================

	boolean getWfUxtEnabledLocally();

	boolean getServerUxtEnabled();

	// ==============================            Location  ============================================================

	String getWfConnectivitySettings();
	// =============================================================================================

	int getWfPolicyId();

	boolean setWfUxtEnabledLocally(boolean uxtEnableLocally);

	String getMarketReferenceUrl();

	String getExternalCmList();

	String getTargetCarrierAliases();

	int getBlacklistLimitedDurationSecs();

	int getBlacklistLimitedDurationType();

	String getCurInetNotif();

	String getWelcomeMessageSsids();

	/**
	 * Read and write overloads of one name, split by arity like installTime.
	 */
	int EulaVersion();

	void EulaVersion(int eulaVersion);

	String getWfGroupIds();

	String getDefaultHomeCarrierName();

	boolean getWfApproveOpenNetworksEnabled();

	void setTargetCarrierAliases(String targetCarrierAliases);

	long getWfAutomaticWiFiOnSuspendTime();


	void setBlacklistLimitedDurationSecs(int blacklistLimitedDurationSecs);

	void setBlacklistLimitedDurationType(int blacklistLimitedDurationType);

	void setWelcomeMessageSsids(String welcomeMessageSsids);


	public void setHideToastsBlacklist(boolean hideToastsBlacklist);

	public boolean getHideToastsBlacklist();

	public void setShowEulaAcceptRequiredNotif(boolean showEulaAcceptRequiredNotif);

	public boolean getShowEulaAcceptRequiredNotif();

	boolean getShowUGMDialogForUserProfiles();

	void setShowUGMDialogForUserProfiles(boolean showUGMDialogForUserProfiles);

	boolean getUgmEnabled();

	/**
	 * Returns java.sql.Timestamp, unlike the long second values used for install and upgrade
	 * times.
	 */
	public Timestamp getDiagnosticActivateTime();

	ProvisionClientMode getServerProvisionClientMode();

	void setServerProvisionClientMode(ProvisionClientMode clientModeParam);

	/**
	 * Keeps a ProvisionClientMode apart from the server-provisioned one, with its own setter.
	 */
	ProvisionClientMode getModeBeforeBatteryOffMode();

	void setModeBeforeBatteryOffMode(ProvisionClientMode clientModeParam);

	ClientModeSettings getDefaultClientModeSettings();

	ClientModeSettings getCurrentClientModeSettings();

	void setCurrentClientModeSettingsWithoutSavingValues(ClientModeSettings currentModeSetting);

	void resetDefaultsClientModeSettingsforAllModes();

	WeFiConnModeReason getConnModeReason();

	void resetApplicationSettings();

	boolean setWfBehaviorEnabledLocally(int nWfBehavior);

	/**
	 * Takes a long end time but has no matching getter here. Dormant state is read back only as
	 * the boolean from isStayInDormant.
	 */
	void setDormantEndTime(long dormantEndTime);

	boolean isForegroundServiceEnabled();

	boolean isStayInDormant();

	/**
	 * Exposes a further ProvisionClientMode value, beside the server mode, the mode saved before
	 * battery-off mode and the last mode requested by API.
	 */
	ProvisionClientMode monitorMode();

	ProvisionClientMode getLastClientModeRequestedByApi();
}
