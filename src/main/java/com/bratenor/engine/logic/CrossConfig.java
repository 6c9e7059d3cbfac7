/*
 * Reads and writes the engine's preference values in a configuration tree opened once from the
 * app's home dir and shared through a lazily made singleton. Each public getter or setter pairs a
 * section path, built from the two roots and a key name, with one typed helper; the helpers turn
 * on/off values into ints and send every read and write to the one WfConfigItf. Getters never
 * throw for lack of a configuration: a failed open leaves none, and every read then returns its
 * default. Setters report success as a boolean and log failures, so callers can ignore or check
 * them.
 */
package com.bratenor.engine.logic;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.type.TServerClientSetting;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.xcpt.WfException;

/**
 * The engine preferences the core reads, kept in its configuration tree (WfConfig, in the app's
 * home dir) where the core looks for them. A value not stored yet reads as the build default;
 * on/off values are stored as 1 and 0. The first call creates the configuration, so every cross
 * factory must be installed before it.
 */
public class CrossConfig
{
    /**
     * Used only to log failures: opening the configuration, setting a value or removing one.
     */
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    /**
     * Sections hang off two roots, the preferences path and the runtime path, joined to a key name
     * with '/'; for example WIFI_CONTROL is the preferences path, '/', then the wifi_control name.
     * The same name can sit under both roots and the two are different entries.
     */
    private static final String PREFS = WfConfStr.mPreferencesPath;
    private static final String NOTIF = PREFS + "/notif";
    private static final String WIFI_CONTROL = PREFS + "/" + WfConfStr.wifi_control;
    private static final String UXT = PREFS + "/" + WfConfStr.uxt;
    private static final String FINDWIFI = PREFS + "/" + WfConfStr.findwifi;
    private static final String RUNTIME = WfConfStr.mRuntimePath;
    private static final String SERVER = RUNTIME + "/" + WfConfStr.server;
    private static final String BEHAVIOR = RUNTIME + "/" + WfConfStr.behavior;
    private static final String SERVER_TALK = RUNTIME + "/" + WfConfStr.server_talk;
    /**
     * Nested two levels under the runtime root, so the carrier's switch is kept apart from the
     * user's WIFI_CONTROL switch of the same key name.
     */
    private static final String CARRIER_WIFI_CONTROL = RUNTIME + "/" + WfConfStr.carrier + "/" + WfConfStr.wifi_control;
    private static final String POLICY = RUNTIME + "/" + WfConfStr.policy;
    private static final String GROUP = RUNTIME + "/" + WfConfStr.group;
    /**
     * Built from a literal section name rather than a WfConfStr constant, unlike its neighbours.
     */
    private static final String BLACKLIST = RUNTIME + "/blacklist";
    private static final String BANDWIDTH = RUNTIME + "/" + WfConfStr.bandwidth;
    private static final String CUSTOMIZATION = RUNTIME + "/" + WfConfStr.customization;
    private static final String AP_SELECTION = RUNTIME + "/" + WfConfStr.ap_selection;
    /**
     * A third root, outside both the preferences and runtime trees; the server id and cnc values
     * live here.
     */
    private static final String CONFIDENTIAL = WfConfStr.mWeFiParamsPath;

    /**
     * Made by unique() and cleared by release(); both are synchronized on the class, so reads and
     * writes of this field never race.
     */
    private static CrossConfig s_unique;

    /**
     * Null when the configuration could not be created; the typed getters check for that and
     * return their defaults instead.
     */
    private final WfConfigItf m_config;

    /**
     * Being synchronized, two threads calling this first both get the one instance, and the
     * configuration is opened once.
     */
    public static synchronized CrossConfig unique()
    {
        if (s_unique == null)
        {
            s_unique = new CrossConfig();
        }
        return s_unique;
    }

    /**
     * Drops the configuration access, so the next unique() opens the configuration of the engine
     * set up then.
     */
    public static synchronized void release()
    {
        // Callers still holding the old instance keep using its configuration; only later unique()
        // calls see a new one.
        s_unique = null;
    }

    /**
     * Private, so instances come only from unique().
     */
    private CrossConfig()
    {
        WfConfigItf config = null;
        // A WfException here is logged and swallowed, so construction goes on and m_config ends up
        // null rather than the call failing.
        try
        {
            config = WfConfig.Create(SingleWeFiApp.getInstance().getHomeDir().getPath(), null);
        }
        catch (WfException e)
        {
            LOG.e("CrossConfig - cannot open the configuration: ", e);
        }
        m_config = config;
    }

