/*
 * Stores UI feature flags, screen-flow choices, tutorial state and crash-report values in a
 * preference file, using the inherited Prefs get/set helpers, with every key and fallback value
 * taken from WeFiPrefsDefaults. When the class loads, its static block first carries old
 * preferences into the file named by WeFiUtil, then reads each listed key and writes the value
 * straight back, and finally splits the stored SSID string into a shared lowercase list. Callers
 * reach the values through getInstance, which creates one instance on first use and reuses it.
 * Many setters are private; apart from needShowTutorialVersion updating the tutorial version, only
 * the static block writes those keys.
 */
package com.bratenor.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.infra.Prefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * getPrefFileName below tells the Prefs base which file every getter and setter of this class
 * reads and writes.
 */
public class GuiPrefs extends Prefs implements IGuiPrefs
{
	/**
	 * Must stay declared above the static block, which logs through it in its catch.
	 */
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	/**
	 * Set lazily by getInstance; the temporary instance built in the static block is never stored
	 * here.
	 */
	private static IGuiPrefs m_unique; // singleton
	
	/**
	 * Held only in memory on this instance and never written to the preference file, so it is null
	 * until setCrashServerUrl is called and is lost when the process ends.
	 */
	private String m_crashServerUrl = null;
	/**
	 * Static, so every instance shares it; it stays null when the stored SSID string is empty, or
	 * if the static block throws before its last step.
	 */
	private static ArrayList<String> s_betterCellMessageSsidsList;

