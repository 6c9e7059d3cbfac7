/*
 * These tests run the engine's internet check against a loopback HttpServer that plays both the
 * config's verification site and a captive portal. The server's behaviour follows m_mode and can
 * be changed between steps. setUp points the config's first verification site at /site.html with
 * PATTERN, turns on the app's captive browser preference, starts the service and GUI, and waits
 * for init. Each test joins a network with EngineTestHost.joinWiFi and waits for the screen
 * state's inetRes. The server runs on a cached thread pool, so a "silent" request blocked on
 * m_release does not hold up other requests. tearDown releases the latch before stopping the
 * server.
 */
package com.bratenor.engine;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Internet and captive-portal detection as the app runs it: the device joins a network
 * whose traffic this test serves from 127.0.0.1 (the verification site of the config, a captive
 * portal), and the app gets the result in its state, opens the captive browser, or is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetDetectionTest
{
    /**
     * The site's page contains this text when it answers as internet, and setUp gives the same
     * text to the config as pattern0.
     */
    private static final String PATTERN = "makat shemesh 4";

    private Application m_app;
    private HttpServer m_server;
    private String m_site;
    /** What the site does: "internet", "captive" (a redirect to the portal's login form) or "silent". */
    private volatile String m_mode = "internet";
    /**
     * The form body posted to /portal/submit. Once it is set, /site.html answers with the real
     * page even in captive mode, which ends the portal.
     */
    private volatile String m_loginBody;
    /**
     * Holds /site.html requests in "silent" mode; it is counted down once, either by a test or by
     * tearDown.
     */
    private final CountDownLatch m_release = new CountDownLatch(1);
    private ServiceController<WeFiService> m_service;
    private GuiSingleWefiApp m_gui;
    private final EngineTestHost.Screen m_screen = new EngineTestHost.Screen();

    @Before
    public void setUp() throws Exception
    {
        m_app = RuntimeEnvironment.getApplication();
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Needed because a silent request blocks its handler thread; a single-threaded executor
        // would stall all later requests.
        m_server.setExecutor(Executors.newCachedThreadPool());
        m_server.createContext("/", this::serve);
        m_server.start();
        m_site = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/site.html";
        EngineTestHost.verificationSite(m_site, PATTERN);
        SingleWeFiApp.createEulaFile(m_app);
        ((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // the app opens captive portals in its own browser
        m_app.getSharedPreferences(WeFiUtil.getGuiPrefsFileName(), Context.MODE_PRIVATE).edit()
                .putBoolean(WeFiPrefsDefaults.ui_getUseCaptiveBrowserActivityKey(), true).commit();
        // The service starts only after the site config and the GUI preference are written.
        m_service = EngineTestHost.startService();
        SingleWeFiApp.init(m_app, new GuiSingleWefiApp());
        m_gui = (GuiSingleWefiApp) SingleWeFiApp.getInstance();
        m_gui.getGuiEventsHandler().registerActivity(m_screen);
        waitFor(() -> m_screen.got("init:null"));
    }

    @After
    public void tearDown()
    {
        // Released first, so that any handler still blocked returns before the server stops.
        m_release.countDown();
        m_service.destroy();
        m_server.stop(0);
    }

    @Test
    public void aRedirectToALoginFormIsCaptiveAndItsBrowserOpensThePortal() throws Exception
    {
        m_mode = "captive";
        EngineTestHost.joinWiFi("CafeNet", "00:00:00:00:00:01");
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_CAPTIVE);
        assertTrue(m_screen.state.getActiveAP().getIsCaptivePortal());

        // the captive notification's Open browser action
        NotificationManager nm = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the first notification has actions; actions[0] is taken as its Open browser
        // action.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && shadowOf(nm).getAllNotifications().get(0).actions != null);
        Notification.Action open = shadowOf(nm).getAllNotifications().get(0).actions[0];
        open.actionIntent.send();
        Intent started = shadowOf(m_app).getNextStartedActivity();
        assertEquals(WeFiCaptiveBrowserActivity.class.getName(), started.getComponent().getClassName());
        // setup() creates, starts and resumes the activity, which is when it loads the portal URL.
        WeFiCaptiveBrowserActivity browser = Robolectric.buildActivity(WeFiCaptiveBrowserActivity.class, started).setup().get();
        // the page the portal takes over
        assertEquals(m_site, shadowOf((WebView) browser.findViewById(R.id.captiveWebView)).getLastLoadedUrl());
    }

    @Test
    public void aPortalWithARecipeForItsSsidIsLoggedIntoThroughItsForm() throws Exception
    {
        m_mode = "captive";
        // Joining SIMON WiFi makes the engine fill and post the portal form, so the result ends as
        // verified rather than captive.
        EngineTestHost.joinWiFi("SIMON WiFi", "00:00:00:00:00:02");
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
        // The checkbox was checked (optOutOffers=on) and the hidden token value t1 was submitted.
        assertTrue(m_loginBody, m_loginBody.contains("optOutOffers=on") && m_loginBody.contains("token=t1"));
    }

    @Test
    public void noAnswerMeansNoInternetAndTheNextConnectionOrTheAppsRequestTestsAgain() throws Exception
    {
        // In silent mode the site never answers, and the engine reports WF_NO_INTERNET while the
        // request is still pending.
        m_mode = "silent";
        EngineTestHost.joinWiFi("CafeNet", "00:00:00:00:00:01");
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_NO_INTERNET);

        m_mode = "internet";
        // Unblocks the pending request; from here on the site answers with the page.
        m_release.countDown();
        EngineTestHost.leaveWiFi();
        waitFor(() -> !m_screen.state.isWiFiConnected());
        EngineTestHost.joinWiFi("CafeNet", "00:00:00:00:00:01");
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);

        m_mode = "captive";
        // The app's own request re-tests the current connection, which now gets the captive
        // redirect.
        m_gui.doInternetTest();
        waitFor(() -> inetRes() == WeANDSFInternetStatus.WF_CAPTIVE);
    }

    private WeANDSFInternetStatus inetRes()
    {
        // The state is null until the screen receives its first state.
        return m_screen.state == null ? null : m_screen.state.getInetRes();
    }

    /** The network's traffic: the verification site and a portal whose form the SIMON WiFi recipe fills. */
    private void serve(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        String body = "";
        int status = 200;
        // A silent request waits for m_release; if interrupted, it returns without any reply.
        if (path.equals("/site.html") && m_mode.equals("silent"))
        {
            try
            {
                m_release.await();
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
        // Example: in captive mode before login, m_loginBody is null, so /site.html falls through
        // to the 302 redirect; after login it gets the page.
        if (path.equals("/site.html") && (!m_mode.equals("captive") || m_loginBody != null))
            body = "<html><body>" + PATTERN + "</body></html>";
        else if (path.equals("/site.html"))
        {
            ex.getResponseHeaders().add("Location", "/portal/login.html");
            status = 302;
        }
        else if (path.equals("/portal/login.html"))
            body = "<html><body><form action=\"submit\" method=\"post\">"
                    + "<input type=\"text\" name=\"firstName\"><input type=\"text\" name=\"lastName\">"
                    + "<input type=\"checkbox\" name=\"optOutOffers\"><input type=\"hidden\" name=\"token\" value=\"t1\">"
                    + "<input type=\"submit\" name=\"go\" value=\"Connect\"></form></body></html>";
        else if (path.equals("/portal/submit"))
            m_loginBody = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
        else
            status = 404;
        // An empty body is sent with length -1, meaning no response body.
        EngineTestHost.reply(ex, status, body);
    }
}