    /**
     * Fetched afresh on each call, so every default reflects the defaults object's values at the
     * moment of the read.
     */
    private static WeFiPrefsDefaults dflt()
    {
        return WeFiPrefsDefaults.getInstance();
    }

    /* ===============================  typed access  =============================== */

    private int getInt(String path, String key, int defaultValue)
    {
        // The default is passed to the configuration read as well, so a key the configuration
        // lacks reads as that default.
        return (m_config == null) ? defaultValue : m_config.GetInt32(path, key, defaultValue);
    }

    private long getLong(String path, String key, long defaultValue)
    {
        return (m_config == null) ? defaultValue : m_config.GetInt64(path, key, defaultValue);
    }

    private String getString(String path, String key, String defaultValue)
    {
        return (m_config == null) ? defaultValue : m_config.GetString(path, key, defaultValue);
    }

    private boolean getBool(String path, String key, boolean defaultValue)
    {
        // The default goes in as 1 or 0 and any non-zero stored value reads true; for example a
        // stored 2 reads as enabled.
        return getInt(path, key, defaultValue ? 1 : 0) != 0;
    }

    /**
     * Any exception is caught, including the NullPointerException a null m_config raises here, so
     * a failed open makes every setter return false after a log line.
     */
    private boolean setInt(String path, String key, int value)
    {
        try
        {
            m_config.SetInt32(path, key, value);
            return true;
        }
        catch (Exception e)
        {
            LOG.e("CrossConfig - cannot set ", path, "/", key, ": ", e);
            return false;
        }
    }

    private boolean setLong(String path, String key, long value)
    {
        try
        {
            m_config.SetInt64(path, key, value);
            return true;
        }
        catch (Exception e)
        {
            LOG.e("CrossConfig - cannot set ", path, "/", key, ": ", e);
            return false;
        }
    }

    private boolean setString(String path, String key, String value)
    {
        try
        {
            m_config.SetString(path, key, value);
            return true;
        }
        catch (Exception e)
        {
            LOG.e("CrossConfig - cannot set ", path, "/", key, ": ", e);
            return false;
        }
    }

    /**
     * On/off values are written as 1 or 0, matching what getBool reads back.
     */
    private boolean setBool(String path, String key, boolean value)
    {
        return setInt(path, key, value ? 1 : 0);
    }

    /**
     * Removes the value name of the configuration key section.
     */
    public void removeWfConfig(String section, String name)
    {
        // Failures are only logged; callers get no result and cannot tell whether the value is
        // still there.
        try
        {
            m_config.Remove(section, name);
        }
        catch (Exception e)
        {
            LOG.e("CrossConfig - cannot remove ", section, "/", name, ": ", e);
        }
    }

    /* ===============================  servers  =============================== */

    /**
     * The server talker's server, as host and optional ":port".
     */
    public String getConnectivityServerUrl()
    {
        // The port defaults to 0 and 0 means no port is shown; host h with port 8080 gives
        // "h:8080", with no port just "h". The stored path is not part of the result.
        String host = getString(SERVER, WfConfStr.host, dflt().engine_getAppServerURL());
        int port = getInt(SERVER, WfConfStr.port, 0);
        return (port == 0) ? host : host + ":" + port;
    }

    /**
     * Points the server talker at url: a host with an optional scheme, ":port" and path. The parts
     * not given go back to their defaults.
     */
    public void initConnectivityServer(String url)
    {
        String rest = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        int slash = rest.indexOf('/');
        String path = (slash < 0) ? null : rest.substring(slash);
        String hostPort = (slash < 0) ? rest : rest.substring(0, slash);
        int colon = hostPort.indexOf(':');
        // The host is written before the port is parsed, so a port that is not a number, such as
        // "h:x", throws NumberFormatException out of this method after the host has already
        // changed.
        setString(SERVER, WfConfStr.host, (colon < 0) ? hostPort : hostPort.substring(0, colon));
        if (colon < 0)
        {
            // Removing rather than storing 0 lets the getter's default of 0 apply, so the URL
            // reads back with no port.
            removeWfConfig(SERVER, WfConfStr.port);
        }
        else
        {
            setInt(SERVER, WfConfStr.port, Integer.parseInt(hostPort.substring(colon + 1)));
        }
        if (path == null)
        {
            // With no path in url, a path stored earlier is removed so it does not outlive the new
            // server.
            removeWfConfig(SERVER, WfConfStr.path);
        }
        else
        {
            setString(SERVER, WfConfStr.path, path);
        }
    }