	static
	{
		// All steps share one try, so a failure at any step skips every later step, including
		// building the SSID list, and is only logged; class loading still completes.
		try{
			// A temporary instance, separate from the one getInstance later creates; both use the
			// same file because getPrefFileName does not depend on instance state.
			GuiPrefs prfs = new GuiPrefs();
			String gui_prefs_filename = WeFiUtil.getGuiPrefsFileName();
			// Runs before any key is read, so the get/set pairs below see whatever this call puts
			// into the file; only this call appends ".xml", while getPrefFileName returns the bare
			// name.
			SingleWeFiApp.getInstance().copyOldPreferenceToNewFile(gui_prefs_filename + ".xml");

			// Touch every key so that it appears in the preference file immediately
			boolean state = prfs.getEnableFeedbackMenu();
			// Each pair writes back exactly what its getter returned, so the file afterwards holds
			// the same value readers would get, whether it came from the file or from the
			// WeFiPrefsDefaults fallback.
			prfs.setEnableFeedbackMenu(state);
			state = prfs.getShowDiagnosticSettings();
			prfs.setShowDiagnosticSettings(state);
			state = prfs.getShowDiagnosticForeverDuration();
			prfs.setShowDiagnosticForeverDuration(state);
			state = prfs.getShowSoundCheckbox();
			prfs.setShowSoundCheckbox(state);
			state = prfs.getShowWiFiOnStartupSettings();
			prfs.setShowWiFiOnStartupSettings(state);
			state = prfs.getShowWiFiSleepPolicySettings();
			prfs.setShowWiFiSleepPolicySettings(state);
			state = prfs.getEULAExtendedAgreement();
			prfs.setEULAExtendedAgreement(state);
			state = prfs.getShowNotificationPref();
			prfs.setShowNotificationPref(state);
			state = prfs.getShowScoreboard();
			prfs.setShowScoreboard(state);
			state = prfs.getShowOpenNetworksPref();
			prfs.setShowOpenNetworksPref(state);
			state = prfs.getShowWefiOnStartup();
			prfs.setShowWefiOnStartup(state);
			state = prfs.getShowAutomaticWiFi();
			prfs.setShowAutomaticWiFi(state);
			state = prfs.getShowBlacklistedNetworks();
			prfs.setShowBlacklistedNetworks(state);
			state = prfs.getShowNotificationsSettings();
			prfs.setShowNotificationsSettings(state);
			state = prfs.getShowProvisionedNetworksNotificationSettings();
			prfs.setShowProvisionedNetworksNotificationSettings(state);
			state = prfs.getShowFrequentlySeenNetworksNotificationSettings();
			prfs.setShowFrequentlySeenNetworksNotificationSettings(state);
			state = prfs.getShowDistanceUnits();
			prfs.setShowDistanceUnits(state);
			state = prfs.getShowSuspendBatteryOptimization();
			prfs.setShowSuspendBatteryOptimization(state);
			state = prfs.getShowAboutSettings();
			prfs.setShowAboutSettings(state);
			state = prfs.getShowSplashScreen();
			prfs.setShowSplashScreen(state);
			// Int keys follow the same read-then-write pattern through getInt and setInt.
			int ivalue = prfs.getPrimaryActivity();
			prfs.setPrimaryActivity(ivalue);
			ivalue = prfs.getHomeNextActivity();
			prfs.setHomeNextActivity(ivalue);
			ivalue = prfs.getFindWifiNextActivity();
			prfs.setFindWifiNextActivity(ivalue);
			ivalue = prfs.getSpotsNextActivity();
			prfs.setSpotsNextActivity(ivalue);
			state = prfs.getEnableSpotsList();
			prfs.setEnableSpotsList(state);
			state = prfs.getEnableBlacklist();
			prfs.setEnableBlacklist(state);
			// Writing the tutorial version back with its own value does not advance it, so
			// needShowTutorialVersion still compares the old stored number against the current
			// default.
			ivalue = prfs.getTutorialVersion();
			prfs.setTutorialVersion(ivalue);
			state = prfs.getShowSpotsList();
			prfs.setShowSpotsList(state);
			state = prfs.getTutorialHasBeenShown();
			prfs.setTutorialHasBeenShown(state);
			// Enum settings round-trip through their int codes: the getter maps the stored int to
			// a constant, and the setter stores that constant's getValue().
			DistanceUnits distance = prfs.getDistanceUnits();
			prfs.setDistanceUnits(distance);
			ShowManagedConnection showManagedConnection = prfs.getShowManagedConnections();
			prfs.setShowManagedConnections(showManagedConnection);
			state = prfs.getUseCaptiveBrowserActivity();
			prfs.setUseCaptiveBrowserActivity(state);
			state = prfs.getHideOptimizeBatteryToast();
			prfs.setHideOptimizeBatteryToast(state);
			// The SSID string is rewritten here before setBetterCellMessageSsidsList parses it
			// below.
			String betterCellMessageSSID = prfs.getBetterCellMessageSsids();
			prfs.setBetterCellMessageSsids(betterCellMessageSSID);
			state = prfs.getEnableNetworksMenu();
			prfs.setEnableNetworksMenu(state);
			state = prfs.getShowTurnWifiButton();
			prfs.setShowTurnWifiButton(state);
			state = prfs.getShowAutoLoginAccount();
			prfs.setShowAutoLoginAccount(state);
			// Last step, so the list is built from the string just written; this is the only call
			// that builds it, and the string's setter is private and called only above, so the
			// list keeps this content while the class stays loaded.
			prfs.setBetterCellMessageSsidsList();
			
		}catch(Exception e){
			// The exception is logged and not rethrown, so later getInstance calls go ahead with
			// whatever steps finished.
			LOG.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Binds the Prefs base to the object returned by SingleWeFiApp's App(); that object must
	 * already exist when the class first loads, because the static block calls this constructor.
	 */
	private GuiPrefs()
	{
		// get the engine singleton application
		super(SingleWeFiApp.getInstance().App());
	}

	/**
	 * Lets the Prefs base use a context supplied by the caller instead of the one from
	 * SingleWeFiApp.
	 */
	private GuiPrefs(Context ctx)
	{
		super(ctx);
	}
	
	/**
	 * The first call to this static method loads the class, so the static block's migration and
	 * key writes finish before the instance is created; later calls return the same object.
	 */
	public static IGuiPrefs getInstance()
	{
		if (m_unique == null)
		{
			m_unique = new GuiPrefs();
			LOG.i("GuiPrefs instance created"); 
		}
		return m_unique;
	}

	/**
	 * Public, unlike most flag setters here, so callers can change this flag at run time.
	 */
	public void setEnableFeedbackMenu(boolean newVal)
	{
		setBoolean(WeFiPrefsDefaults.ui_getEnableFeedbackMenuKey(), newVal);
	}

	/**
	 * Each boolean getter passes a key from a static WeFiPrefsDefaults method and a fallback from
	 * the WeFiPrefsDefaults instance, and returns what getBoolean yields for that pair.
	 */
	@Override
	public boolean getEnableFeedbackMenu()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getEnableFeedbackMenuKey(),
				WeFiPrefsDefaults.getInstance().ui_getEnableFeedbackMenu());
	}

