/*
 * Declares the preference contract used by the UI. It covers the crash-report server URL, the time
 * of the last failed crash report, distance units, managed-connection visibility, and a long set
 * of boolean flags and int values read by screens and menus. The two nested enums each carry an
 * int code, and each has a static lookup that maps a stored int back to its constant. A lookup
 * throws IllegalArgumentException for an unknown code instead of returning null.
 */
package com.bratenor.ui.base;

import java.util.ArrayList;

public interface IGuiPrefs {
	public String getCrashServerUrl();

	/**
	 * Codes are fixed per constant: US is 0 and METRIC is 1; getValue and getDistanceUnits convert
	 * between the two forms.
	 */
	public enum DistanceUnits
	{
		US (0),
		METRIC (1);
		
		private int m_value;
		
		DistanceUnits(int value) {
			m_value = value;
		}

		public int getValue()
		{
			return m_value;
		}
		
		/**
		 * Maps an int code to its constant through the switch, so 1 gives METRIC. Any value other
		 * than 0 or 1, such as 2 or -1, throws, so the method never returns the initial null.
		 */
		public static DistanceUnits getDistanceUnits(int value) {
			DistanceUnits result = null;

			switch (value) {
			case 0: result = DistanceUnits.US; break;
			case 1: result = DistanceUnits.METRIC; break;
			default: throw new IllegalArgumentException(); 
			}

			return result;
		}	
	}
	
	/**
	 * Three visibility modes with codes 0, 1 and 2, converted back by getShoeManagedConnection.
	 */
	public enum ShowManagedConnection{
		SHOW_ALWAYS (0),
		SHOW_DEPEND_SERVER (1),
		NOT_SHOW (2);
		
		private int m_value;
		
		// constructor
		ShowManagedConnection(int value) {
			m_value = value;
		}
		
		public int getValue(){
			return m_value;
		}
		
		/**
		 * Mirrors getDistanceUnits: 0, 1 and 2 map to their constants, and anything else throws
		 * IllegalArgumentException.
		 */
		public static ShowManagedConnection getShoeManagedConnection(int value) {
			ShowManagedConnection result = null;

			switch (value) {
			case 0: result = ShowManagedConnection.SHOW_ALWAYS; break;
			case 1: result = ShowManagedConnection.SHOW_DEPEND_SERVER; break;
			case 2: result = ShowManagedConnection.NOT_SHOW; break;
			default: throw new IllegalArgumentException(); 
			}

			return result;
		}
	}

	
	/**
	 * The paired getter returns whatever long was last passed here.
	 */
	public void setLastUnSeccessfullCrashTry(long time);
	public long getLastUnSeccessfullCrashTry();
	public void setCrashServerUrl(String url);
	public void setFindWiFiServerUrl(String url);
	public DistanceUnits getDistanceUnits();
	public void setDistanceUnits(DistanceUnits distanceMetric);
	public ShowManagedConnection getShowManagedConnections();
	public void setShowManagedConnections(ShowManagedConnection showManaged);
	public boolean getHideOptimizeBatteryToast();
	public void setHideOptimizeBatteryToast(boolean hide);
	public boolean getShowWefiOnStartup();
	public int getPrimaryActivity();
	public int getHomeNextActivity();
	public int getSpotsNextActivity();
	public int getFindWifiNextActivity();
	public boolean getEnableNetworksMenu();
	public boolean getEnableSpotsList();
	public boolean getEnableFeedbackMenu();
	public boolean getEnableBlacklist();
	public boolean getShowNotificationPref();
	public boolean getShowOpenNetworksPref();
	public boolean getShowAutomaticWiFi();
	public boolean getShowAutoLoginAccount();
	public boolean getShowAllQuitOptions();
	public boolean getShowWiFiOnStartupSettings();
	public boolean getShowWiFiSleepPolicySettings();
	public boolean getShowDistanceUnits();
	public boolean getShowSoundCheckbox();
	public boolean getShowSuspendBatteryOptimization();
	public boolean getShowTurnWifiButton();
	public boolean getShowScoreboard();
	public boolean getShowSplashScreen();
	public boolean getShowDiagnosticSettings();
	public boolean getShowNotificationsSettings();
	public boolean getShowAboutSettings();
	public boolean getShowBlacklistedNetworks();
	public boolean getShowDiagnosticForeverDuration();
	public boolean getShowSpotsList();
	public boolean getUseCaptiveBrowserActivity();
	public boolean getEULAExtendedAgreement();
	public ArrayList<String> getBetterCellMessageSsidsList();
	public boolean getShowProvisionedNetworksNotificationSettings();
	
	public boolean getShowFrequentlySeenNetworksNotificationSettings();
	
	public boolean getTutorialHasBeenShown();
	
	public void setTutorialHasBeenShown(boolean set);
	
	/**
	 * Separate from getTutorialHasBeenShown; the conditions behind its result belong to the
	 * implementing class.
	 */
	public boolean needShowTutorialVersion();
	
}
