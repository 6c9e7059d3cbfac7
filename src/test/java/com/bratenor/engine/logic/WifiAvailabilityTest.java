package com.bratenor.engine.logic;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static com.bratenor.ui.main.LaunchedApp.guiState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.widget.TextView;

import com.bratenor.cache.CacheFiles;
import com.bratenor.conf.WfConfig;
import com.bratenor.engine.EngineTestHost;
import com.bratenor.notifications.NotificationIntentExecuter;
import com.bratenor.notifications.VerificationSite;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.types.qual.TNetTech;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.dialog.SpocPopupWindowActivity;
import com.bratenor.ui.main.LaunchedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Wi-Fi availability the running engine gives its state: what the scan
 * holds, as the Wi-Fi shadow reports it, makes the kind and names the network, and the popup or
 * notification click that keys on it acts on that network.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAvailabilityTest
{
	/** The network the community's quality cache knows. */
	private static final String CAFE_BSSID = "00:01:02:03:04:05";
	private static final String STREET_BSSID = "00:00:00:00:00:07";
	private static final String HOTEL_BSSID = "00:00:00:00:00:08";

	private final Application m_app = RuntimeEnvironment.getApplication();
	private final WifiManager m_wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
	private VerificationSite m_site;
	/** The activities the app started so far, oldest first. */
	private final List<Intent> m_started = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception
	{
		m_site = new VerificationSite();
		m_wifi.setWifiEnabled(true);
	}

	@After
	public void tearDown() throws Exception
	{
		EngineTestHost.stopService();
		m_site.stop();
	}

	@Test
	public void withSuggestedSpotsOnTheSpocPopupOffersTheNetworkTheQualityCacheKnows_andYesConnectsToIt() throws Exception
	{
		knownToTheQualityCache();
		scan(open("Street", STREET_BSSID, -40), open("Cafe", CAFE_BSSID, -70));
		LaunchedApp.installed();
		LaunchedApp.home();
		suggestSpots();

		Activity popup = Robolectric.buildActivity(SpocPopupWindowActivity.class, waitForPopups(1)).setup().get();
		assertTrue(((TextView) popup.findViewById(R.id.spocPopUpUpperTextView)).getText().toString().endsWith("Cafe"));
		popup.findViewById(R.id.yesButton).performClick();
		waitFor(() -> "\"Cafe\"".equals(lastEnabledSsid()));
	}

	@Test
	public void laterOffersTheSpotAgainOnceItLeftRangeAndCameBack_noNeverAgain() throws Exception
	{
		knownToTheQualityCache();
		scan(open("Street", STREET_BSSID, -40), open("Cafe", CAFE_BSSID, -70));
		LaunchedApp.installed();
		LaunchedApp.home();
		suggestSpots();

		answer(1, R.id.laterButton);
		waitFor(() -> engineState().getWiFiAvailability().MostImportant() == WeFiWiFiAvailabilities.OPEN);
		leaveAndComeBack();
		answer(2, R.id.noButton);
		waitFor(() -> engineState().getWiFiAvailability().MostImportant() == WeFiWiFiAvailabilities.OPEN);
		leaveAndComeBack();
		assertEquals(WeFiWiFiAvailabilities.OPEN, engineState().getWiFiAvailability().MostImportant());
		assertEquals(2, popups());
	}

	@Test
	public void aNetworkFoundCaptiveIsTheCaptiveAvailability_whoseNotificationClickConnectsToIt() throws Exception
	{
		m_site.captive = true;
		scan(open("Street", STREET_BSSID, -40), open("Home", "00:00:00:00:00:02", -60));
		LaunchedApp.installed();
		LaunchedApp.home();
		// the user, automatic mode off, joined Home once and left it
		GuiSingleWefiApp.getInstance().setAutoMode(false);
		waitFor(() -> guiState().getConnectionMode() == WeFiConnectionModeType.AUTO_ON_SCRN_OFF);
		EngineTestHost.joinWiFi("Home", "00:00:00:00:00:02");
		waitFor(() -> guiState().getActiveAP() != null && guiState().getActiveAP().getIsCaptivePortal());
		EngineTestHost.leaveWiFi();
		waitFor(() -> guiState().getActiveAP() == null);
		assertEquals("Home", recommended(WeFiWiFiAvailabilities.CAPTIVE));

		click(WeFiNotifActionType.ACTION_CONNECT_CAPTIVE);
		waitFor(() -> "\"Home\"".equals(lastEnabledSsid()));
	}

	@Test
	public void anOpnNetworkOfAnAcceptTermsRealmIsItsAvailability_whoseNotificationClickConnectsToIt() throws Exception
	{
		CacheFiles.Write(new File(m_app.getFilesDir(), "comm_cache/policy0/OPN13_a_0.bin"), CacheFiles.Opn(
				new String[] { "telco", "Telco Wi-Fi", "hotel", "Hotel Guest", "wifi:HotelNet" }, new int[][] { { 0, 1, 0 } },
				new int[][] { { 4, 1, 0 } }, new int[][] { { 2, 3, 1 } }));
		// the user is asked before terms are accepted
		WfConfig.GetInstance().SetInt32("/wefi/preferences", "user_approval_for_accept_terms", 1);
		scan(open("Street", STREET_BSSID, -40), open("HotelNet", HOTEL_BSSID, -70));
		LaunchedApp.installed();
		LaunchedApp.home();
		waitFor(() -> engineState().getWiFiAvailability().MostImportant() == WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS);
		// the app asks the engine for its state
		GuiSingleWefiApp.getInstance().getExtendedState();
		assertEquals("HotelNet", recommended(WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));

		click(WeFiNotifActionType.ACTION_CONNECT_ACCEPT_TERMS_OPN);
		waitFor(() -> "\"HotelNet\"".equals(lastEnabledSsid()));
	}

	// ---- helpers

	private static WeFiExtendedState engineState()
	{
		return SingleServiceContext.getInstance().engineEventsLstnr().getState();
	}

	/** Cafe leaves the scan and comes back. */
	private void leaveAndComeBack() throws Exception
	{
		scan(open("Street", STREET_BSSID, -40));
		waitFor(() -> engineState().getVisibleAPList().length == 1);
		scan(open("Street", STREET_BSSID, -40), open("Cafe", CAFE_BSSID, -70));
		waitFor(() -> engineState().getVisibleAPList().length == 2);
	}

	/** The community's quality cache holds a record of Cafe. */
	private void knownToTheQualityCache() throws Exception
	{
		CacheFiles.Write(new File(m_app.getFilesDir(), "comm_cache/policy0/QE13_a_0.bin"),
				CacheFiles.Qe(TNetTech.TNT_NUMBER_OF_ITEMS.ordinal(), new byte[] { 0, 1, 2, 3, 4, 5, 80 }));
	}

	/** The user turns on suggested networks; the next scan reaches the engine. */
	private void suggestSpots() throws Exception
	{
		GuiSingleWefiApp.getInstance().getSettingChanger().setWfSPOCSettingEnabled(true);
		waitFor(() -> SingleServiceContext.settingChanger().getWfSPOCSettingEnabled());
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/** The device's scan holds these networks, and it says so. */
	private void scan(ScanResult... results)
	{
		shadowOf(m_wifi).setScanResults(Arrays.asList(results));
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	private static ScanResult open(String ssid, String bssid, int level)
	{
		ScanResult sr = new ScanResult();
		sr.SSID = ssid;
		sr.BSSID = bssid;
		sr.capabilities = "[ESS]";
		sr.level = level;
		return sr;
	}

	/** The network the app's state recommends, once that state has that availability. */
	private static String recommended(WeFiWiFiAvailabilities kind) throws Exception
	{
		waitFor(() -> guiState().getWiFiAvailability().MostImportant() == kind);
		WeFiWiFiAvailability availability = guiState().getWiFiAvailability();
		return availability.RecommendedAccessPoint().getSSID();
	}

	/**
	 * The user clicks a notification whose action is this one, as its content intent starts the
	 * click handler.
	 */
	private void click(WeFiNotifActionType action)
	{
		Intent click = new Intent(m_app, NotificationIntentExecuter.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("actionTypeKey", action.getValue());
		Robolectric.buildActivity(NotificationIntentExecuter.class, click).setup();
	}

	/** The SSID of the profile the device last enabled, or null. */
	private String lastEnabledSsid()
	{
		Pair<Integer, Boolean> last = shadowOf(m_wifi).getLastEnabledNetwork();
		if (last == null)
			return null;
		for (WifiConfiguration config : m_wifi.getConfiguredNetworks())
		{
			if (config.networkId == last.first)
				return config.SSID;
		}
		return null;
	}

	/** How many SPOC popups the app opened so far. */
	private int popups()
	{
		LaunchedApp.idle();
		for (Intent i = shadowOf(m_app).getNextStartedActivity(); i != null; i = shadowOf(m_app).getNextStartedActivity())
		{
			if (i.getComponent() != null && i.getComponent().getClassName().equals(SpocPopupWindowActivity.class.getName()))
				m_started.add(i);
		}
		return m_started.size();
	}

	/** The user answers the count-th SPOC popup with this button. */
	private void answer(int count, int button) throws Exception
	{
		Robolectric.buildActivity(SpocPopupWindowActivity.class, waitForPopups(count)).setup().get().findViewById(button).performClick();
	}

	/** The intent of the count-th SPOC popup, once the app opened it. */
	private Intent waitForPopups(int count) throws Exception
	{
		waitFor(() -> popups() >= count);
		assertEquals(count, popups());
		return m_started.get(count - 1);
	}
}
