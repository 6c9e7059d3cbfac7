package com.bratenor.ui.main.homescreen;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.engine.EngineTestHost;
import com.bratenor.file.FileGlobals;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.stub.server.WfServerStandIn;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.base.dialog.UgmDialogActivity;
import com.bratenor.ui.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

/**
 * UGM venue tagging from the home screen's Tag/Retag button and from the UGM popup: the
 * device is on its saved network "Cafe" with internet when the app starts, UGM is on, and the
 * server stand-in is the UGM server.
 */
@RunWith(RobolectricTestRunner.class)
public class UgmTaggingTest
{
	/** The home screen's layout names its fragments only by class name. */
	static final Class<?>[] HOME_FRAGMENTS = { HomeScreenConnectionStatusFragment.class,
			HomeScreenOperationModeFragment.class, HomeScreenFindWifiFragment.class };
	private static final String CAFE_BSSID = "00:00:00:00:00:01";

	@Rule
	public TemporaryFolder m_data = new TemporaryFolder();
	private WfServerStandIn m_server;
	private HomeScreenActivity m_home;
	private Button m_button;
	private TextView m_tag;

	@Before
	public void setUp() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// This page and the pattern set below let the engine's internet check pass, so the home
		// screen sees internet on Cafe.
		Files.write(new File(m_data.getRoot(), "verify.html").toPath(), Arrays.asList("internet here"));
		m_server = WfServerStandIn.Start(m_data.getRoot(), 0);
		String url = "http://127.0.0.1:" + m_server.GetPort();
		FileGlobals.SetFactory(new FileFactory());
		WfConfigItf config = WfConfig.Create(app.getFilesDir().getPath(), null);
		config.SetString("/wefi/runtime/verification_sites", "url0", url + "/files/verify.html");
		config.SetString("/wefi/runtime/verification_sites", "pattern0", "internet here");
		app.getSharedPreferences("engine_prefs_file", Context.MODE_PRIVATE).edit()
				.putBoolean(WeFiPrefsDefaults.engine_getUgmEnabledKey(), true)
				.putBoolean(WeFiPrefsDefaults.engine_getShowUGMDialogForUserProfilesKey(), true)
				.putString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), url).commit();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// A scan result whose capabilities are only [ESS], that is an open network.
		ScanResult cafe = new ScanResult();
		cafe.SSID = "Cafe";
		cafe.BSSID = CAFE_BSSID;
		cafe.capabilities = "[ESS]";
		cafe.level = -60;
		shadowOf(wifi).setScanResults(Arrays.asList(cafe));
		SingleWeFiApp.createEulaFile(app);

		EngineTestHost.device();
		// the device joins its saved network "Cafe"
		WifiConfiguration saved = new WifiConfiguration();
		// WifiConfiguration SSIDs are quoted, and KeyMgmt NONE matches the open scan result.
		saved.SSID = "\"Cafe\"";
		saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		// The connection info points at the saved network's id, with the Cafe SSID, BSSID and a
		// LAN address.
		ShadowWifiInfo info = shadowOf(wifi.getConnectionInfo());
		info.setNetworkId(wifi.addNetwork(saved));
		info.setSSID("Cafe");
		info.setBSSID(CAFE_BSSID);
		info.setInetAddress(InetAddress.getByName("192.168.1.7"));
		// The scan broadcast and the sticky network-state broadcast report the scan and the
		// connection; the sticky one still reaches receivers registered later.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));

		m_home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		m_button = (Button) m_home.findViewById(R.id.connectionButton);
		m_tag = (TextView) m_home.findViewById(R.id.networkStatusTextView);
		// setUp returns only once the home screen shows the network as untagged with a Tag button.
		waitFor(() -> shows("Not tagged", "Tag"));
	}

	@After
	public void tearDown() throws Exception
	{
		EngineTestHost.stopService();
		m_server.Stop();
	}

	@Test
	public void tagStoresTheVenuesTagOnTheServerAndTheHomeScreenShowsItAndRetagChangesIt() throws Exception
	{
		// Tapping Home shows a loader dialog while the tag goes to the server.
		tag(com.bratenor.ui.base.R.id.ugmHomeButton);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoaderDialog);
		waitFor(() -> shows("Home", "Retag"));
		// The stored file holds the SSID plus the affinity and category the chosen tag maps to:
		// Home gives APA_HOME_OR_FRIEND and no category.
		Properties stored = storedTag();
		assertEquals("Cafe", stored.getProperty("ssid"));
		assertEquals("APA_HOME_OR_FRIEND", stored.getProperty("affinity"));
		assertEquals("NONE", stored.getProperty("category"));

		// Retagging the same BSSID overwrites the same file: Transport gives APA_NONE and ONBOARD.
		tag(com.bratenor.ui.base.R.id.ugmTransportButton);
		waitFor(() -> shows("Transport", "Retag"));
		stored = storedTag();
		assertEquals("APA_NONE", stored.getProperty("affinity"));
		assertEquals("ONBOARD", stored.getProperty("category"));
	}

	@Test
	public void aTagTheServerDoesNotTakeLeavesTheNetworkUntagged() throws Exception
	{
		// A test screen registered with the GUI events handler records the events it receives, so
		// the failed update can be seen.
		EngineTestHost.Screen screen = new EngineTestHost.Screen();
		GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(screen);
		m_server.Stop();

		tag(com.bratenor.ui.base.R.id.ugmWorkButton);
		// The wait ends on the UGM-update-finished event carrying null.
		waitFor(() -> screen.got("onUGMUpdateFinished:null"));
		assertFalse(screen.state.isUgmSuccess());
		assertEquals("Not tagged", m_tag.getText().toString());
	}

	@Test
	public void theSavedNetworksConnectionOpensTheUgmPopup() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		// No tap opens this popup; each poll takes the next activity the app started until one is
		// UgmDialogActivity with the tag popup type.
		waitFor(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(UgmDialogActivity.class.getName())
					&& next.getIntExtra("ugmtype", -1) == UgmDialogType.UGM_DIALOG_TAG_POPUP.getValue();
		});
	}

	@Test
	public void notNowLeavesTheTagButtonWorkingAtOnce() throws Exception
	{
		// Not now closes the dialog without a tag; the button must stay clickable for another tap.
		tag(com.bratenor.ui.base.R.id.ugmCloseButton);
		assertTrue(m_button.isClickable());
	}

	// ---- helpers

	private boolean shows(String tag, String button)
	{
		// The button must be visible as well as show the expected text.
		return m_button.getVisibility() == View.VISIBLE && button.equals(m_button.getText().toString())
				&& tag.equals(m_tag.getText().toString());
	}

	/**
	 * The user taps the Tag/Retag button and, in the UGM dialog it opens, the given tag.
	 */
	private void tag(int tagButton)
	{
		m_button.performClick();
		// The UGM dialog is opened for a result; its intent is taken from the home screen's shadow
		// and built as a real activity.
		Intent intent = shadowOf(m_home).getNextStartedActivityForResult().intent;
		UgmDialogActivity dialog = Robolectric.buildActivity(UgmDialogActivity.class, intent).setup().get();
		dialog.findViewById(tagButton).performClick();
		// The dialog's result code is returned through receiveResult, with no data, as when the
		// dialog finishes.
		shadowOf(m_home).receiveResult(intent, shadowOf(dialog).getResultCode(), null);
	}

	private Properties storedTag() throws Exception
	{
		Properties tag = new Properties();
		FileInputStream in = new FileInputStream(new File(m_data.getRoot(), "ugm/00-00-00-00-00-01.properties"));
		try
		{
			tag.load(in);
		}
		finally
		{
			// Closed in finally so a failed load does not leave the file open.
			in.close();
		}
		return tag;
	}
}
