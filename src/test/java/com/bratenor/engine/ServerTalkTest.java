package com.bratenor.engine;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.bratenor.cache.CacheFiles;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.CrossLogger;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.client.WeFiTestLevelClient;
import com.bratenor.sdk.client.WeFiTestLevelObserver;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.stub.server.WfServerStandIn;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.qual.TNetTech;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server talk, cache downloads, session reports with the traffic counted, version updates, error
 * reports and log uploads as the app runs them: the engine service talks to the server
 * stand-in on 127.0.0.1, which the app's server settings point at, and an SDK client sees the
 * results.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTalkTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private Application m_app;
    private File m_data;
    private WfServerStandIn m_server;
    private ServiceController<WeFiService> m_service;
    private WeFiTestLevelClient m_client;
    /** What reached the client, as "name:first argument". */
    private final List<String> m_events = new CopyOnWriteArrayList<String>();
    /**
     * Every WeFiExtendedState that arrived as a callback's first argument, in arrival order; like
     * m_events it is a CopyOnWriteArrayList, so the waits can read it while callbacks append.
     */
    private final List<WeFiExtendedState> m_states = new CopyOnWriteArrayList<WeFiExtendedState>();
    /**
     * Counts the onServerStateChanged callbacks whose state is CONVERSATION_SUCCEEDED; the tests
     * compare it with the number of talks they expect.
     */
    private final AtomicInteger m_conversations = new AtomicInteger();
    /**
     * Written from onRealmListUpdate on the callback side and read by the test's waits, hence
     * volatile; null until the first realm list arrives.
     */
    private volatile List<WeFiOpnRealmInfo> m_realms;

    @Before
    public void setUp() throws Exception
    {
        m_app = RuntimeEnvironment.getApplication();
        m_data = m_tmp.newFolder("server");
        m_server = WfServerStandIn.Start(m_data, 0);
        write("site.html", "<html>internet here</html>");
        EngineTestHost.verificationSite("http://127.0.0.1:" + m_server.GetPort() + "/files/site.html", "internet here");
        // Without the EULA file, client init is refused (WeFiServiceTest expects
        // NOT_ACCEPTED_EULA), so the file is created before any start().
        SingleWeFiApp.createEulaFile(m_app);
        ((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    @After
    public void tearDown()
    {
        if (m_service != null)
            m_service.destroy();
        m_server.Stop();
    }

    @Test
    public void talksWhenDueOrForcedButNotPastThePacketLimit() throws Exception
    {
        // Written before start() so the limit is in place from the first conversation on.
        write("server.properties", "packetLimitWiFi=2\n");
        start();
        // not registered yet: the first connection talks
        EngineTestHost.joinWiFi("Home", "00:00:00:00:00:01");
        waitFor(() -> conversations() == 1);

        // two packets a day, both sent: neither the connection's end nor the next one talks
        EngineTestHost.leaveWiFi();
        // Waiting for the state to leave INTERNET makes sure the disconnect was handled before the
        // rejoin, so the rejoin is a separate connection.
        waitFor(() -> lastState().getWiFiState() != WeFiWiFiState.INTERNET);
        EngineTestHost.joinWiFi("Home", "00:00:00:00:00:01");
        waitFor(() -> lastState().getWiFiState() == WeFiWiFiState.INTERNET);
        assertEquals(1, conversations());
        // the user's request talks all the same
        m_client.ForceServerTalk();
        waitFor(() -> conversations() == 2);
    }

    @Test
    public void newerCacheFilesAreDownloadedAndTheirRealmsListed() throws Exception
    {
        File cache = new File(m_data, "cache");
        CacheFiles.Write(new File(cache, "PROV_srv_0.xml"), CacheFiles.Prov("" + TConnFilter.CFR_WESPOT.FromEnumToInt(), "7", "12").getBytes("UTF-8"));
        CacheFiles.Write(new File(cache, "QE13_srv_0.bin"), CacheFiles.Qe(TNetTech.TNT_NUMBER_OF_ITEMS.ordinal(), new byte[] { 0, 1, 2, 3, 4, 5, 80 }));
        CacheFiles.Write(new File(cache, "OPN13_srv_0.bin"), CacheFiles.Opn(new String[] { "acme", "Acme", "wifi:AcmeNet" },
                new int[][] { { 0, 1, 0 } }, new int[][] { { 2, 0, 0 } }, new int[0][]));
        start();
        m_client.ForceServerTalk();
        String start = "onCommCacheDowloadStart:null";
        String complete = "onCommCacheAllDowloadComplete:SUCCESS";
        // Waits for a download start and for an all-complete with SUCCESS recorded after it;
        // lastIndexOf lets any complete after the first start count.
        waitFor(() -> m_events.contains(start) && m_events.lastIndexOf(complete) > m_events.indexOf(start));
        for (String file : new String[] { "PROV_srv_0.xml", "QE13_srv_0.bin", "OPN13_srv_0.bin" })
        {
            int downloaded = m_events.indexOf("CommCache_OnDowloadComplete:" + file);
            // Each file needs its own download-complete event between the start and the final
            // complete; a missing event gives indexOf -1 and fails the first comparison, and the
            // assertion message prints all recorded events.
            assertTrue(m_events.toString(), downloaded > m_events.indexOf(start) && downloaded < m_events.lastIndexOf(complete));
        }

        m_client.sendInternalCmds(WeFiInternalCmds.REQUEST_REALM_LIST);
        // The realm list comes back through onRealmListUpdate, which the recorder stores in
        // m_realms.
        waitFor(() -> m_realms != null && m_realms.size() == 1);
        assertEquals("Acme", m_realms.get(0).getRealmDisplayName());

        // a network the OPN file names reaches the app as its realm's network
        EngineTestHost.joinWiFi("AcmeNet", "00:00:00:00:00:02");
        // The SSID AcmeNet matches the OPN file's wifi: entry, so the active AP carries OPN info
        // with realm id acme.
        waitFor(() -> lastState().getActiveAP() != null && lastState().getActiveAP().getOpnInfo() != null);
        assertEquals("acme", lastState().getActiveAP().getOpnInfo().getRealmId());
    }

    @Test
    public void anEndedConnectionsSessionReachesTheServerWithTheNextTalk() throws Exception
    {
        LocationManager lm = (LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before start(), and the test waits for the engine's
        // listener, so the simulated fix below has a receiver.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        start();
        waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(32.08);
        fix.setLongitude(34.78);
        shadowOf(lm).simulateLocation(fix);
        // The fix must be fresh in the engine's location manager before the join, because the
        // report is checked for its latitude and longitude.
        waitFor(() -> CoreFactory.GetLocationMgr().HasFreshLocation(60000));
        // RSSI is set on the shadow's connection info before the join, and the report is expected
        // to carry -61 as Quality.CurRssi.
        shadowOf(((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setRssi(-61);
        EngineTestHost.joinWiFi("Home", "00:00:00:00:00:01");
        waitFor(() -> conversations() == 1 && lastState().getWiFiState() == WeFiWiFiState.INTERNET);
        EngineTestHost.leaveWiFi();
        File report = new File(m_data, "sessions/report_1.txt");
        waitFor(() -> conversations() == 2 && report.isFile());
        String text = read(report);
        // the session's traffic was read through wefiJni from the device's Wi-Fi interface
        Matcher rx = Pattern.compile(" Rx=(\\d+)").matcher(text);
        // Only the first Rx= value is checked, and it must be above zero.
        assertTrue(text, rx.find() && Long.parseLong(rx.group(1)) > 0);
        // Each field must appear as a whole token: newlines become spaces and the field is
        // searched with a space on each side, so "Quality.CurRssi=-61" does not match a value such
        // as -610.
        for (String field : new String[] { "WifiData.Ssid=Home", "WifiData.Bssid=00:00:00:00:00:01",
                "InetState=" + TInetState.INS_INTERNET.FromEnumToInt(), "Quality.CurRssi=-61", "Location.Latitude=32.08",
                "Location.Longitude=34.78", "WefiVersion=" + CoreFactory.GetWeFiVer(), "OsVersion.Version=" + Build.VERSION.RELEASE })
            assertTrue(field + " in " + text, text.replace("\n", " ").contains(" " + field + " "));
    }

    @Test
    public void aNewerVersionIsAnnouncedAsAnUpdate() throws Exception
    {
        write("version/app.apk", "apk");
        write("version/version.properties", "version=2000000\nimportance=1\ntitle=Version 2\ndescription=Better\nfile=app.apk\n");
        start();
        m_client.ForceServerTalk();
        NotificationManager nm = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "Version 2".equals(shadowOf(n).getContentTitle().toString())));
    }

    @Test
    public void theServersLogConfigSetsTheLogLevelForItsDuration() throws Exception
    {
        write("server.properties", "logLevel=2\nlogDurationMilli=3000\n");
        start();
        // The level before the talk is kept so the second wait can check that it is restored once
        // the 3000 ms duration has passed.
        int before = LoggerWrapper.getMinLogLevel();
        m_client.ForceServerTalk();
        // Both the Java logger and CrossLogger must take the server's level.
        waitFor(() -> LoggerWrapper.getMinLogLevel() == 2 && CrossLogger.getLogLevel() == 2);
        waitFor(() -> LoggerWrapper.getMinLogLevel() == before);
    }

    @Test
    public void errorReportsAndTheDiagnosticLogReachTheServersFolders() throws Exception
    {
        start();
        ErrorReportsMngr.errorReport(new IllegalStateException("seen by the app"));
        m_client.sendAllErrors();
        File crash = new File(m_data, "crash");
        // The crash folder may not exist yet, so list() is checked before listFiles() is streamed;
        // read() returns an empty string for a file it cannot read, so the wait keeps polling
        // instead of failing.
        waitFor(() -> crash.list() != null && Arrays.stream(crash.listFiles()).anyMatch(f -> read(f).contains("seen by the app")));

        // the engine keeps its log in a file while diagnostic mode is on
        m_client.settingChanger().setDiagnosticMode(true);
        waitFor(() -> LoggerWrapper.getLogFile().length() > 0);
        // sendLogMail is called only after the log file has content, so there is something to
        // arrive as logs/wefi_log.txt.
        m_client.sendLogMail();
        waitFor(() -> new File(m_data, "logs/wefi_log.txt").length() > 0);
    }

    // ---- helpers

    private int conversations()
    {
        return m_conversations.get();
    }

    private WeFiExtendedState lastState()
    {
        // Throws on an empty list; it is only called after start(), which waits for the first
        // state.
        return m_states.get(m_states.size() - 1);
    }

    private static String read(File file)
    {
        try
        {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        }
        catch (IOException e)
        {
            // An unreadable file reads as an empty string, so a check on it fails for now instead
            // of throwing out of a wait.
            return "";
        }
    }

    private void write(String path, String text) throws Exception
    {
        File file = new File(m_data, path);
        // Creates missing folders such as version/ so that nested paths can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Starts the engine service and an SDK client of it, points the app's server settings at the
     * stand-in and waits until the engine may talk to servers.
     */
    @SuppressWarnings("unchecked")
    private void start() throws Exception
    {
        m_service = EngineTestHost.startService();
        // A dynamic proxy implements every WeFiEventsLstnr callback with one handler, so no
        // callback needs its own override.
        WeFiEventsLstnr recorder = (WeFiEventsLstnr) Proxy.newProxyInstance(WeFiEventsLstnr.class.getClassLoader(),
                new Class<?>[] { WeFiEventsLstnr.class }, (proxy, method, args) -> {
                    Object first = (args == null || args.length == 0) ? null : args[0];
                    if (first instanceof WeFiExtendedState)
                        m_states.add((WeFiExtendedState) first);
                    // onServerStateChanged carries the state as its first argument; each report of
                    // CONVERSATION_SUCCEEDED counts as one talk.
                    if (method.getName().equals("onServerStateChanged")
                            && ((WeFiExtendedState) first).getServerState() == WeFiServerState.CONVERSATION_SUCCEEDED)
                        m_conversations.incrementAndGet();
                    if (method.getName().equals("onRealmListUpdate"))
                        m_realms = (List<WeFiOpnRealmInfo>) first;
                    // Records "name:arg", keeping only String, enum or null arguments and leaving
                    // other kinds empty, e.g. "onCommCacheAllDowloadComplete:SUCCESS" or
                    // "onCommCacheDowloadStart:null".
                    m_events.add(method.getName() + ":" + (first instanceof String || first instanceof Enum || first == null ? first : ""));
                    // Returns null for every callback, so each one acts as a void method.
                    return null;
                });
        m_client = new WeFiTestLevelClient();
        // The client binds to the engine under the remote action name taken from the prefs
        // defaults.
        m_client.setServiceName(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName());
        m_client.init(m_app, null, new WeFiTestLevelObserver(recorder));
        // The first recorded state shows that init reached the engine; the server settings are
        // sent only after it.
        waitFor(() -> !m_states.isEmpty());
        m_client.settingChanger().setConnectivityServerUrl("127.0.0.1:" + m_server.GetPort());
        m_client.settingChanger().setCrashServerUrl("http://127.0.0.1:" + m_server.GetPort());
        waitFor(() -> SingleServiceContext.getInstance().isInfoAvailable());
    }
}