    /**
     * Runs the default URL through the same parsing, so its port and path replace any stored ones
     * and missing parts are removed.
     */
    public void resetConnectivityServer()
    {
        initConnectivityServer(dflt().engine_getAppServerURL());
    }

    public String getFindWiFiWebServerUrl()
    {
        return getString(FINDWIFI, WfConfStr.url, dflt().engine_getFindWiFiServerUrl());
    }

    public boolean setFindWiFiWebServerUrl(String url)
    {
        return setString(FINDWIFI, WfConfStr.url, url);
    }

    public void resetFindWiFiWebServer()
    {
        // Writes the default explicitly, so the value is stored rather than left to the getter's
        // fallback.
        setFindWiFiWebServerUrl(dflt().engine_getFindWiFiServerUrl());
    }

    public String getWfFindWiFiSearchType()
    {
        return getString(FINDWIFI, WfConfStr.type, dflt().engine_getWfFindWiFiSearchType());
    }

    public boolean setWfFindWiFiSearchType(String type)
    {
        return setString(FINDWIFI, WfConfStr.type, type);
    }

    public void resetFindWiFiSearchType()
    {
        setWfFindWiFiSearchType(dflt().engine_getWfFindWiFiSearchType());
    }

    /* ===============================  notifications  =============================== */

    public int getUserApprovalForAcceptTerms()
    {
        // Kept as a plain int with no 1/0 conversion, so any value the caller passes is stored as
        // is.
        return getInt(PREFS, WfConfStr.user_approval_for_accept_terms, dflt().engine_getWfUserApprovalForAcceptTerms());
    }

    public boolean setUserApprovalForAcceptTerms(int approvalRequired)
    {
        return setInt(PREFS, WfConfStr.user_approval_for_accept_terms, approvalRequired);
    }

    public int getShowOpenNetworkNotif()
    {
        // Each notification kind has its own key under the notif section; the ints are stored as
        // given.
        return getInt(NOTIF, WfConfStr.open, dflt().engine_getShowOpenNetworksAvlNotification());
    }

    public boolean setShowOpenNetworkNotif(int toShow)
    {
        return setInt(NOTIF, WfConfStr.open, toShow);
    }

    public int getShowOpnNetworkNotif()
    {
        return getInt(NOTIF, WfConfStr.opn, dflt().engine_getShowOpnNetworksAvlNotification());
    }

    public boolean setShowOpnNetworkNotif(int toShow)
    {
        return setInt(NOTIF, WfConfStr.opn, toShow);
    }

    public int getShowCaptiveNetworkNotif()
    {
        return getInt(NOTIF, WfConfStr.captive, dflt().engine_getShowCaptiveNetworksAvlNotification());
    }

    public boolean setShowCaptiveNetworkNotif(int toShow)
    {
        return setInt(NOTIF, WfConfStr.captive, toShow);
    }

    public int getShowConnectedWiFiNotif()
    {
        return getInt(NOTIF, WfConfStr.connect_wifi, dflt().engine_getShowConnectedWiFiNotification());
    }

    public boolean setShowConnectedWiFiNotif(int toShow)
    {
        return setInt(NOTIF, WfConfStr.connect_wifi, toShow);
    }

    public int getShowUgmNotif()
    {
        // Uses a literal key rather than a WfConfStr name.
        return getInt(NOTIF, "ugm", dflt().engine_getShowUgmNotification());
    }

    public boolean setShowUgmNotif(int toShow)
    {
        return setInt(NOTIF, "ugm", toShow);
    }

    public boolean getSPOCSettingEnabled()
    {
        // Unlike the other notification settings this one is an on/off value stored as 1 or 0.
        return getBool(NOTIF, "spoc", dflt().engine_getShowSuggestedSpots());
    }

    public boolean setSPOCSettingEnabled(boolean enabled)
    {
        return setBool(NOTIF, "spoc", enabled);
    }

