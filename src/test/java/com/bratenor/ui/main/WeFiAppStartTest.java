/*
 * Exercises the launcher activity's start paths and the GUI broadcast receiver's finish action in
 * Robolectric. launch() keeps the launcher's controller in m_launcher, so a test can move the
 * launcher through its lifecycle. eulaOf() stores the EULA intent that press() later hands back
 * with the EULA's result code, so eulaOf() must run before press(). homeAfter() waits for the
 * launcher to finish, then brings up the home screen it started and checks that all three of its
 * fragments are present. The tests cover accepting and rejecting the EULA, a launch after
 * acceptance, a dormant engine, and finishing stopped screens.
 */
package com.bratenor.ui.main;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratenor.engine.EngineTestHost;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiEulaActivity;
import com.bratenor.ui.base.WeFiGuiBroadcastReceiver;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.main.dialogs.WeFiSplashScreen;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.homescreen.HomeScreenConnectionStatusFragment;
import com.bratenor.ui.main.homescreen.HomeScreenFindWifiFragment;
import com.bratenor.ui.main.homescreen.HomeScreenOperationModeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's start, and WeFiGuiBroadcastReceiver, as a user starts it: the
 * manifest's launcher intent, the engine service provided the way Android does it, each screen the
 * app starts brought up as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class WeFiAppStartTest
{
    /**
     * Set up again before every test, so the fields carry nothing from one test to the next.
     */
    private Application m_app;
    private Intent m_eulaIntent;
    /**
     * Controller of the last launch, which lets the EULA test pause, stop, restart and resume the
     * launcher around the EULA screen.
     */
    private ActivityController<? extends Activity> m_launcher;

    @Before
    public void setUp()
    {
        m_app = RuntimeEnvironment.getApplication();
        // Prepares the engine test host's device before each test, before any launch.
        EngineTestHost.device();
    }

    @After
    public void tearDown() throws Exception
    {
        // Stops the engine service after every test, including the tests where it never started.
        EngineTestHost.stopService();
    }

    private Activity launch() throws Exception
    {
        m_launcher = EngineTestHost.launch();
        Activity launcher = m_launcher.get();
        assertEquals(WeFiApp.class, launcher.getClass());
        return launcher;
    }

    /**
     * The EULA screen the launcher asked for, brought up.
     */
    private WeFiEulaActivity eulaOf(Activity launcher)
    {
        // The launcher starts the EULA for a result, and the intent is kept so press() can hand
        // the result back against it.
        m_eulaIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(WeFiEulaActivity.class.getName(), m_eulaIntent.getComponent().getClassName());
        return Robolectric.buildActivity(WeFiEulaActivity.class, m_eulaIntent).setup().get();
    }

    /**
     * The user presses a button of the EULA screen; it closes and Android hands its result back.
     */
    private void press(WeFiEulaActivity eula, int buttonId, Activity launcher)
    {
        eula.findViewById(buttonId).performClick();
        assertTrue(eula.isFinishing());
        // Delivers the EULA's result code to the launcher as Android would, using the intent that
        // eulaOf() stored.
        shadowOf(launcher).receiveResult(m_eulaIntent, shadowOf(eula).getResultCode(), null);
    }

    /**
     * The launcher closes once the engine is up, opening the home screen, which is brought up.
     */
    private ActivityController<HomeScreenActivity> homeAfter(Activity launcher) throws Exception
    {
        // The home screen's intent is readable only after the launcher finishes, and the launcher
        // finishes only once the engine is up, so the test polls for it.
        waitFor(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class, next).setup();
        HomeScreenActivity home = controller.get();
        // Each fragment is looked up by its layout id, so a missing one fails the instanceof
        // check.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.connectionStatusFragment) instanceof HomeScreenConnectionStatusFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.operationModeFragment) instanceof HomeScreenOperationModeFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.findWifiFragment) instanceof HomeScreenFindWifiFragment);
        return controller;
    }

    /**
     * The text a view shows; it must be on screen.
     */
    private static String text(Activity activity, int id)
    {
        TextView view = (TextView) activity.findViewById(id);
        // isShown() is false if the view or any of its ancestors is not visible, so the text is
        // read only from a view on screen.
        assertTrue(view.isShown());
        return view.getText().toString();
    }

    private static WeFiExtendedState guiState()
    {
        return GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
    }

    private boolean shown(Class<? extends Dialog> type)
    {
        // Looks through every dialog shown so far, not only the latest, so a dialog that has
        // already closed still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            if (type.isInstance(dialog))
                return true;
        }
        return false;
    }

    @Test
    public void theEulaIsShownAndAcceptStartsTheEngineAndOpensTheHomeScreen() throws Exception
    {
        Activity launcher = launch();
        WeFiEulaActivity eula = eulaOf(launcher);
        // The EULA covers the launcher, so the launcher is paused and stopped as Android would do,
        // and it stays stopped while the page is checked.
        m_launcher.pause().stop();
        String page = shadowOf((WebView) eula.findViewById(com.bratenor.ui.base.R.id.contentWebView)).getLastLoadedUrl();
        assertEquals("file:///android_res/raw/ais_eula.html", page);
        // Scanner with the "\A" delimiter returns the whole stream as one token, so the check
        // covers the entire raw EULA file.
        int raw = m_app.getResources().getIdentifier("ais_eula", "raw", m_app.getPackageName());
        try (InputStream in = m_app.getResources().openRawResource(raw))
        {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<body"));
        }
        // No engine service is started while the EULA is still unanswered.
        assertNull(shadowOf(m_app).getNextStartedService());

        // Restart, then the result, then resume follows Android's order, which delivers
        // onActivityResult before onResume.
        m_launcher.restart();
        press(eula, com.bratenor.ui.base.R.id.acceptButton, launcher);
        m_launcher.resume();
        assertTrue(SingleWeFiApp.isEulaAlreadyApproved(m_app));
        Intent engine = shadowOf(m_app).getNextStartedService();
        // Acceptance starts the engine service with the remote action name from the preference
        // defaults and also binds to it.
        assertEquals(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName(), engine.getAction());
        assertFalse(shadowOf(m_app).getBoundServiceConnections().isEmpty());
        // The loader dialog shows while the launcher waits for the engine.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoaderDialog && loader.isShowing());

        HomeScreenActivity home = homeAfter(launcher).get();
        assertFalse(guiState().isWiFiConnected());
        assertEquals(m_app.getString(R.string.notConnected), text(home, R.id.statusTextView));
        // A first launch leaves the engine in active mode, which the home screen shows as
        // preferred Wi-Fi.
        assertEquals(ProvisionClientMode.ACTIVE_MODE, EnginePrefs.getInstance().getLastClientModeRequestedByApi());
        assertEquals(m_app.getString(R.string.connectivityPreferredWiFi), text(home, R.id.currentOperationModeTextView));
    }

    @Test
    public void rejectClosesTheAppAndTheNextLaunchAsksAgain() throws Exception
    {
        Activity launcher = launch();
        // The close button is the reject path, and it finishes the launcher without starting the
        // engine.
        press(eulaOf(launcher), com.bratenor.ui.base.R.id.closeButton, launcher);
        assertTrue(launcher.isFinishing());
        assertTrue(SingleWeFiApp.isEulaRejected(m_app));
        assertFalse(SingleWeFiApp.isEulaAlreadyApproved(m_app));
        assertNull(shadowOf(m_app).getNextStartedService());

        // eulaOf() asserts on the next started activity, so a second launch that reaches it shows
        // the EULA is asked for again.
        eulaOf(launch());
    }

    @Test
    public void aLaunchAfterAcceptanceShowsTheSplashThenTheHomeScreenWithTheEnginesState() throws Exception
    {
        // With the EULA file already present the launcher skips the EULA, and Wi-Fi off plus a
        // stored user-off client mode make up the engine state the home screen must reflect.
        SingleWeFiApp.createEulaFile(m_app);
        ((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        m_app.getSharedPreferences("engine_prefs_file", Context.MODE_PRIVATE).edit()
                .putInt("LAST_CLIENT_MODE_REQUESTED_BY_API_KEY", ProvisionClientMode.USER_OFF_MODE.value()).commit();

        Activity launcher = launch();
        HomeScreenActivity home = homeAfter(launcher).get();
        // The splash was shown at some point but is no longer the dialog showing.
        assertTrue(shown(WeFiSplashScreen.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertFalse(guiState().isWiFiOn());
        assertEquals(m_app.getString(R.string.notConnected), text(home, R.id.statusTextView));
        // With the device not connected the network name is hidden, and in off mode the find-Wi-Fi
        // area is gone from the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.networkNameTextView).getVisibility());
        assertEquals(m_app.getString(R.string.connectivityOff), text(home, R.id.currentOperationModeTextView));
        assertEquals(m_app.getString(R.string.operationModeEnjoyAutomaticConnectivity),
                text(home, R.id.operationModeEnjoyAutomaticConnectivityTextView));
        assertEquals(View.GONE, home.findViewById(R.id.findWifiFragmentLayout).getVisibility());
    }

    @Test
    public void aDormantEngineFailsTheInitWithItsDialogAndOkQuitsTheApp() throws Exception
    {
        SingleWeFiApp.createEulaFile(m_app);
        // A dormant end time one hour ahead (3600000 ms) keeps the engine dormant during the whole
        // test.
        m_app.getSharedPreferences("engine_prefs_file", Context.MODE_PRIVATE).edit()
                .putLong("DORMANT_END_TIME_KEY", System.currentTimeMillis() + 3600000L).commit();

        Activity launcher = launch();
        // The init failure arrives after the launch returns, so the test polls for the alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m_app.getString(R.string.initFailedDormantMode), shadowOf(dialog).getMessage().toString());
        // The launcher stays open until the user dismisses the dialog.
        assertFalse(launcher.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effect is applied only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void finishStoppedActivitiesFinishesTheScreensNoLongerShown() throws Exception
    {
        SingleWeFiApp.createEulaFile(m_app);
        ActivityController<HomeScreenActivity> home = homeAfter(launch());
        Intent finish = new Intent("finishStoppedActivities");
        // The manifest must route the finishStoppedActivities action to the GUI broadcast
        // receiver, and the first matching receiver is checked.
        assertEquals(WeFiGuiBroadcastReceiver.class.getName(),
                m_app.getPackageManager().queryBroadcastReceivers(finish, 0).get(0).activityInfo.name);

        // While the home screen is resumed, the broadcast leaves it open.
        m_app.sendBroadcast(finish);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.get().isFinishing());
        // Once the home screen is paused and stopped, the same broadcast finishes it, and the test
        // polls for that.
        home.pause().stop();
        m_app.sendBroadcast(finish);
        waitFor(() -> home.get().isFinishing());
    }
}
