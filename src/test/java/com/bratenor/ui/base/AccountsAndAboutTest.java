/*
 * Drives the launched app through Robolectric to check the accounts screen and the about dialog
 * while the engine service runs. The accounts test writes a community cache file before the app
 * starts, walks from the home screen through main settings into the accounts list, and saves
 * credentials in add mode. It checks the credentials in the OPN realm manager, then deletes them
 * from the saved row's context menu. The about test reads both version lines from the dialog and
 * follows its neutral button into the EULA view. Checks made after a user action wait through
 * waitFor, because the list and the realm state are read after the action returns.
 */
package com.bratenor.ui.base;

import static com.bratenor.engine.EngineTestHost.stopService;
import static com.bratenor.engine.EngineTestHost.waitFor;
import static com.bratenor.ui.main.LaunchedApp.home;
import static com.bratenor.ui.main.LaunchedApp.idle;
import static com.bratenor.ui.main.LaunchedApp.installed;
import static com.bratenor.ui.main.LaunchedApp.started;
import static com.bratenor.ui.main.LaunchedApp.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.cache.CacheFiles;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.dialog.WeFiAboutDialog;
import com.bratenor.ui.base.dialog.WisperAccountInfoDialog;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.settings.MainSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The accounts screen over the OPN realms the engine has from its community cache, and the
 * about dialog with its EULA view, in the launched app with the engine running.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsAndAboutTest
{
	/**
	 * The application whose files directory receives the cache file and whose strings the
	 * assertions compare against.
	 */
	private final Application m_app = RuntimeEnvironment.getApplication();

	/**
	 * Stops the engine service that the launch in home() started, so it does not stay running into
	 * the next test.
	 */
	@After
	public void tearDown() throws Exception
	{
		stopService();
	}

	/** The rows the accounts list shows, by realm id; the add-account row as "+". */
	private static String rows(ListView list)
	{
		// Builds a space-separated line from the adapter's items: with a null item and then the
		// telco realm it gives "+ telco", and an empty adapter gives "" once the trailing space is
		// trimmed.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			WeFiOpnRealmInfo realm = (WeFiOpnRealmInfo) list.getAdapter().getItem(i);
			rows.append(realm == null ? "+" : realm.getRealmId()).append(' ');
		}
		return rows.toString().trim();
	}

	@Test
	public void accountsListTheEnginesRealmsSaveCredentialsForOneAndDeleteThem() throws Exception
	{
		// the engine's cache holds one realm that signs in with credentials
		CacheFiles.Write(new File(m_app.getFilesDir(), "comm_cache/policy0/OPN13_a_0.bin"), CacheFiles.Opn(
				new String[] { "telco", "Telco Wi-Fi", "wifi:TelcoNet" }, new int[][] { { 0, 1, 0 } }, new int[][] { { 2, 0, 0 } }, new int[0][]));
		// Runs after the cache file is written, so the file is already in place when the launch in
		// home() starts the engine.
		installed();
		HomeScreenActivity home = home();
		shadowOf(home).clickMenuItem(com.bratenor.ui.main.R.id.wefiSettingsMenuItem);
		MainSettingsActivity settings = started(MainSettingsActivity.class);
		// Main settings puts its rows in a ListView that is the first child of the content view,
		// and row 0 must be the accounts entry.
		ListView settingsRows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(m_app.getString(R.string.settingsAcountsTitle),
				((TextView) settingsRows.getAdapter().getView(0, null, settingsRows).findViewById(android.R.id.text1)).getText().toString());
		settingsRows.performItemClick(null, 0, 0);
		AccountsActivity accounts = started(AccountsActivity.class);
		final ListView list = ((AccountsActivity.VisibleAccountsFragment) accounts.getSupportFragmentManager()
				.findFragmentById(R.id.accounts_list)).getListView();
		// Outside add mode the list holds only the add-account row, because no realm has saved
		// credentials yet.
		waitFor(() -> "+".equals(rows(list)));

		// add mode lists the realms without credentials
		shadowOf(accounts).clickMenuItem(R.id.addAccountMenuItem);
		// Add mode replaces the list with the realms that lack credentials and changes the action
		// bar title to the choose-new header.
		waitFor(() -> "telco".equals(rows(list)));
		assertEquals(m_app.getString(R.string.accountChooseNewListHeader), accounts.getSupportActionBar().getTitle());
		list.performItemClick(null, 0, 0);
		Dialog credentials = ShadowDialog.getLatestDialog();
		assertTrue(credentials instanceof WisperAccountInfoDialog);
		assertEquals("Telco Wi-Fi", ((TextView) credentials.findViewById(R.id.acc_realm_display_name)).getText().toString());
		// The save button starts disabled while the user name and password fields are still empty.
		assertFalse(credentials.findViewById(R.id.acc_info_save_button).isEnabled());
		((TextView) credentials.findViewById(R.id.acc_info_user_name)).setText("bob");
		((TextView) credentials.findViewById(R.id.acc_info_password)).setText("secret");
		credentials.findViewById(R.id.acc_info_save_button).performClick();
		// The save only shows up in the realm manager later, so the test polls for the credentials
		// before it reads the user name.
		waitFor(() -> CoreFactory.GetOpnRealmMgr().GetRealm("telco").HasCredentials());
		assertEquals("bob", CoreFactory.GetOpnRealmMgr().GetRealm("telco").GetCredentials().GetUserName());
		// Once telco has credentials, add mode has no realm left to list, so the list becomes
		// empty.
		waitFor(() -> rows(list).isEmpty());

		// Back leaves add mode, and the list shows the add row followed by the saved telco account
		// at index 1.
		accounts.onBackPressed();
		waitFor(() -> "+ telco".equals(rows(list)));
		assertEquals("bob", ((WeFiOpnRealmInfo) list.getAdapter().getItem(1)).getUserName());

		// delete from the saved account's context menu
		list.layout(0, 0, 480, 800);
		assertTrue(list.getChildAt(1).performLongClick());
		// The context menu choice is sent straight to the activity as a RoboMenuItem for the
		// delete item.
		accounts.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.accountCredentialsDelete));
		waitFor(() -> !CoreFactory.GetOpnRealmMgr().GetRealm("telco").HasCredentials());
		waitFor(() -> "+".equals(rows(list)));
	}

	@Test
	public void aboutShowsTheAppsAndTheEnginesVersionsAndOpensTheEulaView() throws Exception
	{
		installed();
		HomeScreenActivity home = home();
		shadowOf(home).clickMenuItem(com.bratenor.ui.main.R.id.wefiAboutMenuItem);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about instanceof WeFiAboutDialog && about.isShowing());
		String text = shadowOf(about).getMessage().toString();
		// Each version line in the message ends with "\r\n" right after the version string.
		assertTrue(text, text.contains(m_app.getString(R.string.aboutSoftwareVersion) + WeFiVersionManager.weFiVer() + "\r\n"));
		assertTrue(text, text.contains(m_app.getString(R.string.aboutEngineVersion) + SingleServiceContext.settingChanger().getWefiVersion() + "\r\n"));
		// A non-empty version keeps the contains check above from passing on the label alone.
		assertFalse(WeFiVersionManager.weFiVer().isEmpty());

		// The neutral button starts the EULA view, and the main looper must idle before the
		// started intent can be read.
		about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent view = startedIntent();
		assertEquals(WeFiEulaActivity.class.getName(), view.getComponent().getClassName());
		// The default here is true, so reading false proves the intent set the extra to false and
		// the view asks for no acceptance.
		assertFalse(view.getBooleanExtra("acceptRequiredExtraKey", true));
		WeFiEulaActivity eula = Robolectric.buildActivity(WeFiEulaActivity.class, view).setup().get();
		assertEquals("file:///android_res/raw/ais_eula.html",
				shadowOf((WebView) eula.findViewById(R.id.contentWebView)).getLastLoadedUrl());
		eula.findViewById(R.id.closeButton).performClick();
		assertTrue(eula.isFinishing());
		// Hands the EULA's result back to the home screen as Android would, and the about dialog
		// stays open across the round trip.
		shadowOf(home).receiveResult(view, shadowOf(eula).getResultCode(), null);
		assertTrue(about.isShowing());
	}
}