    /**
     * The notification settings take their defaults, except those the user chose (the _BY_USER
     * marks) and those the provisioning set (the server's 0 or 1).
     */
    public void setDefaultNotifSettings()
    {
        // Only these four keys are touched; the ugm, spoc and clear-interval settings keep
        // whatever they hold.
        setDefaultNotif(WfConfStr.open, dflt().engine_getShowOpenNetworksAvlNotification());
        setDefaultNotif(WfConfStr.captive, dflt().engine_getShowCaptiveNetworksAvlNotification());
        setDefaultNotif(WfConfStr.opn, dflt().engine_getShowOpnNetworksAvlNotification());
        setDefaultNotif(WfConfStr.connect_wifi, dflt().engine_getShowConnectedWiFiNotification());
    }

    private void setDefaultNotif(String key, int defaultValue)
    {
        // A missing key reads as Integer.MIN_VALUE, so it matches no setting unless one maps to
        // that number and then falls through to the default.
        int value = getInt(NOTIF, key, Integer.MIN_VALUE);
        // A stored value equal to the int of any TServerClientSetting is left alone; any other
        // value, including a missing one, is overwritten with defaultValue.
        for (TServerClientSetting setting : TServerClientSetting.values())
        {
            if (value == setting.FromEnumToInt())
            {
                return;
            }
        }
        setInt(NOTIF, key, defaultValue);
    }

    public int getWfClearNotificationInterval()
    {
        // Kept in minutes under the notif section.
        return getInt(NOTIF, WfConfStr.clear_minutes, dflt().engine_getClearNotificationInterval());
    }

    public boolean setWfClearNotificationInterval(int minutes)
    {
        return setInt(NOTIF, WfConfStr.clear_minutes, minutes);
    }

    /* ===============================  Wi-Fi control  =============================== */

    public boolean getAutomaticWiFiOnEnabled()
    {
        return getBool(WIFI_CONTROL, WfConfStr.enabled, dflt().engine_getAutomaticWifiOn());
    }

    public boolean setAutomaticWiFiOnEnabled(boolean enabled)
    {
        return setBool(WIFI_CONTROL, WfConfStr.enabled, enabled);
    }

    /**
     * Set by the carrier's provisioning file; off until one allows it.
     */
    public boolean getCarrierAutomaticWiFiOnEnabled()
    {
        // Defaults to false itself rather than to a build default.
        return getBool(CARRIER_WIFI_CONTROL, WfConfStr.enabled, false);
    }

    /**
     * When Wi-Fi was last suspended automatically, in local ms; 0 before that.
     */
    public long getAutomaticWiFiOnSuspendTime()
    {
        // Stored as a 64-bit value because it holds a millisecond time, which needs more than 32
        // bits.
        return getLong(WIFI_CONTROL, "suspend_time", 0L);
    }

    public boolean setAutomaticWiFiOnSuspendTime(long localMillis)
    {
        return setLong(WIFI_CONTROL, "suspend_time", localMillis);
    }

    public boolean getApproveOpenNetworksEnabled()
    {
        // On/off value stored directly under the preferences root, not in the Wi-Fi control
        // section.
        return getBool(PREFS, "approve_open_networks", dflt().engine_getApproveOpenNetworks());
    }

    public boolean setApproveOpenNetworksEnabled(boolean enabled)
    {
        return setBool(PREFS, "approve_open_networks", enabled);
    }

    public void resetApproveAnyOpenNetwork()
    {
        setApproveOpenNetworksEnabled(dflt().engine_getApproveOpenNetworks());
    }

    public TurnWiFiOnPref getTurnWiFiOnStartup()
    {
        // Stored as the pref's int value and turned back through TurnWiFiOnPref.fromInt.
        return TurnWiFiOnPref.fromInt(getInt(PREFS, "turn_wifi_on_startup", dflt().engine_getWiFiOnStartup()));
    }

    public boolean setTurnWiFiOnStartup(TurnWiFiOnPref pref)
    {
        return setInt(PREFS, "turn_wifi_on_startup", pref.value());
    }

    public void resetTurnWiFiOnStartup()
    {
        // Writes the raw default int instead of going through a TurnWiFiOnPref, so it stores
        // exactly what the getter's fallback would return.
        setInt(PREFS, "turn_wifi_on_startup", dflt().engine_getWiFiOnStartup());
    }

    public boolean getSwitchWiFiFavoriteLocation()
    {
        // Both location and plugged-in switches default to false here, not to build defaults.
        return getBool(WIFI_CONTROL, WfConfStr.favorite, false);
    }

