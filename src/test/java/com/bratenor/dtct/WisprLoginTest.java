/*
 * Runs the launched app with its engine against a local HTTP server that serves both the network's
 * traffic and its login endpoints, and checks the captive login with OPN credentials from end to
 * end. setUp points the verification site at the server, writes a community cache file for the
 * realm telco and launches the app. Each test then joins or leaves Wi-Fi through EngineTestHost
 * and waits on the GUI's internet result. serve keeps the gateway's state in m_loggedIn, records
 * each login body in m_login and switches to a login form when m_form is set. The tests can
 * therefore read back exactly what the engine sent.
 */
package com.bratenor.dtct;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.cache.CacheFiles;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.EngineTestHost;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.dialog.SaveCredentialsDialog;
import com.bratenor.ui.base.dialog.WisperAccountInfoDialog;
import com.bratenor.ui.main.LaunchedApp;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.settings.MainSettingsActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Executors;

/**
 * The captive login with the user's OPN credentials in the launched app with the engine
 * running: the device joins a network of the realm "telco" whose traffic this test serves from
 * 127.0.0.1, a WISPr gateway or a portal with an HTML login form.
 */
@RunWith(RobolectricTestRunner.class)
public class WisprLoginTest
{
    /**
     * The verification site's content, served only after a login has let the device through.
     */
    private static final String PATTERN = "internet here";

    private final Application m_app = RuntimeEnvironment.getApplication();
    private HttpServer m_server;
    private String m_base;
    /** The gateway lets the device through. */
    private volatile boolean m_loggedIn;
    /** The last login the gateway or the portal was sent. */
    private volatile String m_login;
    /** The portal is a login form, not a WISPr gateway. */
    private volatile boolean m_form;
    private HomeScreenActivity m_home;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 picks a free port; the cached pool runs serve on its own threads, which is why
        // the fields that serve shares with the tests are volatile.
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.setExecutor(Executors.newCachedThreadPool());
        m_server.createContext("/", this::serve);
        m_server.start();
        m_base = "http://127.0.0.1:" + m_server.getAddress().getPort();
        // The engine checks internet by fetching this page and looking for PATTERN; before a
        // login, serve answers with a redirect to the portal instead.
        EngineTestHost.verificationSite(m_base + "/site.html", PATTERN);
        // the realm telco signs in with credentials on TelcoNet and Wireless@SG
        CacheFiles.Write(new File(m_app.getFilesDir(), "comm_cache/policy0/OPN13_a_0.bin"), CacheFiles.Opn(
                new String[] { "telco", "Telco Wi-Fi", "wifi:TelcoNet", "wifi:Wireless@SG" }, new int[][] { { 0, 1, 0 } },
                new int[][] { { 2, 0, 0 }, { 3, 0, 0 } }, new int[0][]));
        ((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // The app is launched last, after the cache file is written and Wi-Fi is on.
        LaunchedApp.installed();
        m_home = LaunchedApp.home();
    }

    @After
    public void tearDown() throws Exception
    {
        EngineTestHost.stopService();
        m_server.stop(0);
    }

    @Test
    public void aGatewayAskingForCredentialsOffersToSaveThem_andTheSavedOnesLogInOnTheNextConnection() throws Exception
    {
        EngineTestHost.joinWiFi("TelcoNet", "00:00:00:00:00:01");
        // No credentials are saved yet, so the gateway's login cannot be tried, and the result
        // reports that.
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS);

        // the user signs in on the portal page and comes back to the app, which tests again
        m_loggedIn = true;
        // With m_loggedIn set, the site now answers with the pattern, so the new test ends
        // verified.
        GuiSingleWefiApp.getInstance().doInternetTest();
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
        // the status bar and a dialog offer to save them
        NotificationManager nm = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected text is the notification string filled in with the app's label;
        // notification id 2 must carry exactly that text.
        String text = String.format(m_app.getString(com.bratenor.notifications.R.string.wisprOpnNotifContent),
                m_app.getString(m_app.getApplicationInfo().labelRes));
        waitFor(() -> shadowOf(nm).getNotification(2) != null
                && text.equals(String.valueOf(shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT))));
        // Saving from the offer opens the accounts screen, which then shows the dialog for the
        // realm's user name and password.
        SaveCredentialsDialog offer = LaunchedApp.started(SaveCredentialsDialog.class);
        offer.findViewById(R.id.save_credentials_dialog_save).performClick();
        LaunchedApp.started(AccountsActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WisperAccountInfoDialog);
        Dialog credentials = ShadowDialog.getLatestDialog();
        ((TextView) credentials.findViewById(R.id.acc_info_user_name)).setText("bob");
        ((TextView) credentials.findViewById(R.id.acc_info_password)).setText("secret");
        credentials.findViewById(R.id.acc_info_save_button).performClick();
        // Waits until the saved values reach the realm manager.
        waitFor(() -> CoreFactory.GetOpnRealmMgr().GetRealm("telco").HasCredentials());