	@Override
	public boolean getShowDiagnosticSettings()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticSettingsKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowDiagnosticSettings());
	}

	private void setShowDiagnosticSettings(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticSettingsKey(),show);
	}
	
	@Override
	public boolean getShowDiagnosticForeverDuration()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticForeverDurationKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowDiagnosticForeverDuration());
	}

	private void setShowDiagnosticForeverDuration(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticForeverDurationKey(),show);
	}
	
	@Override
	public boolean getShowSoundCheckbox()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowSoundKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowSoundCheckbox());
	}

	private void setShowSoundCheckbox(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowSoundKey(),show);
	}
	
	@Override
	public boolean getShowWiFiOnStartupSettings()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowWifiOnStartupSettingKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowWifiOnStartupSetting());
	}

	private void setShowWiFiOnStartupSettings(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowWifiOnStartupSettingKey(),show);
	}
	
	@Override
	public boolean getShowWiFiSleepPolicySettings()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowWifiSleepPolicySettingKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowWifiSleepPolicySetting());
	}

	private void setShowWiFiSleepPolicySettings(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowWifiSleepPolicySettingKey(),show);
	}
	
	@Override
	public boolean getEULAExtendedAgreement()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getExtendedAgreementSettingKey(),
				WeFiPrefsDefaults.getInstance().ui_getEnableExtendedAgreement());
	}

	private void setEULAExtendedAgreement(boolean extended)
	{
		setBoolean(WeFiPrefsDefaults.ui_getExtendedAgreementSettingKey(), extended);
	}
	
	@Override
	public boolean getShowNotificationPref()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowNotificationSettingKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowNotificationSettings());
	}

	private void setShowNotificationPref(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowNotificationSettingKey(), show);
	}
	
	@Override
	public boolean getShowScoreboard()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowHomescreenScoreboardKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowScoreboard());
	}
	
	/**
	 * Public, so the scoreboard flag can change after start-up, unlike the flags whose setters are
	 * private.
	 */
	public void setShowScoreboard(boolean toShow)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowHomescreenScoreboardKey(), toShow);
		
	}
	


	@Override
	public boolean getShowOpenNetworksPref()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowApproveOpenNetworksKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowApproveOpenNetworks());
	}

	private void setShowOpenNetworksPref(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowApproveOpenNetworksKey(), show);
	}
	
	@Override
	public boolean getShowWefiOnStartup()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowWefiOnStartupKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowWefiOnStartup());
	}

	private void setShowWefiOnStartup(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowWefiOnStartupKey(), show);
	}
	
	@Override
	public boolean getShowAutomaticWiFi()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowAutomaticWifiKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowAutomaticWifiConfig());
	}

	private void setShowAutomaticWiFi(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowAutomaticWifiKey(), show);
	}

	@Override
	public boolean getShowBlacklistedNetworks()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowBlacklistedNetworksKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowBlacklistedNetworks());
	}

	private void setShowBlacklistedNetworks(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowBlacklistedNetworksKey(), show);
	}
	
	@Override
	public boolean getShowNotificationsSettings()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowNotificationsSettingsKey(),
				WeFiPrefsDefaults.getInstance().ui_getNotificationsSettings());
	}
	
	private void setShowNotificationsSettings(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowNotificationsSettingsKey(), show);
	}
	
	@Override
	public boolean getShowProvisionedNetworksNotificationSettings()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowProvisionedNetworksNotificationSettingsKey(),
			WeFiPrefsDefaults.getInstance().ui_getShowProvisionedNetworksNotificationSettings());
	}
	
	/**
	 * Public, so callers can switch this notification setting after start-up.
	 */
	public void setShowProvisionedNetworksNotificationSettings(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowProvisionedNetworksNotificationSettingsKey(), show);
	}
	
	@Override
	public boolean getShowFrequentlySeenNetworksNotificationSettings()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowFrequentlySeenNetworksNotificationSettingsKey(),
			WeFiPrefsDefaults.getInstance().ui_getShowFrequentlySeenNetworksNotificationSettings());
	}
	
	/**
	 * Public, like the setter above it, for the frequently-seen networks setting.
	 */
	public void setShowFrequentlySeenNetworksNotificationSettings(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowFrequentlySeenNetworksNotificationSettingsKey(), show);
	}
	
	@Override
	public boolean getShowDistanceUnits()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowDistanceUnitsKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowDistanceUnits());
	}
	
	private void setShowDistanceUnits(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowDistanceUnitsKey(), show);
	}
	
	@Override
	public boolean getShowSuspendBatteryOptimization()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowSuspendBatteryOptimizationKey(),
				WeFiPrefsDefaults.getInstance().ui_getSuspendBatteryOptimization());
	}
	
	private void setShowSuspendBatteryOptimization(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowSuspendBatteryOptimizationKey(), show);
	}
	
	@Override
	public boolean getShowAboutSettings()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowAboutSettingsKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowAboutSettings());
	}
	
	/**
	 * Public, so the About settings flag can change after start-up.
	 */
	public void setShowAboutSettings(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowAboutSettingsKey(), show);
	}
	
	@Override
	public boolean getShowSplashScreen()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowSplashScreenKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowSplashScreen());
	}

	/**
	 * Package-private: besides the static block, only classes in com.bratenor.ui.base can call it.
	 */
	void setShowSplashScreen(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowSplashScreenKey(),show);
	}
	
	@Override
	public int getPrimaryActivity()
	{
    	// Returns the stored int as it is; this class gives the number no meaning and does no
    	// range check.
    	return getInt(WeFiPrefsDefaults.ui_getPrimaryActivityKey(),
				WeFiPrefsDefaults.getInstance().ui_getPrimaryActivity());
	}
    
    private void setPrimaryActivity(int set)
    {
        setInt(WeFiPrefsDefaults.ui_getPrimaryActivityKey(), set);
    }
    
    @Override
    public int getHomeNextActivity()
    {
    	return getInt(WeFiPrefsDefaults.ui_getHomeNextActivityKey(),
    			WeFiPrefsDefaults.getInstance().ui_getHomeNextActivity());
    }
    
	private void setHomeNextActivity(int set)
    {
        setInt(WeFiPrefsDefaults.ui_getHomeNextActivityKey(), set);
    }
	
	@Override
	public int getFindWifiNextActivity()
    {
    	return getInt(WeFiPrefsDefaults.ui_getFindWifiNextActivityKey(),
    			WeFiPrefsDefaults.getInstance().ui_getFindWifNextActivity());
    }
    
	private void setFindWifiNextActivity(int set)
    {
        setInt(WeFiPrefsDefaults.ui_getFindWifiNextActivityKey(), set);
    }
	
	@Override
	public int getSpotsNextActivity()
    {
    	return getInt(WeFiPrefsDefaults.ui_getSpotsNextActivityKey(),
    			WeFiPrefsDefaults.getInstance().ui_getSpotsNextActivity());
    }
    
	private void setSpotsNextActivity(int set)
    {
        setInt(WeFiPrefsDefaults.ui_getSpotsNextActivityKey(), set);
    }
	
	@Override
	public boolean getEnableSpotsList()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getEnableSpotsListKey(),
				WeFiPrefsDefaults.getInstance().ui_getEnableSpotsList());
	}
	
	private void setEnableSpotsList(boolean enable)
	{
		setBoolean(WeFiPrefsDefaults.ui_getEnableSpotsListKey(), enable);
	}
	
	@Override
	public boolean getEnableBlacklist()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getEnableBlacklistKey(),
				WeFiPrefsDefaults.getInstance().ui_getEnableBlacklist());
	}
	
	private void setEnableBlacklist(boolean enable)
	{
		setBoolean(WeFiPrefsDefaults.ui_getEnableBlacklistKey(), enable);
	}
	
	@Override
	public boolean getEnableNetworksMenu()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getEnableNetworksMenuKey(),
				WeFiPrefsDefaults.getInstance().ui_getEnableNetworksMenu());
	}
	
	private void setEnableNetworksMenu(boolean enable)
	{
		setBoolean(WeFiPrefsDefaults.ui_getEnableNetworksMenuKey(), enable);
	}
	
	@Override
	public boolean getShowTurnWifiButton()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowTurnWifiButtonKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowTurnWifiButton());
	}
	
	private void setShowTurnWifiButton(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowTurnWifiButtonKey(), show);
	}
	
	@Override
	public boolean getShowAutoLoginAccount()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowAutoLoginAccountKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowAutoLoginAccount());
	}
	
	private void setShowAutoLoginAccount(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowAutoLoginAccountKey(), show);
	}
	
	/**
	 * Private; read only by the static block and needShowTutorialVersion.
	 */
	private int getTutorialVersion()
	{
		return getInt(WeFiPrefsDefaults.ui_getTutorialVersionKey(),
				WeFiPrefsDefaults.getInstance().ui_getTutorialVersion());
	}
	
	private void setTutorialVersion(int ver)
	{
		setInt(WeFiPrefsDefaults.ui_getTutorialVersionKey(), ver);
	}
	
	@Override
	public boolean needShowTutorialVersion()
	{
		// Compares the stored version with the current default: stored 2 and default 3 gives 2 <
		// 3, so true; stored 5 and default 3 gives false.
		boolean should_show = (getTutorialVersion() < (WeFiPrefsDefaults.getInstance().ui_getTutorialVersion())) ? (true) : (false);
		// getTutorialVersion is read a second time here for the log, still before the write below
		// changes it.
		LOG.d("GuiPrefs.needShowTutorialVersion - old version - ", getTutorialVersion(), ", version - ", WeFiPrefsDefaults.getInstance().ui_getTutorialVersion(), ", need -", should_show);
		// Writes the current default even when the result is false, so this call changes state:
		// after stored 2 and default 3 returns true, the stored value becomes 3 and the next call
		// returns false; a stored 5 is lowered to 3.
		setTutorialVersion(WeFiPrefsDefaults.getInstance().ui_getTutorialVersion());
		return should_show;
	}
	
	@Override
	public boolean getShowSpotsList()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getShowSpotsListKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowWefiNetworks());
	}
	
	private void setShowSpotsList(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getShowSpotsListKey(), show);
	}

	@Override
	public void setTutorialHasBeenShown(boolean isShown) {
		// A separate boolean from the version check; this class does not link the two.
		setBoolean(WeFiPrefsDefaults.ui_getTutorialHasBeenShownKey(), isShown);
	}
	
	@Override
	public boolean getTutorialHasBeenShown() {
		return getBoolean(WeFiPrefsDefaults.ui_getTutorialHasBeenShownKey(),WeFiPrefsDefaults.getInstance().ui_getTutorialHasBeenShown());
	}

	@Override
	public boolean getHideOptimizeBatteryToast()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getHideOptimizeBatteryToastKey(),
				WeFiPrefsDefaults.getInstance().ui_getHideOptimizeBatteryToast());
	}
	
	@Override
	public void setHideOptimizeBatteryToast(boolean show)
	{
		setBoolean(WeFiPrefsDefaults.ui_getHideOptimizeBatteryToastKey(), show);
	}
	
	@Override
	public String getCrashServerUrl()
	{
		// Returns the in-memory value from setCrashServerUrl, or null if it was never set on this
		// instance.
		return m_crashServerUrl;
	}

	@Override
	public void setCrashServerUrl(String crashServer)
	{
		m_crashServerUrl = crashServer;
	}

	@Override
    public void setLastUnSeccessfullCrashTry(long lastTry)
    {
        // Stored as a long; the getter's fallback comes from a static WeFiPrefsDefaults method,
        // not from the defaults instance as the other getters do.
        setLong(WeFiPrefsDefaults.ui_getLastUnseccessfullCrashSentKey(), lastTry);
    }

	@Override
    public long getLastUnSeccessfullCrashTry()
    {
        return getLong(WeFiPrefsDefaults.ui_getLastUnseccessfullCrashSentKey(), WeFiPrefsDefaults.ui_getLastUnseccessfullCrashSent());
    }
    
	@Override
    protected String getPrefFileName()
    {
		// The same bare name the static block gives to copyOldPreferenceToNewFile with ".xml"
		// added.
		String gui_prefs_filename = WeFiUtil.getGuiPrefsFileName();
		return gui_prefs_filename;
    }

	@Override
	public DistanceUnits getDistanceUnits()
	{
		// The stored int is turned into a constant by DistanceUnits.getDistanceUnits, so what an
		// unknown int gives depends on that method.
		return DistanceUnits.getDistanceUnits(getInt(WeFiPrefsDefaults.ui_getDistanceUnitsKey(),
				WeFiPrefsDefaults.getInstance().ui_getDistanceUnits()));
	}

	@Override
	public void setDistanceUnits(DistanceUnits units)
	{
		// A null argument throws NullPointerException from getValue() before anything is stored.
		setInt(WeFiPrefsDefaults.ui_getDistanceUnitsKey(), units.getValue());
	}

	@Override
	public void setFindWiFiServerUrl(String url)
	{
		LOG.d("EnginePrefs.setCrashServerUrl: ", url);
		// Stored as a string; this class has no getter for this key.
		setString(WeFiPrefsDefaults.ui_getFindWiFiServerUrlKey(), url);
	}
	
	@Override
	public ShowManagedConnection getShowManagedConnections()
	{
		// Same int-to-enum mapping as getDistanceUnits, done by
		// ShowManagedConnection.getShoeManagedConnection.
		return ShowManagedConnection.getShoeManagedConnection(getInt(WeFiPrefsDefaults.ui_getShowManagedConnectionsKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowManageConnections()));
	}

	@Override
	public void setShowManagedConnections(ShowManagedConnection shown)
	{
		setInt(WeFiPrefsDefaults.ui_getShowManagedConnectionsKey(), shown.getValue());
	}
	
	@Override
	public boolean getUseCaptiveBrowserActivity()
	{
		return getBoolean(WeFiPrefsDefaults.ui_getUseCaptiveBrowserActivityKey(),
				WeFiPrefsDefaults.getInstance().ui_getUseCaptiveBrowserActivity());
	}

	private void setUseCaptiveBrowserActivity(boolean useCaptiveBrowserActivity)
	{
		setBoolean(WeFiPrefsDefaults.ui_getUseCaptiveBrowserActivityKey(), useCaptiveBrowserActivity);
	}
	
	private String getBetterCellMessageSsids()
	{
		return getString(WeFiPrefsDefaults.ui_getBetterCellMessageSsidsKey(),
				WeFiPrefsDefaults.getInstance().ui_getBetterCellMessageSsids());
	}

	private void setBetterCellMessageSsids(String betterCellMessageSsids)
	{
		setString(WeFiPrefsDefaults.ui_getBetterCellMessageSsidsKey(), betterCellMessageSsids);
	}
	

	private void setBetterCellMessageSsidsList()
	{
		// Cleared first, so an empty or null stored string leaves the list null, not an empty
		// list.
		s_betterCellMessageSsidsList = null;
		String ssids = getBetterCellMessageSsids();
		if (!TextUtils.isEmpty(ssids))
		{
			// Example: "Home;CAFE_1" gives ["home", "cafe_1"]. String.split drops trailing empty
			// parts, so "a;b;" gives two entries, but "a;;b" keeps an empty middle entry, and
			// spaces are not trimmed.
			String[] ssidsarr= ssids.split(";");
			s_betterCellMessageSsidsList = new ArrayList<String>();
			for (String string : ssidsarr) {
				// Lowercasing with Locale.US gives the same result on every device locale; a
				// Turkish default locale, for example, would lowercase "I" differently.
				s_betterCellMessageSsidsList.add(string.toLowerCase(Locale.US));
			}
		}
	}

	@Override
	public ArrayList<String> getBetterCellMessageSsidsList()
	{
		// Returns the shared static list itself, which may be null; a change a caller makes to it
		// is seen by every other caller.
		return s_betterCellMessageSsidsList;
	}
	
	@Override
	public boolean getShowAllQuitOptions()
	{
		// This class has no setter for this key, and the static block does not write it, so a
		// value reaches the file only from outside this class.
		return getBoolean(WeFiPrefsDefaults.ui_getShowAllQuitOptionsKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowAllQuitOptions());
	}


}