    public boolean setSwitchWiFiFavoriteLocation(boolean val)
    {
        return setBool(WIFI_CONTROL, WfConfStr.favorite, val);
    }

    public boolean getSwitchWiFiPluggedIn()
    {
        return getBool(WIFI_CONTROL, "plugged_in", false);
    }

    public boolean setSwitchWiFiPluggedIn(boolean val)
    {
        return setBool(WIFI_CONTROL, "plugged_in", val);
    }

    public int getSwitchWiFiSuspendMinutes()
    {
        // The several suspend periods share the Wi-Fi control section, each under its own literal
        // key.
        return getInt(WIFI_CONTROL, "suspend_minutes", dflt().engine_getSwitchWifiSuspendMinutes());
    }

    public boolean setSwitchWiFiSuspendMinutes(int val)
    {
        return setInt(WIFI_CONTROL, "suspend_minutes", val);
    }

    public int getSwitchWiFiOnSuspendMinutesAuto()
    {
        return getInt(WIFI_CONTROL, "on_suspend_minutes_auto", dflt().engine_getSwitchWifiOnSuspendMinutesAuto());
    }

    public boolean setSwitchWiFiOnSuspendMinutesAuto(int val)
    {
        return setInt(WIFI_CONTROL, "on_suspend_minutes_auto", val);
    }

    public int getSwitchWiFiOffSuspendMinutesAuto()
    {
        return getInt(WIFI_CONTROL, "off_suspend_minutes_auto", dflt().engine_getSwitchWifiOffSuspendMinutesAuto());
    }

    public boolean setSwitchWiFiOffSuspendMinutesAuto(int val)
    {
        return setInt(WIFI_CONTROL, "off_suspend_minutes_auto", val);
    }

    public int getNotMovingSeconds()
    {
        // Together with getNotMovingMeters this gives a time and a distance, both read as ints
        // with build defaults.
        return getInt(WIFI_CONTROL, "not_moving_seconds", dflt().engine_getNotMovingSeconds());
    }

    public boolean setNotMovingSeconds(int val)
    {
        return setInt(WIFI_CONTROL, "not_moving_seconds", val);
    }

    public int getNotMovingMeters()
    {
        return getInt(WIFI_CONTROL, "not_moving_meters", dflt().engine_getNotMovingMeters());
    }

    public boolean setNotMovingMeters(int val)
    {
        return setInt(WIFI_CONTROL, "not_moving_meters", val);
    }

    public int getWifiOffSecondsAfterExhausted()
    {
        return getInt(WIFI_CONTROL, "off_seconds_after_exhausted", dflt().engine_getWifiOffSecondsAfterExhausted());
    }

    public boolean setWifiOffSecondsAfterExhausted(int val)
    {
        return setInt(WIFI_CONTROL, "off_seconds_after_exhausted", val);
    }

    public int getSwitchWiFiMinBatteryWhileCharging()
    {
        // Two battery thresholds, one for while charging and one for while not, each with its own
        // key and default.
        return getInt(WIFI_CONTROL, "min_battery_charging", dflt().engine_getSwitchWifiMinBatteryWhileCharging());
    }

    public boolean setSwitchWiFiMinBatteryWhileCharging(int val)
    {
        return setInt(WIFI_CONTROL, "min_battery_charging", val);
    }

    public int getSwitchWiFiMinBatteryWhileNotCharging()
    {
        return getInt(WIFI_CONTROL, "min_battery_not_charging",
                dflt().engine_getSwitchWifiMinBatteryWhileNotCharging());
    }

    public boolean setSwitchWiFiMinBatteryWhileNotCharging(int val)
    {
        return setInt(WIFI_CONTROL, "min_battery_not_charging", val);
    }

    public int getMetersFromAutoWifiOff()
    {
        return getInt(WIFI_CONTROL, "meters_from_auto_off", dflt().engine_getSwitchWifiMetersFromAutoOff());
    }

    public boolean setMetersFromAutoWifiOff(int val)
    {
        return setInt(WIFI_CONTROL, "meters_from_auto_off", val);
    }

    /* ===============================  server talk  =============================== */

    public int getPolicyId()
    {
        // Reads 0 when no policy is stored; there is no setter here for it.
        return getInt(POLICY, WfConfStr.id, 0);
    }

    public String getWfGroupIds()
    {
        // Reads as an empty string when no group ids are stored.
        return getString(GROUP, WfConfStr.id, "");
    }

