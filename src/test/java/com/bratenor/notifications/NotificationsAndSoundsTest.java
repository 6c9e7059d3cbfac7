/*
 * Runs the whole engine under Robolectric. startEngine launches the app, which starts the engine
 * service, and records the events the engine gives its listeners. EngineTestHost joins or leaves
 * Wi-Fi through the shadows. Each test then polls with waitFor until the expected notification,
 * click statistic or state appears. Notifications are looked up in the NotificationManager shadow
 * by id (2 for the connection state, 3 for the software update) and matched by their title extra.
 * A click is simulated by building the executer activity with the notification's saved content
 * intent. clicks() reads the click types from the statistic events by reflection.
 */
package com.bratenor.notifications;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bratenor.engine.EngineTestHost;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.notifications.actions.TryNextNotificationActionService;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.main.LaunchedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The status-bar notifications and the sounds as the running engine gives them
 * through NotifMan and SoundMan, which the app's service init listener adds to the engine's events
 * once the launched app has bound it: the device's state comes through the Wi-Fi and connectivity
 * shadows, a click runs its action through NotificationIntentExecuter.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAndSoundsTest
{
	/**
	 * Every test joins this BSSID under the SSID "Home".
	 */
	private static final String HOME_BSSID = "00:00:00:00:00:02";
	/**
	 * Id of the connection-state notification; the software update notification is read under id
	 * 3.
	 */
	private static final int STATE_NOTIF_ID = 2;

	private final Application m_app = RuntimeEnvironment.getApplication();
	private final NotificationManager m_notifs = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final WifiManager m_wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * Made fresh for each test and stopped in tearDown; the captive test sets its flag before
	 * starting the engine.
	 */
	private VerificationSite m_site;
	/** The events the engine gave its listeners since it started. */
	private List<Object[]> m_events;

	@Before
	public void setUp() throws Exception
	{
		m_site = new VerificationSite();
		// The EULA file is in place before every engine start; WeFiWatcherReceiverTest shows the
		// boot path starting nothing without it.
		SingleWeFiApp.createEulaFile(m_app);
	}

	@After
	public void tearDown() throws Exception
	{
		// Stops the engine service before the site, after every test, so no engine started here
		// outlives its test.
		EngineTestHost.stopService();
		m_site.stop();
	}

	@Test
	public void connectedWithInternetShowsTheAppNameAndSsid_aClickOpensTheAppAndTellsTheEngine() throws Exception
	{
		startEngine();
		EngineTestHost.joinWiFi("Home", HOME_BSSID);
		// The title is the connectedToWifi string with the app name filled in, and the text is the
		// SSID.
		Notification n = waitForNotification(m_app.getString(R.string.connectedToWifi, m_app.getString(com.bratenor.wefi.ais.R.string.config_app_name)));
		assertEquals("Home", text(n));
		// the start, in the device's order, reported no error
		assertFalse(new File(WeFiUtil.getHomeDir(), ErrorReportsMngr.REPORTS_DIR).exists());

		click(n);
		// Exactly one click statistic must reach the engine, typed as connected to Wi-Fi with
		// internet.
		waitFor(() -> clicks().equals(Arrays.asList(WeFiNotifClickType.NCT_CONNECTED_TO_WIFI_WITH_INTERNET)));
		// The click also opens the app through its main action.
		assertEquals("com.bratenor.WEFI_MAIN", shadowOf(m_app).getNextStartedActivity().getAction());
	}

	@Test
	public void aCaptiveNetworkShowsOpenBrowserAndTryNext_whichLeavesIt() throws Exception
	{
		// Set before startEngine so the site answers as captive when the engine checks Home.
		m_site.captive = true;
		startEngine();
		// automatic mode off, the user joins Home
		SingleServiceContext.getInstance().setAutoMode(false);
		EngineTestHost.joinWiFi("Home", HOME_BSSID);
		// The id of the joined Home network, checked below to be disabled once Try next runs.
		int netId = m_wifi.getConnectionInfo().getNetworkId();
		// The second argument, true, makes the platform disable the other configured networks
		// while it enables this one.
		m_wifi.enableNetwork(netId, true);
		// The title is the manual-captive string, a space and the SSID; the first action is Open
		// browser, the second Try next.
		Notification n = waitForNotification(m_app.getString(R.string.manuallyCaptiveConnectedNoInternet) + " Home");
		assertEquals(m_app.getString(R.string.openBrowserButtonString), n.actions[0].title.toString());
		assertEquals(m_app.getString(R.string.tryNextButtoneString), n.actions[1].title.toString());

		click(n);
		// The click sends exactly one statistic, typed as manually connected to a captive network
		// without internet.
		waitFor(() -> clicks().equals(Arrays.asList(WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET)));
		// the browser, as the captive browser activity is off by default
		assertEquals(Intent.ACTION_VIEW, shadowOf(m_app).getNextStartedActivity().getAction());

		// The Try next action's PendingIntent is run as the service it targets, as Android would
		// do on a tap.
		Intent tryNext = shadowOf(n.actions[1].actionIntent).getSavedIntent();
		Robolectric.buildService(TryNextNotificationActionService.class, tryNext).create().startCommand(0, 1);
		// Try next must disable Home, and the engine's connection mode type must become
		// AUTO_ON_SCRN_ON although automatic mode was turned off above.
		waitFor(() -> !shadowOf(m_wifi).isNetworkEnabled(netId)
				&& SingleServiceContext.getInstance().engine().currConnMode().type() == WeFiConnectionModeType.AUTO_ON_SCRN_ON);
	}

	@Test
	public void wiFiOffWithoutCellAndWakeUpOffShowsTheWakeUpNotification_whoseClickEnablesIt() throws Exception
	{
		// Mobile is reported disconnected and Wi-Fi turned off before the engine starts, so the
		// engine sees no network.
		shadowOf((ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
						NetworkInfo.State.DISCONNECTED));
		m_wifi.setWifiEnabled(false);
		startEngine();
		// Both settings change after the start: the wake-up notification is allowed, and the last
		// battery optimisation request is recorded as DISABLE.
		SingleServiceContext.settingChanger().setshowWakeupWifiDisabledNotif(true);
		SingleServiceContext.settingChanger().setLastBatteryOptRequestedByApi(BatteryOptimizationStatus.DISABLE);
		Notification n = waitForNotification(m_app.getString(R.string.wakeUpWifiIsDisabledNotifTitle));

		click(n);
		// The click changes the recorded request to ENABLE, shows the enabled toast and sends one
		// click statistic of the wake-up type.
		waitFor(() -> SingleServiceContext.settingChanger().getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.ENABLE);
		assertEquals(m_app.getString(R.string.wakeUpWifiIsEnabledToast), ShadowToast.getTextOfLatestToast());
		waitFor(() -> clicks().equals(Arrays.asList(WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET)));
	}

	@Test
	public void withNotificationsSetToNeverNoneShows() throws Exception
	{
		startEngine();
		EngineTestHost.joinWiFi("Home", HOME_BSSID);
		waitForNotification(m_app.getString(R.string.connectedToWifi, m_app.getString(com.bratenor.wefi.ais.R.string.config_app_name)));

		// Setting the current-internet notification option to "2" must remove the state
		// notification already shown.
		SingleServiceContext.settingChanger().setCurInetNotif("2");
		waitFor(() -> shadowOf(m_notifs).getNotification(STATE_NOTIF_ID) == null);
		// Leaving and rejoining Home gives the engine a new chance to post, and the state
		// notification must still be absent afterwards.
		EngineTestHost.leaveWiFi();
		waitFor(() -> SingleServiceContext.getInstance().engineEventsLstnr().getState().getActiveAP() == null);
		EngineTestHost.joinWiFi("Home", HOME_BSSID);
		// Two internet events, one for the first join and one for the rejoin, show the engine
		// handled the rejoin before absence is checked.
		waitFor(() -> internetEvents(m_events) == 2);
		assertNull(shadowOf(m_notifs).getNotification(STATE_NOTIF_ID));
	}

	@Test
	public void aSoftwareUpdateShowsItsNotification_whoseClickAsksTheInstaller() throws Exception
	{
		startEngine();
		// Only the path is passed on; no file is created at it.
		File apk = new File(m_app.getFilesDir(), "update/app.apk");
		// Calls the engine listener's update callback directly, with the title "New" and the text
		// "Better" that the notification must show.
		SingleServiceContext.getInstance().engineEventsLstnr().onSoftwareUpdateReady(apk.getPath(),
				WeFiUpdateImportance.RECOMMENDED, 2000000L, "New", "Better", 5);
		Notification n = waitForNotification(3, "New");
		assertEquals("Better", text(n));

		// Building the update executer with the content intent simulates the tap; it must start an
		// install view of the APK's path with the package-archive type.
		Robolectric.buildActivity(SoftwareUpdateNotificationIntenExecuter.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		Intent install = shadowOf(m_app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The tap also sends exactly one statistic of the auto-update type.
		waitFor(() -> clicks().equals(Arrays.asList(WeFiNotifClickType.NCT_AUTO_UPDATE)));
	}

	/**
	 * RecordingSoundPool replaces the SoundPool shadow for this test only, so the pool the app
	 * loads its sounds into can be inspected.
	 */
	@Test
	@Config(shadows = RecordingSoundPool.class)
	public void theConnectSoundPlaysOnConnecting() throws Exception
	{
		startEngine();
		SingleServiceContext.settingChanger().setPlaySound(true);
		EngineTestHost.joinWiFi("Home", HOME_BSSID);
		waitFor(() -> RecordingSoundPool.s_last.wasResourcePlayed(com.bratenor.wefi.ais.R.raw.connect_sound));
		// One join plays the connect sound exactly once.
		assertEquals(1, RecordingSoundPool.s_last.getResourcePlaybacks(com.bratenor.wefi.ais.R.raw.connect_sound).size());
	}

	// ---- helpers

	/**
	 * Robolectric's sound pool, keeping the last one the app loaded its sounds into.
	 */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool
	{
		/**
		 * Volatile so the test's polling thread sees the pool set by whichever thread loaded a
		 * sound.
		 */
		static volatile ShadowSoundPool s_last;

		@Implementation
		@Override
		protected int load(Context context, int resId, int priority)
		{
			// Recorded before delegating, so each load, whatever its resource, makes this pool the
			// last one.
			s_last = this;
			return super.load(context, resId, priority);
		}
	}

	/**
	 * The user launches the app, which starts the engine service as Android starts it; the events
	 * the engine gives its listeners are recorded.
	 */
	private void startEngine() throws Exception
	{
		LaunchedApp.installed();
		LaunchedApp.home();
		// The returned list keeps filling as the engine reports, which is why clicks() and
		// internetEvents scan it again on every poll.
		m_events = EngineTestHost.recordEngineEvents();
	}

	/**
	 * The click statistics that reached the engine, by their click type.
	 */
	private List<WeFiNotifClickType> clicks() throws Exception
	{
		// The click type is read from the private m_clickType field by reflection.
		Field type = NotificationClickedEvent.class.getDeclaredField("m_clickType");
		type.setAccessible(true);
		List<WeFiNotifClickType> clicks = new ArrayList<WeFiNotifClickType>();
		for (Object[] event : m_events)
		{
			// Each event is the callback's name followed by its argument; for statistic events
			// that argument must be a NotificationClickedEvent for the field read to work.
			if (event[0].equals("onStatisticEventSent"))
				clicks.add((WeFiNotifClickType) type.get(event[1]));
		}
		return clicks;
	}

	/**
	 * How many times the engine told its listeners that Wi-Fi has internet.
	 */
	static int internetEvents(List<Object[]> events)
	{
		int count = 0;
		for (Object[] event : events)
		{
			// Counts only Wi-Fi state changes whose extended state is INTERNET, so each join that
			// reaches internet adds one.
			if (event[0].equals("onWiFiStateChanged") && ((WeFiExtendedState) event[1]).getWiFiState() == WeFiWiFiState.INTERNET)
				count++;
		}
		return count;
	}

	private Notification waitForNotification(String title) throws Exception
	{
		// Waits on the connection-state notification, id 2.
		return waitForNotification(STATE_NOTIF_ID, title);
	}

	private Notification waitForNotification(final int id, final String title) throws Exception
	{
		// String.valueOf turns a missing title into "null", which simply doesn't match. The
		// notification is fetched again after the wait because it can be replaced between polls.
		waitFor(() -> shadowOf(m_notifs).getNotification(id) != null
				&& title.equals(String.valueOf(shadowOf(m_notifs).getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE))));
		return shadowOf(m_notifs).getNotification(id);
	}

	private static String text(Notification n)
	{
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * The user clicks the notification: Android starts the activity of its content intent.
	 */
	private static void click(Notification n)
	{
		// Building and setting up the activity with the saved intent runs its create and start, as
		// a tap on the notification would.
		Robolectric.buildActivity(NotificationIntentExecuter.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
	}
}
