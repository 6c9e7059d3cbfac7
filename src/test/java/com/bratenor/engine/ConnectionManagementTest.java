/*
 * These tests drive the engine service through Robolectric's shadow WifiManager, battery
 * broadcasts and LocationManager, then wait on either the GUI screen's recorded state or the
 * engine's own state. setUp serves a verification page from a loopback HTTP server and writes its
 * URL and pattern into the config, so every joined network tests as having internet. It also saves
 * a WPA2 "Home" profile and sets a two-network scan. Each test starts the service with
 * EngineTestHost.startService, and tests that act as the app also call startGui. Each simulated OS
 * change (osJoins, leaveWiFi, scanAndSettle) is paired with waitFor, which runs the main looper
 * until the condition holds or 60 seconds pass.
 */
package com.bratenor.engine;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.file.FileGlobals;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.ui.base.GuiSingleWefiApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Connection management and location as the engine service runs them, with the
 * device's Wi-Fi, battery and location given through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagementTest
{
	/**
	 * BSSIDs that the scan reports and that osJoins sets on the connection info; the engine's
	 * active AP must carry the matching one.
	 */
	private static final String CAFE_BSSID = "00:00:00:00:00:01";
	private static final String HOME_BSSID = "00:00:00:00:00:02";

	private Application m_app;
	private WifiManager m_wifi;
	/**
	 * The id the shadow WifiManager gives the saved Home profile; comparing
	 * getLastEnabledNetwork().first with it tells whether the engine picked Home.
	 */
	private int m_homeId;
	private ServiceController<WeFiService> m_service;
	private HttpServer m_server;
	/**
	 * Registered by startGui; its state field keeps the last non-null WeFiExtendedState the engine
	 * handed the GUI.
	 */
	private final EngineTestHost.Screen m_screen = new EngineTestHost.Screen();

	@Before
	public void setUp() throws Exception
	{
		m_app = RuntimeEnvironment.getApplication();
		// Every connection has internet: the verification site is served here
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", ex -> {
			byte[] page = "<html>internet here</html>".getBytes("US-ASCII");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		m_server.start();
		// Set before WfConfig.Create, in the same order that EngineTestHost.verificationSite uses.
		FileGlobals.SetFactory(new FileFactory());
		WfConfigItf config = WfConfig.Create(m_app.getFilesDir().getPath(), null);
		// The page served above contains the pattern0 text, so the engine's check of this site
		// passes on any network the test joins.
		config.SetString("/wefi/runtime/verification_sites", "url0", "http://127.0.0.1:" + m_server.getAddress().getPort() + "/");
		config.SetString("/wefi/runtime/verification_sites", "pattern0", "internet here");
		m_wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		m_wifi.setWifiEnabled(true);
		WifiConfiguration home = new WifiConfiguration();
		// The SSID and key are wrapped in double quotes, as WifiConfiguration expects for ASCII
		// values.
		home.SSID = "\"Home\"";
		home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		home.preSharedKey = "\"secret\"";
		m_homeId = m_wifi.addNetwork(home);
		// Home is stronger (-50 dBm against -70) and is the only network with a saved profile;
		// Cafe is open.
		shadowOf(m_wifi).setScanResults(Arrays.asList(scanResult("Cafe", CAFE_BSSID, "[ESS]", -70),
				scanResult("Home", HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -50)));
	}

	@After
	public void tearDown()
	{
		// Guarded because the field stays null if the test failed before startService returned.
		if (m_service != null)
			m_service.destroy();
		m_server.stop(0);
	}

	@Test
	public void theAppsRequestsActOnTheWiFiAndComeBackAsStateEvents() throws Exception
	{
		SingleWeFiApp.createEulaFile(m_app);
		m_service = EngineTestHost.startService();
		final GuiSingleWefiApp gui = startGui();

		gui.setWiFi(false);
		// The shadow's state changes at once, but the engine only learns of it from the broadcast
		// the test sends by hand.
		waitFor(() -> !m_wifi.isWifiEnabled());
		m_app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		waitFor(() -> m_screen.state.getWiFiState() == WeFiWiFiState.DISABLED);
		gui.setWiFi(true);
		waitFor(() -> m_wifi.isWifiEnabled());
		m_app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		waitFor(() -> m_screen.state.isWiFiOn() && m_screen.state.getWiFiState() == WeFiWiFiState.SEARCHING);

		gui.setAutoMode(false);
		// With auto mode off and the screen on, the engine reports AUTO_ON_SCRN_OFF.
		waitFor(() -> m_screen.state.getConnectionMode() == WeFiConnectionModeType.AUTO_ON_SCRN_OFF);
		gui.setAutoMode(true);
		// Auto mode scans, and connects to the network the core picks
		waitFor(() -> shadowOf(m_wifi).getLastEnabledNetwork() != null
				&& m_screen.state.getConnectionMode() == WeFiConnectionModeType.AUTO_ON_SCRN_ON);
		// The engine enabled the saved Home profile rather than the open Cafe network.
		assertEquals(m_homeId, (int) shadowOf(m_wifi).getLastEnabledNetwork().first);
		gui.getExtendedState();
		waitFor(() -> m_screen.got("serverStateChanged:null"));

		WeFiAPInfo cafe = null;
		for (WeFiAPInfo ap : m_screen.state.getVisibleAPList())
		{
			if (ap.getSSID().equals("Cafe"))
				cafe = ap;
		}
		// Connecting to open Cafe makes the engine add a second profile, so the wait checks for
		// two configured networks and a last enabled network other than Home.
		gui.connect(cafe, null, true);
		waitFor(() -> m_wifi.getConfiguredNetworks().size() == 2 && shadowOf(m_wifi).getLastEnabledNetwork().first != m_homeId);
		// The OS join is simulated only after the engine has enabled Cafe.
		osJoins(CAFE_BSSID, "192.168.1.7");
		waitFor(() -> m_screen.state.isWiFiConnected() && m_screen.state.getActiveAP() != null);
		assertEquals("Cafe", m_screen.state.getActiveAP().getSSID());
		assertEquals(CAFE_BSSID, m_screen.state.getActiveAP().getBSSIDAsString());
		assertEquals("192.168.1.7", m_screen.state.getActiveAP().getIp());
		// The verified result comes from the loopback page matching pattern0.
		waitFor(() -> m_screen.state.getInetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
		// the user's network stays while the picker's better one is in the scan
		int cafeId = shadowOf(m_wifi).getLastEnabledNetwork().first;
		scanAndSettle();
		assertEquals(cafeId, (int) shadowOf(m_wifi).getLastEnabledNetwork().first);

		// Forgetting the active AP removes only the Cafe profile the engine added; Home is kept.
		gui.forgetAP(m_screen.state.getActiveAP());
		waitFor(() -> m_wifi.getConfiguredNetworks().size() == 1);
		assertEquals(m_homeId, m_wifi.getConfiguredNetworks().get(0).networkId);
		// once the device is off it, the picker's choice is joined again
		EngineTestHost.leaveWiFi();
		waitFor(() -> engine().osState().wifiState() == WiFiState.DISCONNECTED);
		scanAndSettle();
		waitFor(() -> shadowOf(m_wifi).getLastEnabledNetwork().first == m_homeId);
	}

	@Test
	public void aConnectRequestTheWiFiRefusesLeavesTheAutomaticChoiceWorking() throws Exception
	{
		// Keel Club is the strongest network, but it is WPA2 and has no saved profile.
		shadowOf(m_wifi).setScanResults(Arrays.asList(scanResult("Keel Club", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -40),
				scanResult("Home", HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -50)));
		SingleWeFiApp.createEulaFile(m_app);
		m_service = EngineTestHost.startService();
		final GuiSingleWefiApp gui = startGui();
		scanAndSettle();
		osJoins(HOME_BSSID, "192.168.1.7");
		waitFor(() -> m_screen.state.getActiveAP() != null);

		// the user asks for an encrypted network with no profile and gives no password
		waitFor(() -> m_screen.state.getVisibleAPList().length == 2);
		for (WeFiAPInfo ap : m_screen.state.getVisibleAPList())
		{
			if (ap.getSSID().equals("Keel Club"))
				gui.connect(ap, null, true);
		}
		// engineIdle makes sure the queued connect request has been handled before checking that
		// the profile count is still 1, meaning only Home.
		engineIdle();
		assertEquals(1, m_wifi.getConfiguredNetworks().size());

		// Home drops and a saved network is in the next scan: the automatic choice joins it
		int officeId = m_wifi.addNetwork(wpa2("Office"));
		shadowOf(m_wifi).setScanResults(Arrays.asList(scanResult("Keel Club", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -40),
				scanResult("Office", "00:00:00:00:00:04", "[WPA2-PSK-CCMP][ESS]", -50)));
		EngineTestHost.leaveWiFi();
		waitFor(() -> engine().osState().wifiState() == WiFiState.DISCONNECTED);
		scanAndSettle();
		waitFor(() -> shadowOf(m_wifi).getLastEnabledNetwork().first == officeId);
	}

	@Test
	public void aBlacklistedNetworkIsLeftAndChosenAgainOnceItsPreferenceIsCleared() throws Exception
	{
		SingleWeFiApp.createEulaFile(m_app);
		m_service = EngineTestHost.startService();
		final GuiSingleWefiApp gui = startGui();
		// Allows open networks to be approved, so Cafe becomes a candidate once Home is
		// blacklisted.
		gui.getSettingChanger().setWfApproveOpenNetworksEnabled(true);
		waitFor(() -> m_screen.got("onSettingsChange:CROSS_WfApproveOpenNetworksEnabled"));
		scanAndSettle();
		osJoins(HOME_BSSID, "192.168.1.7");
		waitFor(() -> m_screen.state.getActiveAP() != null);

		gui.setUserPreference(new WeFiSpotPreference("Home", null, WeANDSFEncryptionType.WPA2, WeFiUserPreference.UPRF_BLACKLIST));
		// The blacklist makes the engine leave Home for Cafe, adding a second profile.
		waitFor(() -> m_wifi.getConfiguredNetworks().size() == 2 && shadowOf(m_wifi).getLastEnabledNetwork().first != m_homeId);
		waitFor(() -> m_screen.got("onPreferncesListUpdate:null"));
		// The core's AP manager holds exactly one preference, and that preference is the blacklist
		// entry.
		assertEquals(TUserPreference.UPRF_BLACKLIST, CoreFactory.GetApMgr().GetAllPreferences().get(0).GetUserPreference());
		// the device is off Wi-Fi when the preference is cleared
		shadowOf(m_wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		m_app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		waitFor(() -> engine().osState().wifiState() == WiFiState.DISCONNECTED);

		gui.setUserPreference(new WeFiSpotPreference("Home", null, WeANDSFEncryptionType.WPA2, WeFiUserPreference.UPRF_NONE));
		waitFor(() -> shadowOf(m_wifi).getLastEnabledNetwork().first == m_homeId);
		// Setting UPRF_NONE removes the stored preference instead of keeping a NONE entry.
		assertTrue(CoreFactory.GetApMgr().GetAllPreferences().isEmpty());
	}

	@Test
	public void monitorModeConnectsNothing() throws Exception
	{
		// Written to engine_prefs_file before the service starts, so the engine reads it at
		// startup.
		m_app.getSharedPreferences("engine_prefs_file", Context.MODE_PRIVATE).edit()
				.putBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), true).commit();
		m_service = EngineTestHost.startService();
		assertEquals(WeFiConnectionModeType.MONITOR, engine().currConnMode().type());

		scanAndSettle();
		// In monitor mode the scan is handled, but no network is enabled.
		assertNull(shadowOf(m_wifi).getLastEnabledNetwork());
	}

	@Test
	public void removingTheEngineProfilesLeavesTheUsersOwn() throws Exception
	{
		// With Home removed, open Cafe is the only candidate, so the first configured network is
		// the one the engine creates.
		m_wifi.removeNetwork(m_homeId);
		m_service = EngineTestHost.startService();
		SingleServiceContext.settingChanger().setWfApproveOpenNetworksEnabled(true);
		scanAndSettle();
		assertEquals("\"Cafe\"", m_wifi.getConfiguredNetworks().get(0).SSID);
		// Office is added by the test, standing in for the user's own profile.
		int userId = m_wifi.addNetwork(wpa2("Office"));

		// REMOVE_WEFI deletes the engine-made Cafe profile and leaves Office, so one network
		// remains.
		SingleServiceContext.getInstance().removeProfiles(RemoveProfilesType.REMOVE_WEFI);
		waitFor(() -> m_wifi.getConfiguredNetworks().size() == 1);
		assertEquals(userId, m_wifi.getConfiguredNetworks().get(0).networkId);
	}

	@Test
	public void lowBatterySwitchesToMonitorAndBackAboveTheThreshold() throws Exception
	{
		m_service = EngineTestHost.startService();

		// With a scale of 100, level 5 means 5%. The engine switches to MONITOR and records
		// MONITOR_MODE in its prefs.
		battery(5);
		waitFor(modeIs(WeFiConnectionModeType.MONITOR));
		waitFor(() -> EnginePrefs.getInstance().monitorMode() == ProvisionClientMode.MONITOR_MODE);

		// At 50% the engine returns to auto mode, and both the current mode and the last
		// API-requested mode read ACTIVE_MODE.
		battery(50);
		waitFor(modeIs(WeFiConnectionModeType.AUTO_ON_SCRN_ON));
		waitFor(() -> EnginePrefs.getInstance().monitorMode() == ProvisionClientMode.ACTIVE_MODE
						&& EnginePrefs.getInstance().getLastClientModeRequestedByApi() == ProvisionClientMode.ACTIVE_MODE);
	}

	@Test
	public void aLocationFixReachesTheEngineStateAndEveryDetectorsListener() throws Exception
	{
		LocationManager lm = (LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		m_service = EngineTestHost.startService();
		final AtomicReference<WeFiLocation> guiFix = new AtomicReference<WeFiLocation>();
		// A second, separate location listener, so that a fix can be checked at the detector's
		// callback as well as in the engine.
		new WeFiLocationDetector(guiFix::set, 0L, 100f).acquireCurrentLocation();
		// the engine asks for a location once the network provider is on
		waitFor(() -> shadowOf(lm).getLocationUpdateListeners().size() >= 2);

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.08);
		fix.setLongitude(34.78);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// HasFreshLocation(60000) accepts the fix just simulated, whose time is set to now.
		waitFor(() -> CoreFactory.GetLocationMgr().HasFreshLocation(60000) && guiFix.get() != null);
		assertEquals(34.78, guiFix.get().getLongitude(), 1e-9);
		// The static last location holds the same fix the listener received.
		assertEquals(32.08, WeFiLocationDetector.getLastLocation().getLatitude(), 1e-9);
	}

	// ---- helpers

	private GuiSingleWefiApp startGui() throws Exception
	{
		// Registers the screen and waits for the init event, so tests can use m_screen.state right
		// away.
		SingleWeFiApp.init(m_app, new GuiSingleWefiApp());
		GuiSingleWefiApp gui = (GuiSingleWefiApp) SingleWeFiApp.getInstance();
		gui.getGuiEventsHandler().registerActivity(m_screen);
		waitFor(() -> m_screen.got("init:null"));
		return gui;
	}

	/**
	 * The OS joins the network the engine enabled and reports it.
	 */
	private void osJoins(String bssid, String ip) throws Exception
	{
		// Edits the current connection info in place. Unlike EngineTestHost.joinWiFi, it sets no
		// SSID or network id and sends a non-sticky broadcast.
		ShadowWifiInfo info = shadowOf(m_wifi.getConnectionInfo());
		info.setBSSID(bssid);
		info.setInetAddress(InetAddress.getByName(ip));
		m_app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	private static WeFiEngineContext engine()
	{
		return SingleServiceContext.getInstance().engine();
	}

	private static WeFiExtendedState state()
	{
		return SingleServiceContext.getInstance().engineEventsLstnr().getState();
	}

	/**
	 * Returns the check as a Callable so waitFor can poll it.
	 */
	private static Callable<Boolean> modeIs(final WeFiConnectionModeType type)
	{
		return () -> engine().currConnMode().type() == type;
	}

	/**
	 * The OS reports its scan; returns once the engine's mode has handled it.
	 */
	private void scanAndSettle() throws Exception
	{
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Waits for two APs because every scan in these tests lists exactly two networks.
		waitFor(() -> engine().apMan().apList().size() == 2);
		engineIdle();
	}

	/**
	 * Waits until what was queued on the engine's thread before has run.
	 */
	private static void engineIdle() throws Exception
	{
		// The latch is counted down by a task on the ENGINE_CORE pool; the assert fails if that
		// does not happen within 20 seconds.
		final CountDownLatch done = new CountDownLatch(1);
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, "test")
		{
			@Override
			public void onRun()
			{
				done.countDown();
			}
		}.submitOnThreadPool();
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	private void battery(int level) throws Exception
	{
		// Level and scale are both percentages, and the status is discharging.
		m_app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
	}

	private static ScanResult scanResult(String ssid, String bssid, String caps, int level)
	{
		// Only SSID, BSSID, capabilities and level are set; all other fields keep their defaults.
		ScanResult sr = new ScanResult();
		sr.SSID = ssid;
		sr.BSSID = bssid;
		sr.capabilities = caps;
		sr.level = level;
		return sr;
	}

	private static WifiConfiguration wpa2(String ssid)
	{
		WifiConfiguration config = new WifiConfiguration();
		// A WPA-PSK profile with no key set, in quoted SSID form.
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return config;
	}
}