    public String getWfServerId()
    {
        // Read from the separate params root rather than the runtime tree.
        return getString(CONFIDENTIAL, WfConfStr.server_id, dflt().engine_getWfServerId());
    }

    public boolean setWfConfidentialCnc(int cnc)
    {
        // Only written here; nothing in this class reads it back.
        return setInt(CONFIDENTIAL, WfConfStr.cnc, cnc);
    }

    public String getConnectivitySettings()
    {
        // Stored directly under the runtime root, not in a subsection, and reads empty when
        // absent.
        return getString(RUNTIME, "connectivity_settings", "");
    }

    public int getWfServerTalkAlwaysTalk()
    {
        // The always-talk, location-change and first-location values each have a get, set and
        // reset that writes the build default back.
        return getInt(SERVER_TALK, WfConfStr.talk_always, dflt().engine_getWfServerTalkAlwaysTalk());
    }

    public boolean setWfServerTalkAlwaysTalk(int val)
    {
        return setInt(SERVER_TALK, WfConfStr.talk_always, val);
    }

    public void resetWfServerTalkAlwaysTalk()
    {
        setWfServerTalkAlwaysTalk(dflt().engine_getWfServerTalkAlwaysTalk());
    }

    public int getWfServerTalkOnLocationChange()
    {
        return getInt(SERVER_TALK, WfConfStr.talk_on_location_change, dflt().engine_getWfServerTalkOnLocationChange());
    }

    public boolean setWfServerTalkOnLocationChange(int val)
    {
        return setInt(SERVER_TALK, WfConfStr.talk_on_location_change, val);
    }

    public void resetWfServerTalkOnLocationChange()
    {
        setWfServerTalkOnLocationChange(dflt().engine_getWfServerTalkOnLocationChange());
    }

    public int getWfServerTalkOnFirstLocation()
    {
        return getInt(SERVER_TALK, WfConfStr.talk_on_first_location, dflt().engine_getWfServerTalkOnFirstLocation());
    }

    public boolean setWfServerTalkOnFirstLocation(int val)
    {
        return setInt(SERVER_TALK, WfConfStr.talk_on_first_location, val);
    }

    public void resetWfServerTalkOnFirstLocation()
    {
        setWfServerTalkOnFirstLocation(dflt().engine_getWfServerTalkOnFirstLocation());
    }

    public String getWfServerTalkPermittedCells()
    {
        return getString(SERVER_TALK, WfConfStr.server_talk_permitted_cells,
                dflt().engine_getWfServerTalkPermittedCells());
    }

    public boolean setWfServerTalkPermittedCells(String cells)
    {
        return setString(SERVER_TALK, WfConfStr.server_talk_permitted_cells, cells);
    }

    public int getWfForceTalkMinTimeSecs()
    {
        return getInt(SERVER_TALK, WfConfStr.server_talk_force_talk_min_time_secs,
                dflt().engine_getWfForceTalkMinTimeSecs());
    }

    public boolean setWfForceTalkMinTimeSecs(int secs)
    {
        return setInt(SERVER_TALK, WfConfStr.server_talk_force_talk_min_time_secs, secs);
    }

    public int getWfMaxReportedAps()
    {
        // Literal key under the server talk section; the default comes from the build defaults.
        return getInt(SERVER_TALK, "max_reported_aps", dflt().engine_getWfMaxReportedAps());
    }

    public boolean setWfMaxReportedAps(int max)
    {
        return setInt(SERVER_TALK, "max_reported_aps", max);
    }

    public int getWfServiceDetactionExtraLogs()
    {
        // Stored directly under the runtime root.
        return getInt(RUNTIME, WfConfStr.service_detection_extra_logging, dflt().engine_getWfServiceDetactionExtraLogs());
    }

    public boolean setWfServiceDetactionExtraLogs(int val)
    {
        return setInt(RUNTIME, WfConfStr.service_detection_extra_logging, val);
    }

    /* ===============================  behavior and UXT  =============================== */

    public int getBehaviorFileMaxItems()
    {
        // The behavior section's defaults are fixed here (100 items, 80 percent, 60 minutes)
        // rather than taken from the build defaults.
        return getInt(BEHAVIOR, WfConfStr.max_items, 100);
    }

    public boolean setBehaviorFileMaxItems(int val)
    {
        return setInt(BEHAVIOR, WfConfStr.max_items, val);
    }