        EngineTestHost.leaveWiFi();
        // The active AP is cleared before rejoining, so the next join is a fresh connection.
        waitFor(() -> LaunchedApp.guiState().getActiveAP() == null);
        // The gateway forgets the device, so only a login with the saved bob/secret can verify
        // internet, and m_login keeps the body of that login.
        m_loggedIn = false;
        EngineTestHost.joinWiFi("TelcoNet", "00:00:00:00:00:01");
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
        assertTrue(m_login, m_login.startsWith("UserName=bob&Password=secret&"));
    }

    @Test
    public void wrongCredentialsAreRejectedAndMarkedWrong() throws Exception
    {
        // guess is not the password the gateway accepts, so the login is answered with response
        // code 100.
        CoreFactory.GetOpnRealmMgr().SetRealmCredentials("telco", "bob", "guess", true);
        EngineTestHost.joinWiFi("TelcoNet", "00:00:00:00:00:01");
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS);
        // The rejection marks the stored credentials as wrong.
        assertTrue(CoreFactory.GetOpnRealmMgr().GetRealm("telco").GetCredentials().HasWrongCreds());

        // without mobile data, not connected, with TelcoNet in range: the wrong-credentials notification
        shadowOf((ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.DISCONNECTED));
        // The connectivity broadcast tells the app that mobile data is down.
        m_app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A scan result with only [ESS] in its capabilities and a level of -60 keeps TelcoNet
        // visible as an open network after the device leaves it.
        ScanResult telco = new ScanResult();
        telco.SSID = "TelcoNet";
        telco.BSSID = "00:00:00:00:00:01";
        telco.capabilities = "[ESS]";
        telco.level = -60;
        shadowOf((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(telco));
        m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Leaving Wi-Fi last, with no mobile data and TelcoNet still in the scan, puts the app in
        // the state where the wrong-credentials notification is expected.
        EngineTestHost.leaveWiFi();
        NotificationManager notifs = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check passes only when the Wi-Fi state is searching and notification id 2 carries
        // the wrong-credentials title.
        waitFor(() -> LaunchedApp.guiState().getWiFiState() == WeFiWiFiState.SEARCHING && shadowOf(notifs).getNotification(2) != null
                && m_app.getString(R.string.opnWrongCredsNotifTitle).equals(
                        String.valueOf(shadowOf(notifs).getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE))));
    }

    @Test
    public void theRightPasswordSavedInAccountsBehindTheRejectingGatewayLogsIn() throws Exception
    {
        CoreFactory.GetOpnRealmMgr().SetRealmCredentials("telco", "bob", "guess", true);
        EngineTestHost.joinWiFi("TelcoNet", "00:00:00:00:00:01");
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS);

        // main settings' Accounts row, then the saved account
        shadowOf(m_home).clickMenuItem(com.bratenor.ui.main.R.id.wefiSettingsMenuItem);
        // The settings list is the first child of the content view; its row 0 opens the accounts
        // screen.
        ListView rows = (ListView) ((ViewGroup) LaunchedApp.started(MainSettingsActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        rows.performItemClick(null, 0, 0);
        AccountsActivity accounts = LaunchedApp.started(AccountsActivity.class);
        ListView list = ((AccountsActivity.VisibleAccountsFragment) accounts.getSupportFragmentManager().findFragmentById(R.id.accounts_list)).getListView();
        // The list is used once it shows two rows; the second row, at position 1, is clicked as
        // the saved account.
        waitFor(() -> list.getCount() == 2);
        list.performItemClick(null, 1, 1);
        Dialog credentials = ShadowDialog.getLatestDialog();
        ((TextView) credentials.findViewById(R.id.acc_info_password)).setText("secret");
        // Only the password field was changed, and the login below still starts with bob; this
        // timestamp lets the check below tell that the login followed the save.
        long saved = System.currentTimeMillis();
        credentials.findViewById(R.id.acc_info_save_button).performClick();
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
        // the saved credentials start the test, not the detector's own repeat 30 s after the rejection
        assertTrue(System.currentTimeMillis() - saved < 15000);
        assertTrue(m_login, m_login.startsWith("UserName=bob&Password=secret&"));
    }

    @Test
    public void aLoginFormRecipeTakesTheSavedCredentials() throws Exception
    {
        // Switches the portal from the WISPr gateway page to the HTML login form.
        m_form = true;
        CoreFactory.GetOpnRealmMgr().SetRealmCredentials("telco", "bob@singtel.sg", "secret", true);
        // Joins the second network listed for telco in the cache file.
        EngineTestHost.joinWiFi("Wireless@SG", "00:00:00:00:00:02");
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
        // The part of the user name after @ is expected in the form's networks field.
        assertTrue(m_login, m_login.contains("networks=singtel.sg"));
    }

    private static WeANDSFInternetStatus inetRes()
    {
        // Null until the GUI state exists, so a wait started before the app is ready keeps
        // polling.
        return LaunchedApp.guiState() == null ? null : LaunchedApp.guiState().getInetRes();
    }

    /**
     * The network's traffic: the verification site, redirected to the portal until the device is
     * let through. The portal page holds a WISPr gateway's block and the gateway takes bob/secret;
     * or it is a login form (of the recipe of Wireless@SG), which lets anyone through.
     */
    private void serve(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        String body = "";
        int status = 200;
        // Before a login the site answers with a 302 to the portal page; after one it answers with
        // PATTERN.
        if (path.equals("/site.html") && m_loggedIn)
            body = "<html><body>" + PATTERN + "</body></html>";
        else if (path.equals("/site.html"))
        {
            // The Location is relative, so the client resolves it against mBase and the redirect
            // stays on the same server.
            ex.getResponseHeaders().add("Location", "/portal/login.html");
            status = 302;
        }
        else if (path.equals("/portal/login.html") && !m_form)
            body = "<html><body>Sign in<!--\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WISPAccessGatewayParam>"
                    + "<Redirect><AccessProcedure>1.0</AccessProcedure><LocationName>Telco,Lobby</LocationName>"
                    + "<LoginURL>" + m_base + "/wispr/login?res=notyet&amp;a=1</LoginURL>"
                    + "<AbortLoginURL>" + m_base + "/wispr/abort</AbortLoginURL>"
                    + "<MessageType>100</MessageType><ResponseCode>0</ResponseCode></Redirect>"
                    + "</WISPAccessGatewayParam>\n--></body></html>";
        else if (path.equals("/portal/login.html"))
            body = "<html><head><link rel=\"stylesheet\" href=\"/m1/css/tmnetstyle.css\"></head><body>"
                    + "<form action=\"login\" method=\"post\"><input type=\"text\" name=\"username\">"
                    + "<input type=\"password\" name=\"password\"><input type=\"hidden\" name=\"networks\"></form></body></html>";
        else if (path.equals("/wispr/login") || path.equals("/portal/controller.jsp"))
        {
            // Reads the whole request body, because the \A delimiter matches only at the start of
            // the input, and keeps it for the tests' checks.
            m_login = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // The controller endpoint lets any login through; the WISPr login accepts only a body
            // that starts with bob/secret in form encoding.
            m_loggedIn = path.equals("/portal/controller.jsp") || m_login.startsWith("UserName=bob&Password=secret&");
            // The authentication reply carries response code 50 on success and 100 on rejection,
            // together with a logoff URL.
            body = "<html><!--<WISPAccessGatewayParam><AuthenticationReply><MessageType>120</MessageType>"
                    + "<ResponseCode>" + (m_loggedIn ? 50 : 100) + "</ResponseCode>"
                    + "<LogoffURL>" + m_base + "/wispr/logoff</LogoffURL></AuthenticationReply></WISPAccessGatewayParam>--></html>";
        }
        else
            status = 404;
        // Every path, including the 302 and 404 cases, is answered through the shared reply
        // helper.
        EngineTestHost.reply(ex, status, body);
    }
}
