/*
 * Drives the launched app through the diagnostic page, the blacklist flow with its
 * blacklisted-networks screen, and the tutorial. setUp serves a local HTTP page whose body
 * contains the marker text and registers it as the engine's verification site. When joinCafe joins
 * Wi-Fi through the test host, the engine can therefore report the internet as verified. tearDown
 * stops the engine service and then the server after each test. The blacklist test writes its GUI
 * preferences before installed(), so they are in place when the app launches.
 */
package com.bratenor.ui.main;

import static com.bratenor.engine.EngineTestHost.stopService;
import static com.bratenor.engine.EngineTestHost.waitFor;
import static com.bratenor.ui.main.LaunchedApp.guiPref;
import static com.bratenor.ui.main.LaunchedApp.guiState;
import static com.bratenor.ui.main.LaunchedApp.home;
import static com.bratenor.ui.main.LaunchedApp.idle;
import static com.bratenor.ui.main.LaunchedApp.installed;
import static com.bratenor.ui.main.LaunchedApp.started;
import static com.bratenor.ui.main.LaunchedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.EngineTestHost;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.ui.base.dialog.BlacklistDialogActivity;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/**
 * The diagnostic page, the blacklist and the blacklisted networks screen and the
 * tutorial in the launched app with the engine running; the device joins its Wi-Fi
 * through Robolectric's shadows and the verification site is served here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	private final Application m_app = RuntimeEnvironment.getApplication();
	/**
	 * Local verification server, created fresh by setUp for each test and stopped in tearDown.
	 */
	private HttpServer m_site;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system pick a free port, and the port actually chosen is read back when
		// the verification URL is built below.
		m_site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_site.createContext("/", exchange -> {
			// Every request under "/" gets this page, and its body contains the "internet here"
			// marker that is passed as the expected text below.
			byte[] page = "<html>internet here</html>".getBytes("US-ASCII");
			// The length must go into the headers before the body is written, and here it exactly
			// matches the page bytes.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			// Closing the exchange ends the response, so the engine's request completes.
			exchange.close();
		});
		m_site.start();
		EngineTestHost.verificationSite("http://127.0.0.1:" + m_site.getAddress().getPort() + "/", "internet here");
	}

	@After
	public void tearDown() throws Exception
	{
		stopService();
		// A delay of 0 stops the server at once, without waiting for exchanges still in progress.
		m_site.stop(0);
	}

	private static void joinCafe() throws Exception
	{
		// Joins the SSID Cafe with this BSSID through the test host.
		EngineTestHost.joinWiFi("Cafe", "00:00:00:00:00:01");
		// Waits until the GUI state shows both Wi-Fi connected and internet verified, so the
		// screens read afterwards see a finished connection.
		waitFor(() -> guiState().isWiFiConnected() && guiState().getInetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
	}

	@Test
	public void theDiagnosticPageShowsTheConnectedNetworksNameInternetAndAddress() throws Exception
	{
		installed();
		HomeScreenActivity home = home();
		shadowOf(home).clickMenuItem(R.id.wefiDiagnosticMenuItem);
		final DiagnosticActivity diagnostic = started(DiagnosticActivity.class);
		// Before any join, all three fields show their disconnected texts.
		assertEquals(m_app.getString(R.string.notConnected), text(diagnostic, R.id.statusTextView));
		assertEquals(m_app.getString(R.string.noInternet), text(diagnostic, R.id.internetStatusValueTextView));
		assertEquals(m_app.getString(R.string.diagnosticNoIp), text(diagnostic, R.id.deviceIpValueTextView));

		joinCafe();
		// The internet line is the one that waits for verification; once it reads internet, the
		// status, name and address are checked directly.
		waitFor(() -> m_app.getString(R.string.internet).equals(text(diagnostic, R.id.internetStatusValueTextView)));
		assertEquals(m_app.getString(R.string.connectedTo), text(diagnostic, R.id.statusTextView));
		assertEquals("Cafe", text(diagnostic, R.id.networkNameTextView));
		assertEquals("192.168.1.7", text(diagnostic, R.id.deviceIpValueTextView));
	}

	@Test
	public void theBlacklistedNetworkIsListedAndRemovingItClearsIt() throws Exception
	{
		// Both blacklist preferences are written before installed(), which reloads any GUI
		// preference singleton left from an earlier test, so the launch sees them.
		guiPref(WeFiPrefsDefaults.ui_getEnableBlacklistKey(), true);
		guiPref(WeFiPrefsDefaults.ui_getShowBlacklistedNetworksKey(), true);
		installed();
		HomeScreenActivity home = home();
		joinCafe();

		shadowOf(home).clickMenuItem(R.id.wefiBlacklistMenuItem);
		BlacklistDialogActivity ask = started(BlacklistDialogActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Cafe"));
		// Confirming the dialog closes its host activity and blacklists the connected network.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ask.isFinishing());
		// The AP manager's preference list fills in only later, so the test waits for exactly one
		// entry before checking that it is a blacklist entry.
		waitFor(() -> CoreFactory.GetApMgr().GetAllPreferences().size() == 1);
		assertEquals(TUserPreference.UPRF_BLACKLIST, CoreFactory.GetApMgr().GetAllPreferences().get(0).GetUserPreference());

		// main settings' row opens the blacklisted networks
		shadowOf(home).clickMenuItem(R.id.wefiSettingsMenuItem);
		com.bratenor.ui.main.settings.MainSettingsActivity settings = started(com.bratenor.ui.main.settings.MainSettingsActivity.class);
		ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		// The row is found by its title rather than by a fixed position, and rows without a text1
		// view give a null title and are skipped.
		for (int row = 0; row < rows.getCount(); row++)
		{
			TextView title = (TextView) rows.getAdapter().getView(row, null, rows).findViewById(android.R.id.text1);
			if (title != null && m_app.getString(R.string.settingsBlacklistedNetworksTitle).equals(title.getText().toString()))
				rows.performItemClick(title, row, row);
		}
		BlacklistedNetworksActivity blacklisted = started(BlacklistedNetworksActivity.class);
		// The screen's content holds the list at child 0 and the no-networks text at child 1, and
		// exactly one of them is visible at a time.
		ViewGroup content = (ViewGroup) blacklisted.findViewById(android.R.id.content);
		final ListView list = (ListView) content.getChildAt(0);
		final TextView none = (TextView) content.getChildAt(1);
		// Waits until the list holds the single blacklisted network and is the visible child.
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
		View cafe = list.getAdapter().getView(0, null, list);
		assertEquals("Cafe", ((TextView) cafe.findViewById(R.id.blacklistedNetworkTextView)).getText().toString());

		// Removing the only entry swaps the visible child to the no-networks text and empties the
		// AP manager's preferences.
		cafe.findViewById(R.id.removeBlaclistedNetrworkButton).performClick();
		waitFor(() -> none.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
		assertEquals(m_app.getString(R.string.noBlacklistedNetworks), none.getText().toString());
		assertTrue(CoreFactory.GetApMgr().GetAllPreferences().isEmpty());
	}

	@Test
	public void theTutorialPagesThroughToDoneAndItsFirstRunSkipLeavesAToast() throws Exception
	{
		installed();
		HomeScreenActivity home = home();
		shadowOf(home).clickMenuItem(R.id.wefiTutorialMenuItem);
		WeFiTutorialActivity tutorial = started(WeFiTutorialActivity.class);
		TextView next = (TextView) tutorial.findViewById(R.id.tutorialPageNumberRightArrow);
		String appName = m_app.getString(m_app.getApplicationInfo().labelRes);
		// Pages 1 to 6 each show the page number out of 7 and a Next arrow, and after six clicks
		// the tutorial is on page 7.
		for (int page = 1; page < 7; page++)
		{
			assertEquals(String.format(m_app.getString(R.string.tutorialPageNumber), appName, page, 7), text(tutorial, R.id.tutorialPageNumberTextView));
			assertEquals(m_app.getString(R.string.tutorialNext), next.getText().toString());
			next.performClick();
			idle();
		}
		// On the last page the arrow reads Done and skip is hidden, so Done is the only way
		// forward.
		assertEquals(String.format(m_app.getString(R.string.tutorialPageNumber), appName, 7, 7), text(tutorial, R.id.tutorialPageNumberTextView));
		assertEquals(m_app.getString(R.string.tutorialDoneString), next.getText().toString());
		assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.skipTextView).getVisibility());
		// Finishing through Done leaves no toast.
		next.performClick();
		assertTrue(tutorial.isFinishing());
		assertNull(ShadowToast.getLatestToast());

		// the home screen's first-run start asks for the toast
		WeFiTutorialActivity firstRun = Robolectric.buildActivity(WeFiTutorialActivity.class).setup().get();
		firstRun.findViewById(R.id.skipTextView).performClick();
		assertTrue(firstRun.isFinishing());
		assertEquals(m_app.getString(R.string.tutorialChooseAboutToast), ShadowToast.getTextOfLatestToast());
	}
}