    public int getBehaviorFileAlmostFullPercent()
    {
        return getInt(BEHAVIOR, WfConfStr.almost_full_percent, 80);
    }

    public boolean setBehaviorFileAlmostFullPercent(int val)
    {
        return setInt(BEHAVIOR, WfConfStr.almost_full_percent, val);
    }

    public int getWfBehaviorMaxSeesionMinutes()
    {
        return getInt(BEHAVIOR, WfConfStr.max_sess_minutes, 60);
    }

    public boolean setWfBehaviorMaxSeesionMinutes(int minutes)
    {
        return setInt(BEHAVIOR, WfConfStr.max_sess_minutes, minutes);
    }

    /**
     * Only written here; no getter reads it back in this class.
     */
    public boolean setWfBehaviorEnabledLocally(int enabled)
    {
        return setInt(BEHAVIOR, WfConfStr.enabled_locally, enabled);
    }

    public int getWfUtxCreationInterval()
    {
        return getInt(UXT, WfConfStr.interval, dflt().engine_getUxtCreationInterval());
    }

    public boolean setWfUtxCreationInterval(int minutes)
    {
        return setInt(UXT, WfConfStr.interval, minutes);
    }

    public int getWfUxtEnabledLocally()
    {
        // Returns the raw int while the setter writes 1 or 0, so values written through this class
        // read back as 1 or 0 and an unset one as 0.
        return getInt(UXT, WfConfStr.enabled_locally, 0);
    }

    public boolean setWfUxtEnabledLocally(boolean enabled)
    {
        return setBool(UXT, WfConfStr.enabled_locally, enabled);
    }

    /**
     * Whether the server enabled UXT.
     */
    public boolean getServerUxtEnabled()
    {
        // The same path as the UXT constant's name but under the runtime root instead of the
        // preferences root, and a different key, so it is separate from the locally enabled value.
        return getBool(RUNTIME + "/" + WfConfStr.uxt, WfConfStr.enabled, false);
    }

    /* ===============================  find Wi-Fi  =============================== */

    public int getWfWifiLookupRadiusMeters()
    {
        // Reads 0 when unset; the radius mode next to it uses a build default instead.
        return getInt(FINDWIFI, WfConfStr.lookup_radius_meters, 0);
    }

    public boolean setWfWifiLookupRadiusMeters(int meters)
    {
        return setInt(FINDWIFI, WfConfStr.lookup_radius_meters, meters);
    }

    public String getWfWifiLookupRadiusMode()
    {
        return getString(FINDWIFI, WfConfStr.lookup_radius_mode, dflt().engine_getWfWifiLookupRadiusMode());
    }

    public boolean setWfWifiLookupRadiusMode(String mode)
    {
        return setString(FINDWIFI, WfConfStr.lookup_radius_mode, mode);
    }

    public int getWfWifiMarkingRadiusMeters()
    {
        return getInt(FINDWIFI, WfConfStr.marking_radius_meters, dflt().engine_getWfWifiMarkingRadiusMeters());
    }

    public boolean setWfWifiMarkingRadiusMeters(int meters)
    {
        return setInt(FINDWIFI, WfConfStr.marking_radius_meters, meters);
    }

    public void resetWifiMarkingRadiusMeters()
    {
        // Writes the build default back as a stored value.
        setWfWifiMarkingRadiusMeters(dflt().engine_getWfWifiMarkingRadiusMeters());
    }

    public int getWfWifiWorseLookupAccuracyMeters()
    {
        // Both the worse lookup and worse mark accuracies read 0 when unset.
        return getInt(FINDWIFI, WfConfStr.worse_lookup_accuracy_meters, 0);
    }

    public boolean setWfWifiWorseLookupAccuracyMeters(int meters)
    {
        return setInt(FINDWIFI, WfConfStr.worse_lookup_accuracy_meters, meters);
    }

    public int getWfWifiWorseMarkAccuracyMeters()
    {
        return getInt(FINDWIFI, WfConfStr.worse_mark_accuracy_meters, 0);
    }

    public boolean setWfWifiWorseMarkAccuracyMeters(int meters)
    {
        return setInt(FINDWIFI, WfConfStr.worse_mark_accuracy_meters, meters);
    }

    public int getWfWifiSupportPredefined()
    {
        return getInt(FINDWIFI, WfConfStr.support_predefined, dflt().engine_getWfWifiSupportPredefined());
    }

