/*
 * Robolectric tests that drive the home screen's options menu in the app installed and launched
 * through the LaunchedApp helpers, with the engine service run by EngineTestHost. Each test sets
 * UI preferences, build defaults or engine settings, opens the home screen, and rebuilds the menu
 * through menu() so that item visibility and titles match the state at that moment. It then clicks
 * items and checks the intent, dialog or engine setting that results. Engine changes arrive
 * asynchronously, so checks on them poll through waitFor instead of asserting at once. tearDown
 * stops the service and clears injected build defaults so one test's setup does not carry into the
 * next.
 */
package com.bratenor.ui.main.homescreen;

import static com.bratenor.engine.EngineTestHost.stopService;
import static com.bratenor.engine.EngineTestHost.waitFor;
import static com.bratenor.ui.main.LaunchedApp.guiPref;
import static com.bratenor.ui.main.LaunchedApp.guiState;
import static com.bratenor.ui.main.LaunchedApp.home;
import static com.bratenor.ui.main.LaunchedApp.idle;
import static com.bratenor.ui.main.LaunchedApp.installed;
import static com.bratenor.ui.main.LaunchedApp.startedIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.bratenor.engine.EngineTestHost;
import com.bratenor.engine.WeFiService;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.dialog.BlacklistDialogActivity;
import com.bratenor.ui.main.DiagnosticActivity;
import com.bratenor.ui.main.R;
import com.bratenor.ui.main.WeFiTutorialActivity;
import com.bratenor.ui.main.settings.MainSettingsActivity;
import com.bratenor.wifimap.ui.WeFiWiFiMapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The home screen's menu in the launched app with the engine running: each item shown as
 * its preference and the engine's state allow, and what each one opens or does, the quit dialog's
 * three choices included.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest
{
	/**
	 * The Robolectric application; expected menu titles are read from its string resources, so the
	 * checks follow the build's resources.
	 */
	private final Application m_app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception
	{
		// Ends the engine service that installed() and home() started for the test.
		stopService();
		// Clears any WeFiPrefsDefaults a test injected, so later tests read the plain defaults
		// again.
		buildDefaults(null);
	}

	/**
	 * The options menu as Android builds it before it shows.
	 */
	private static Menu menu(HomeScreenActivity home)
	{
		// The PopupMenu only supplies an empty Menu to inflate into; it is never shown, so its
		// anchor is null.
		Menu menu = new PopupMenu(home, null).getMenu();
		// Create then prepare, in the order Android uses, so items that onPrepareOptionsMenu hides
		// or retitles match the current state; calling menu() again after a state change gives a
		// fresh snapshot.
		home.onCreateOptionsMenu(menu);
		home.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static boolean shown(Menu menu, int id)
	{
		// findItem returns null for an id the menu lacks, so this is used only for items the
		// build's menu holds; the first test finds no blacklist item without its preference, which
		// is why it checks that item with findItem.
		return menu.findItem(id).isVisible();
	}

	@Test
	public void theMenuOpensSettingsTheSystemsWiFiSettingsTutorialAndDiagnostic() throws Exception
	{
		// Set before installed() and home(), so the launched home screen builds its menu with the
		// networks preference already on.
		guiPref(WeFiPrefsDefaults.ui_getEnableNetworksMenuKey(), true);
		installed();
		HomeScreenActivity home = home();

		Menu menu = menu(home);
		assertTrue(shown(menu, R.id.wefiSettingsMenuItem) && shown(menu, R.id.wefiNetworksMenuItem)
				&& shown(menu, R.id.wefiTutorialMenuItem) && shown(menu, R.id.wefiDiagnosticMenuItem) && shown(menu, R.id.wefiAboutMenuItem));
		// feedback and quit not enabled, the blacklist not offered by this build
		assertFalse(shown(menu, R.id.wefiFeedbackMenuItem) || shown(menu, R.id.wefiQuitMenuItem));
		assertNull(menu.findItem(R.id.wefiBlacklistMenuItem));

		// Each click is followed by startedIntent(), so every assert reads the intent started by
		// the click just before it.
		shadowOf(home).clickMenuItem(R.id.wefiSettingsMenuItem);
		assertEquals(MainSettingsActivity.class.getName(), startedIntent().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.wefiNetworksMenuItem);
		assertEquals("android.settings.WIFI_SETTINGS", startedIntent().getAction());
		shadowOf(home).clickMenuItem(R.id.wefiTutorialMenuItem);
		Intent tutorial = startedIntent();
		assertEquals(WeFiTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		// The extra's fallback is true here, so an intent that lacks showToast would fail the
		// check just as showToast true would.
		assertFalse(tutorial.getBooleanExtra("showToast", true));
		shadowOf(home).clickMenuItem(R.id.wefiDiagnosticMenuItem);
		assertEquals(DiagnosticActivity.class.getName(), startedIntent().getComponent().getClassName());
	}

	@Test
	public void blacklistIsOfferedWhileConnectedAndFeedbackStartsTheFeedbackMail() throws Exception
	{
		guiPref(WeFiPrefsDefaults.ui_getEnableBlacklistKey(), true);
		guiPref(WeFiPrefsDefaults.ui_getEnableFeedbackMenuKey(), true);
		// this build copies its feedback mail and sends the kept error reports with it
		buildDefaults(new WeFiPrefsDefaults()
		{
			@Override
			public String engine_getFeedbackMailCCAddress()
			{
				// The CC address the feedback mail is expected to carry.
				return "team@support.example";
			}

			@Override
			public boolean engine_getSendDfeToErsOnFeedback()
			{
				// Makes the feedback click also send the kept error reports to the crash server.
				return true;
			}
		});
		installed();
		// the crash server: the error reports it is sent at /crash
		final StringBuffer reports = new StringBuffer();
		// Port 0 lets the system choose a free port, read back below with getAddress() to build
		// the crash server URL.
		HttpServer crashServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		crashServer.createContext("/crash", exchange -> {
			// The \\A delimiter makes next() return the whole request body as one token; an empty
			// body appends nothing.
			Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			reports.append(body.hasNext() ? body.next() : "");
			// A length of -1 sends the response headers with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		crashServer.start();
		try
		{
			HomeScreenActivity home = home();
			// The crash server URL is set on the engine after launch, so the error report sent on
			// feedback lands in reports.
			SingleServiceContext.settingChanger().setCrashServerUrl("http://127.0.0.1:" + crashServer.getAddress().getPort());
			// Before any Wi-Fi connection the blacklist item is hidden and feedback has its plain
			// title.
			assertFalse(shown(menu(home), R.id.wefiBlacklistMenuItem));
			assertEquals(m_app.getString(R.string.feedbackMenuStr), menu(home).findItem(R.id.wefiFeedbackMenuItem).getTitle());

			// Joining a network through the test host, then waiting until the GUI state sees the
			// connection, is what makes the blacklist item show.
			EngineTestHost.joinWiFi("Cafe", "00:00:00:00:00:01");
			waitFor(() -> guiState().isWiFiConnected());
			assertTrue(shown(menu(home), R.id.wefiBlacklistMenuItem));
			shadowOf(home).clickMenuItem(R.id.wefiBlacklistMenuItem);
			assertEquals(BlacklistDialogActivity.class.getName(), startedIntent().getComponent().getClassName());

			// An error report is recorded before the feedback click so there is one to send; the
			// wait below ends when its message reaches /crash.
			ErrorReportsMngr.errorReport(new IllegalStateException("seen by the app"));
			shadowOf(home).clickMenuItem(R.id.wefiFeedbackMenuItem);
			Intent mail = mail();
			// The To address is not overridden here, while the CC is the one
			// engine_getFeedbackMailCCAddress returns.
			assertArrayEquals(new String[] { "feedback@support.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertArrayEquals(new String[] { "team@support.example" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
			// Outside diagnostic mode the mail has no attachment.
			assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
			waitFor(() -> reports.indexOf("seen by the app") >= 0);

			// Set on the engine side and waited for on the GUI side, and only then is the menu
			// rebuilt, expecting the feedback item to be retitled to send logs.
			SingleServiceContext.settingChanger().setDiagnosticMode(true);
			waitFor(() -> GuiSingleWefiApp.settingChanger().getDiagnosticMode());
			assertEquals(m_app.getString(R.string.sendLogsMenuStr), menu(home).findItem(R.id.wefiFeedbackMenuItem).getTitle());
			// the file logger writes to this test's app, as it does in a process of one app
			LoggerWrapper log = LoggerWrapper.getLogger(LogSection.Gui);
			// Turning the file logger off and on recreates it before the line is written, so the
			// line is in the log that the next feedback click attaches.
			log.setFileLogger(false);
			log.setFileLogger(true);
			log.i("a line for the log file");
			shadowOf(home).clickMenuItem(R.id.wefiFeedbackMenuItem);
			// In diagnostic mode the feedback mail attaches the log as a URI, read back through
			// the app's content resolver.
			Uri attached = mail().getParcelableExtra(Intent.EXTRA_STREAM);
			Scanner text = new Scanner(m_app.getContentResolver().openInputStream(attached), "UTF-8").useDelimiter("\\A");
			assertTrue(text.next().contains("a line for the log file"));
		}
		finally
		{
			// Stopped at once even when an assert fails, freeing the port.
			crashServer.stop(0);
		}
	}

	/**
	 * The mail the app started.
	 */
	private static Intent mail() throws Exception
	{
		// The AtomicReference carries the intent out of the polling lambda, since a lambda cannot
		// assign a local variable.
		final AtomicReference<Intent> mail = new AtomicReference<Intent>();
		// Polls because the mail is started asynchronously after the click; each poll takes the
		// next started intent until one appears.
		waitFor(() -> {
			mail.set(startedIntent());
			return mail.get() != null;
		});
		// The started intent must be a send action for the mail to count.
		assertEquals(Intent.ACTION_SEND, mail.get().getAction());
		return mail.get();
	}

	/**
	 * The build's defaults, as a build's own WeFiPrefsDefaults gives them; null for the plain ones.
	 */
	private static void buildDefaults(WeFiPrefsDefaults defaults) throws Exception
	{
		// Swaps the WeFiPrefsDefaults singleton through reflection on its private static field;
		// the receiver passed to set is null because the field is static, and null is what
		// tearDown passes to return to the plain defaults.
		Field instance = WeFiPrefsDefaults.class.getDeclaredField("m_singelton");
		instance.setAccessible(true);
		instance.set(null, defaults);
	}

	@Test
	public void findWiFiIsOfferedWithALocationOutsideOffModeAndOpensTheMap() throws Exception
	{
		// The package is installed and the network location provider enabled before the app
		// starts, so a location fix can be delivered to the app.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(m_app.getPackageManager()).installPackage(playServices);
		LocationManager lm = (LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		installed();
		HomeScreenActivity home = home();

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.08);
		fix.setLongitude(34.78);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix reaches the app's location detector; the wait checks the latitude so
		// it ends on this fix and not on an earlier one.
		shadowOf(lm).simulateLocation(fix);
		waitFor(() -> WeFiLocationDetector.getLastLocation() != null && WeFiLocationDetector.getLastLocation().getLatitude() == 32.08);
		assertTrue(shown(menu(home), R.id.wefiFindWiFiMenuItem));

		shadowOf(home).clickMenuItem(R.id.wefiFindWiFiMenuItem);
		Intent map = startedIntent();
		assertEquals(WeFiWiFiMapActivity.class.getName(), map.getComponent().getClassName());
		// The map opens with the show-list key present and a non-null list of networks.
		assertTrue(map.hasExtra("wifiMapShowListKey") && map.getParcelableArrayListExtra("wifiMapListExtraKey") != null);

		// not while the app is off
		GuiSingleWefiApp.settingChanger().setLastClientModeRequestedByApi(ProvisionClientMode.USER_OFF_MODE);
		// Set on the GUI's setting changer and waited for before rebuilding the menu, whose
		// prepare step reads the mode.
		waitFor(() -> GuiSingleWefiApp.settingChanger().getLastClientModeRequestedByApi() == ProvisionClientMode.USER_OFF_MODE);
		assertFalse(shown(menu(home), R.id.wefiFindWiFiMenuItem));
	}

	@Test
	public void quitKeepsRunningWithOrWithoutNotificationsOrQuitsTheEngineAndTheProcess() throws Exception
	{
		installed();
		HomeScreenActivity home = home();
		// The service is kept before quitting, because its shadow still tells whether it stopped
		// itself after the engine's context is gone.
		WeFiService service = EngineTestHost.service();
		// The quit item is hidden until the engine enables it and the GUI copy catches up.
		SingleServiceContext.settingChanger().setEnableQuitMenu(true);
		waitFor(() -> GuiSingleWefiApp.settingChanger().getEnableQuitMenu());
		assertTrue(shown(menu(home), R.id.wefiQuitMenuItem));

		// "keep running and notify" is offered only where the build shows all quit options
		quit(home, R.id.keepRunningRadio, false);
		waitFor(() -> "2".equals(SingleServiceContext.settingChanger().getCurInetNotif()));
		// The first quit finishes the home screen; the later quits reuse the same activity for
		// their menu clicks.
		assertTrue(home.isFinishing());
		// With this preference set, the next dialog also offers keep running and notify, which
		// sets the setting to "1".
		guiPref(WeFiPrefsDefaults.ui_getShowAllQuitOptionsKey(), true);
		quit(home, R.id.keepRunningAndNotifyRadio, true);
		waitFor(() -> "1".equals(SingleServiceContext.settingChanger().getCurInetNotif()));
		// Keeping running, with or without notifications, leaves the quit-pressed flag unset.
		assertFalse(EnginePrefs.getInstance().isQuitButtonWasPressed());

		// Clears earlier kills, so the check below sees only the kill caused by this quit.
		ShadowProcess.clearKilledProcesses();
		quit(home, R.id.notKeepRunningRadio, true);
		// Quitting the engine sets the quit-pressed flag and clears the service context; the
		// service then stops itself and the process is killed.
		waitFor(() -> EnginePrefs.getInstance().isQuitButtonWasPressed() && SingleServiceContext.getInstance() == null);
		assertTrue(shadowOf(service).isStoppedBySelf());
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * Quit from the menu, the choice checked and OK pressed; whether the first choice was offered.
	 */
	private static void quit(HomeScreenActivity home, int choice, boolean notifyOffered)
	{
		shadowOf(home).clickMenuItem(R.id.wefiQuitMenuItem);
		// The quit dialog is the latest dialog shown after the click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// notifyOffered is compared with the visibility of the keep-running-and-notify radio.
		assertEquals(notifyOffered, dialog.findViewById(R.id.keepRunningAndNotifyRadio).getVisibility() == View.VISIBLE);
		// The choice is checked before OK is pressed, so OK acts on it.
		dialog.findViewById(choice).performClick();
		dialog.findViewById(R.id.quitDialogOkButton).performClick();
		idle();
	}
}
