/*
 * Robolectric tests of main and advanced settings in the app launched through the LaunchedApp
 * helpers with the engine service running. The helpers open main settings from the home menu, find
 * rows by title in the screen's list, tap them, and act on the latest AlertDialog by item, button,
 * message or title colour, each step followed by idle(). Each change is checked at both ends: the
 * engine's setting changer after waitFor, and the GUI's copy or the row's value and summary read
 * again. tearDown stops the engine service after each test.
 */
package com.bratenor.ui.main.settings;

import static com.bratenor.engine.EngineTestHost.stopService;
import static com.bratenor.engine.EngineTestHost.waitFor;
import static com.bratenor.ui.main.LaunchedApp.guiPref;
import static com.bratenor.ui.main.LaunchedApp.guiState;
import static com.bratenor.ui.main.LaunchedApp.home;
import static com.bratenor.ui.main.LaunchedApp.idle;
import static com.bratenor.ui.main.LaunchedApp.installed;
import static com.bratenor.ui.main.LaunchedApp.started;
import static com.bratenor.ui.main.LaunchedApp.startedIntent;
import static com.bratenor.ui.main.LaunchedApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.type.TServerClientSetting;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.connectivity.ClientModeSettings;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.main.R;
import com.bratenor.ui.main.WeFiApp;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main settings and advanced settings, opened from the launched app with the
 * engine running: each change goes to the engine and comes back to the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private final Application m_app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception
	{
		stopService();
	}

	/**
	 * The engine side's setting changer, as distinct from GuiSingleWefiApp.settingChanger(), the
	 * GUI copy that tests compare it with.
	 */
	private static IWefiSettingChanger engine()
	{
		return SingleServiceContext.settingChanger();
	}

	private static MainSettingsActivity mainSettings(HomeScreenActivity home)
	{
		shadowOf(home).clickMenuItem(R.id.wefiSettingsMenuItem);
		// Clicking the settings item starts MainSettingsActivity, which started() builds from the
		// started intent.
		return started(MainSettingsActivity.class);
	}

	private static SettingsListItem row(SettingsActivity screen, int titleId)
	{
		// Rows are matched on their title text: the first row whose title equals it is returned,
		// or null when none does, which tests use to tell which mode the row shows.
		String title = screen.getString(titleId);
		for (int i = 0; i < screen.m_settingsListView.getCount(); i++)
		{
			SettingsListItem item = (SettingsListItem) screen.m_settingsListView.getItemAtPosition(i);
			if (title.equals(item.title))
				return item;
		}
		return null;
	}

	/**
	 * The user taps the row of that title.
	 */
	private static void tap(SettingsActivity screen, int titleId)
	{
		ListView list = screen.m_settingsListView;
		// Scans from the last position down, comparing each item by identity with the row that
		// row() returns, and stops at that row's position.
		int position = list.getAdapter().getCount();
		while (--position >= 0 && list.getItemAtPosition(position) != row(screen, titleId))
			;
		// The row's view comes from the adapter, so performItemClick runs the list's click
		// listener as a tap would; the position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static AlertDialog dialog()
	{
		// idle() first, so a dialog the tap posted is shown before the latest one is taken.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void choose(int index)
	{
		shadowOf(dialog()).clickOnItem(index);
		idle();
	}

	private static void press(int button)
	{
		dialog().getButton(button).performClick();
		idle();
	}

	/**
	 * The colour of the shown alert dialog's title.
	 */
	private static int titleColor()
	{
		// alertTitle is the platform's own id for an alert dialog's title view, looked up by name
		// in the android package.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier("alertTitle", "id", "android");
		return ((TextView) dialog().findViewById(id)).getCurrentTextColor();
	}

	private static String message()
	{
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void offIsStoredAndShownOnTheHomeScreenAndLeavingOffAsksFirst() throws Exception
	{
		installed();
		final HomeScreenActivity home = home();
		final MainSettingsActivity settings = mainSettings(home);

		// On a fresh install the mode row is titled Preferred Wi-Fi; choice 2 asks for Off, which
		// the engine records as USER_OFF_MODE.
		tap(settings, R.string.connectivityPreferredWiFi);
		choose(2);
		waitFor(() -> engine().getLastClientModeRequestedByApi() == ProvisionClientMode.USER_OFF_MODE);
		waitFor(() -> m_app.getString(R.string.connectivityOff).equals(text(home, R.id.currentOperationModeTextView)));
		// After the change the same row is found under the Off title.
		assertNotNull(row(settings, R.string.connectivityOff));
		// the mode's server talk ends the settings screen's wait
		waitFor(() -> { for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoaderDialog && d.isShowing()) return false; return true; });

		tap(settings, R.string.connectivityOff);
		// Choice 1 is Auto; leaving Off first shows a message naming the new mode, and the mode
		// stays Off until it is accepted.
		choose(1);
		assertEquals(String.format(m_app.getString(R.string.connectivityAlertDialogContent), m_app.getString(R.string.connectivityAuto)), message());
		assertEquals(ProvisionClientMode.USER_OFF_MODE, GuiSingleWefiApp.settingChanger().getLastClientModeRequestedByApi());
		press(DialogInterface.BUTTON_POSITIVE);
		// Auto is requested from the engine as ACTIVE_MODE_SECONDARY.
		waitFor(() -> engine().getLastClientModeRequestedByApi() == ProvisionClientMode.ACTIVE_MODE_SECONDARY);
		waitFor(() -> m_app.getString(R.string.connectivityAuto).equals(text(home, R.id.currentOperationModeTextView)));
	}

	@Test
	public void anActiveModeIsRefusedUnderTheBatteryThreshold() throws Exception
	{
		installed();
		HomeScreenActivity home = home();
		// the threshold as advanced settings sets it
		ClientModeSettings threshold = engine().getCurrentClientModeSettings();
		// setLastChanged names the battery threshold, marking which field of the settings changed
		// before they are sent back to the engine.
		threshold.setBatteryThresholdForMonitor(30);
		threshold.setLastChanged(SettingsProperties.BATTERY_THRESHOLD_FOR_MONITOR);
		engine().setCurrentClientModeSettings(threshold);
		waitFor(() -> engine().getBatteryThresholdForMonitor() == 30);
		// Level 20 of scale 100 while discharging is under the threshold of 30, which moves the
		// engine to BATTERY_OFF_MODE.
		m_app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		waitFor(() -> engine().getLastClientModeRequestedByApi() == ProvisionClientMode.BATTERY_OFF_MODE);
		waitFor(() -> guiState().getBatteryInfo().getLevel() == 20);
		MainSettingsActivity settings = mainSettings(home);

		tap(settings, R.string.connectivityOff);
		// Choice 0 is an active mode; under the threshold the dialog shows the off-mode message,
		// and accepting leaves BATTERY_OFF_MODE and the Off row in place.
		choose(0);
		assertEquals(m_app.getString(R.string.connectivityAlertDialogContentOffMode), message());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ProvisionClientMode.BATTERY_OFF_MODE, engine().getLastClientModeRequestedByApi());
		assertNotNull(row(settings, R.string.connectivityOff));
	}

	@Test
	public void approvingOpenNetworksAsksFirstReachesTheEngineAndComesBack() throws Exception
	{
		installed();
		MainSettingsActivity settings = mainSettings(home());

		tap(settings, R.string.approveOpenNetworksTitle);
		// Turning it on asks first; Cancel leaves the row off.
		assertEquals(m_app.getString(R.string.aprroveOpenNetworksDialogMessage), message());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse((Boolean) row(settings, R.string.approveOpenNetworksTitle).value);

		tap(settings, R.string.approveOpenNetworksTitle);
		press(DialogInterface.BUTTON_POSITIVE);
		// Accepting reaches the engine and the GUI copy, and the engine's open network
		// notification setting becomes 11.
		waitFor(() -> engine().getWfApproveOpenNetworksEnabled() && GuiSingleWefiApp.settingChanger().getWfApproveOpenNetworksEnabled());
		assertEquals(11, engine().getWfShowOpenNetworkNotif());
		assertTrue((Boolean) row(settings, R.string.approveOpenNetworksTitle).value);

		// turning it off asks nothing
		tap(settings, R.string.approveOpenNetworksTitle);
		waitFor(() -> !engine().getWfApproveOpenNetworksEnabled() && !GuiSingleWefiApp.settingChanger().getWfApproveOpenNetworksEnabled());
	}

	@Test
	public void theHomeScreensStartKeepsTheUsersNotificationChoiceAndDefaultsTheUnsetOnes() throws Exception
	{
		installed();
		home();
		// the user turned the connected Wi-Fi notification off; the open networks one is not stored
		String notif = "/wefi/preferences/notif";
		WfConfigItf config = WfConfig.Create(m_app.getFilesDir().getPath(), null);
		// SCS_DISABLED_BY_USER on connect_wifi stands for the user's own choice to turn that
		// notification off.
		config.SetInt32(notif, "connect_wifi", TServerClientSetting.SCS_DISABLED_BY_USER.FromEnumToInt());
		config.Remove(notif, "open");

		// the home screen opened again
		Robolectric.buildActivity(HomeScreenActivity.class).setup();
		// The missing open key is written back with the build's default, while the user's
		// connected Wi-Fi choice is kept, which the engine reports as 10.
		waitFor(() -> config.GetInt32(notif, "open", -1) == WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworksAvlNotification());
		assertEquals(10, engine().getWfShowConnectedWiFiNotif());
	}

	@Test
	public void withThePrimaryActivityAt3TheLauncherOpensMainSettings() throws Exception
	{
		// Primary activity 3 makes the launcher open main settings instead of the home screen; it
		// is set before install so the launcher reads it.
		guiPref(WeFiPrefsDefaults.ui_getPrimaryActivityKey(), 3);
		installed();
		// created only, so the engine the launcher binds is not up yet
		Activity launcher = Robolectric.buildActivity(WeFiApp.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(m_app, WeFiApp.class)).create().get();
		// The launcher finishes once it has started the next screen.
		assertTrue(launcher.isFinishing());

		// a fresh install: before the engine is up the rows show the mode the engine will use
		Intent opened = shadowOf(m_app).getNextStartedActivity();
		assertEquals(MainSettingsActivity.class.getName(), opened.getComponent().getClassName());
		MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class, opened).create().get();
		// The row already shows before GUI init completes, and is still found once init is done.
		assertFalse(GuiSingleWefiApp.getInstance().isInitialized());
		assertNotNull(row(settings, R.string.connectivityPreferredWiFi));
		waitFor(() -> GuiSingleWefiApp.getInstance().isInitialized() && row(settings, R.string.connectivityPreferredWiFi) != null);
		Intent next;
		// Drains the remaining started intents until startedIntent() returns null; none may be the
		// home screen.
		while ((next = startedIntent()) != null)
			assertFalse(next.getComponent().getClassName().equals(HomeScreenActivity.class.getName()));
	}

	@Test
	public void advancedSettingsIsReachedFromMainSettingsAndItsBatteryNotificationAndResetRowsReachTheEngine() throws Exception
	{
		installed();
		MainSettingsActivity main = mainSettings(home());
		tap(main, R.string.settingsMoreSettingsTitle);
		final AdvancedSettingsActivity settings = started(AdvancedSettingsActivity.class);

		tap(settings, R.string.settingsBatteryLevelThresholdTitle);
		// The alert dialogs here are expected to show their titles in the build's primary colour.
		int primary = m_app.getResources().getColor(R.color.wefiPrimaryColor);
		assertEquals(primary, titleColor());
		// Choice 3 in the threshold list is 30%, as the engine value and the row summary then
		// show.
		choose(3);
		waitFor(() -> engine().getBatteryThresholdForMonitor() == 30);
		waitFor(() -> row(settings, R.string.settingsBatteryLevelThresholdTitle).summary.contains("30%"));

		// Opens battery life optimization, then taps optimize battery, which asks the engine to
		// DISABLE it for the default hour.
		tap(settings, R.string.batteryLifeOptimizationTitle);
		tap(settings, R.string.optimizeBatteryTitle);
		waitFor(() -> engine().getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.DISABLE);
		// suspended for the default hour: the row counts it down on a line of its own
		waitFor(() -> row(settings, R.string.optimizeBatteryTitle).summary
				.contains(settings.getString(R.string.suspendBatteryOptimizationTimerPrefix) + "1h"));
		// The summary keeps the row's own text and adds the countdown on a new line.
		assertTrue(row(settings, R.string.optimizeBatteryTitle).summary.startsWith(settings.getString(R.string.optimizeBatterySummary) + "\nResumes in "));

		tap(settings, R.string.notificationsSettingsTitle);
		tap(settings, R.string.connected_wifi_notification_title);
		// The tap changes the engine's connected Wi-Fi notification setting to 10.
		waitFor(() -> engine().getWfShowConnectedWiFiNotif() == 10);

		tap(settings, R.string.settingsResetDefaultTitle);
		assertEquals(primary, titleColor());
		press(DialogInterface.BUTTON_POSITIVE);
		// Reset returns the threshold to -1, the connected notification to 1 and battery
		// optimization to ENABLE.
		waitFor(() -> engine().getBatteryThresholdForMonitor() == -1 && engine().getWfShowConnectedWiFiNotif() == 1
				&& engine().getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.ENABLE);
		// The optimize row's value turns back on after the reset.
		waitFor(() -> (Boolean) row(settings, R.string.optimizeBatteryTitle).value);
		// the dialogs were styled with no error report
		assertFalse(new File(WeFiUtil.getHomeDir(), ErrorReportsMngr.REPORTS_DIR).exists());
	}
}