    public boolean setWfWifiSupportPredefined(int val)
    {
        return setInt(FINDWIFI, WfConfStr.support_predefined, val);
    }

    /* ===============================  bandwidth  =============================== */

    public String getWfBandwidthUrlStatic()
    {
        // Bandwidth values live in their own runtime section with build defaults.
        return getString(BANDWIDTH, WfConfStr.bandwidth_url_static, dflt().engine_getWfBandwidthUrlStatic());
    }

    public boolean setWfBandwidthUrlStatic(String url)
    {
        return setString(BANDWIDTH, WfConfStr.bandwidth_url_static, url);
    }

    public int getWfBandwidthRssi()
    {
        return getInt(BANDWIDTH, WfConfStr.bandwidth_rssi, dflt().engine_getWfBandwidthRssi());
    }

    public boolean setWfBandwidthRssi(int rssi)
    {
        return setInt(BANDWIDTH, WfConfStr.bandwidth_rssi, rssi);
    }

    /* ===============================  carrier customization  =============================== */

    public int getCarrierCustomization()
    {
        // Uses the wifi_control name as a key inside the customization section, which is a
        // different entry from the WIFI_CONTROL section.
        return getInt(CUSTOMIZATION, WfConfStr.wifi_control, dflt().engine_getWifiControllerCustomization());
    }

    public boolean setCarrierCustomization(int val)
    {
        return setInt(CUSTOMIZATION, WfConfStr.wifi_control, val);
    }

    public int getCarrierCustomizationPlmn()
    {
        // The PLMN and the cell id min and max are separate int keys in the same section, each
        // with its own build default.
        return getInt(CUSTOMIZATION, WfConfStr.cell_plmn, dflt().engine_getWifiControllerCustomizationPlmn());
    }

    public boolean setCarrierCustomizationPlmn(int val)
    {
        return setInt(CUSTOMIZATION, WfConfStr.cell_plmn, val);
    }

    public int getCarrierCustomizationCellIdMin()
    {
        return getInt(CUSTOMIZATION, WfConfStr.cell_id_min, dflt().engine_getWifiControllerCustomizationCellIdMin());
    }

    public boolean setCarrierCustomizationCellIdMin(int val)
    {
        return setInt(CUSTOMIZATION, WfConfStr.cell_id_min, val);
    }

    public int getCarrierCustomizationCellIdMax()
    {
        return getInt(CUSTOMIZATION, WfConfStr.cell_id_max, dflt().engine_getWifiControllerCustomizationCellIdMax());
    }

    public boolean setCarrierCustomizationCellIdMax(int val)
    {
        return setInt(CUSTOMIZATION, WfConfStr.cell_id_max, val);
    }

    public int getApSelectCarrierCustomization()
    {
        // AP selection keeps its customization value and the prohibited SSIDs string in their own
        // runtime section.
        return getInt(AP_SELECTION, WfConfStr.customization, dflt().engine_getApSelectionCustomization());
    }

    public boolean setApSelectCarrierCustomization(int val)
    {
        return setInt(AP_SELECTION, WfConfStr.customization, val);
    }

    public String getApSelectCarrierProhibitedSsids()
    {
        return getString(AP_SELECTION, WfConfStr.prohibited_ssids, dflt().engine_getApSelectCarrierProhibitedSsids());
    }

    public boolean setApSelectCarrierProhibitedSsids(String ssids)
    {
        return setString(AP_SELECTION, WfConfStr.prohibited_ssids, ssids);
    }

    /* ===============================  blacklist  =============================== */

    public int getBlacklistLimitedDurationType()
    {
        // Both blacklist values are ints in the blacklist section with build defaults; the seconds
        // value is kept apart from the type.
        return getInt(BLACKLIST, WfConfStr.blacklist_limited_duration_type, dflt().engine_getBlacklistLimitedDurationType());
    }

    public boolean setBlacklistLimitedDurationType(int type)
    {
        return setInt(BLACKLIST, WfConfStr.blacklist_limited_duration_type, type);
    }

    public int getBlacklistLimitedDurationSecs()
    {
        return getInt(BLACKLIST, WfConfStr.blacklist_limited_duration_secs, dflt().engine_getBlacklistLimitedDurationSecs());
    }

    public boolean setBlacklistLimitedDurationSecs(int secs)
    {
        return setInt(BLACKLIST, WfConfStr.blacklist_limited_duration_secs, secs);
    }
}
