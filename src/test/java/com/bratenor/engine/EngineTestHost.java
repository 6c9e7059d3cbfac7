package com.bratenor.engine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.bratenor.conf.WfConfig;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.file.FileGlobals;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.notifications.NotifMan;
import com.bratenor.notifications.PopupMan;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.ui.base.event.GuiListener;

import com.sun.net.httpserver.HttpExchange;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper playing Android's part for the engine service (shared/BUILD.md): as on a device,
 * the service is created when the app binds its action, and its binder handed to that bind (or
 * created first, as the watchdog starts it); it waits for conditions while running the main
 * looper, and records what reaches a GUI screen.
 */
public class EngineTestHost
{
    public static Intent serviceIntent()
    {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName()).setPackage(app.getPackageName());
    }

    /**
     * The device has a battery, full, as a device always reports one, and its Wi-Fi traffic is the
     * host's loopback, where the tests serve the networks. A bound service is created when bound,
     * its binder handed to the bind afterwards, as Android does.
     */
    public static void device()
    {
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("engine_prefs_file", Context.MODE_PRIVATE).edit()
                .putString(WeFiDataConnectionType.WIFI.toString(), "lo").commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * The engine starts before any app binds it (the watchdog's start): the service is created
     * and its binder handed to whoever binds it later.
     */
    public static ServiceController<WeFiService> startService()
    {
        device();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = serviceIntent();
        ServiceController<WeFiService> service = Robolectric.buildService(WeFiService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, WeFiService.class), service.get().onBind(intent));
        return service;
    }

    /**
     * The verification site the engine's internet test fetches: the config's first site, set
     * before the engine starts.
     */
    public static void verificationSite(String url, String pattern) throws Exception
    {
        FileGlobals.SetFactory(new FileFactory());
        WfConfig.Create(RuntimeEnvironment.getApplication().getFilesDir().getPath(), null)
                .SetString("/wefi/runtime/verification_sites", "url0", url);
        WfConfig.GetInstance().SetString("/wefi/runtime/verification_sites", "pattern0", pattern);
    }

    /**
     * A test server's answer: the status and the body, none when it is empty.
     */
    public static void reply(HttpExchange ex, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The device joins the open network ssid (bssid) as the OS does: with a profile of its own, an
     * address, and the sticky broadcast, which a receiver registered later also gets.
     */
    public static void joinWiFi(String ssid, String bssid) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        ShadowWifiInfo info = shadowOf(wifi.getConnectionInfo());
        info.setNetworkId(wifi.addNetwork(config));
        info.setSSID(ssid);
        info.setBSSID(bssid);
        info.setInetAddress(InetAddress.getByName("192.168.1.7"));
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /** The device leaves its Wi-Fi network. */
    public static void leaveWiFi()
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * The user starts the app: the launcher intent of the manifest, resolved through the package
     * manager, starts its activity (created, started and resumed).
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        intent.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
    }

    /** The running engine service, null while there is none. */
    public static WeFiService service() throws Exception
    {
        SingleServiceContext ctx = SingleServiceContext.getInstance();
        Field field = SingleServiceContext.class.getDeclaredField("m_service");
        field.setAccessible(true);
        return (ctx == null) ? null : (WeFiService) field.get(ctx);
    }

    /**
     * The running engine service, if any, is destroyed as Android destroys it, and the app's
     * process ends: no app part of this test is left for the next test in this JVM.
     */
    public static void stopService() throws Exception
    {
        WeFiService service = service();
        if (service != null)
        {
            service.onDestroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Object[][] statics = { { SingleWeFiApp.class, "s_instance" }, { SingleWeFiApp.class, "s_yielding" },
                { PopupMan.class, "s_popupManObject" }, { NotifMan.class, "s_notifMan" } };
        for (Object[] part : statics)
        {
            Field field = ((Class<?>) part[0]).getDeclaredField((String) part[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Records each event the running engine gives its listeners from now on, as the event's name
     * followed by its arguments.
     */
    public static List<Object[]> recordEngineEvents()
    {
        final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
        SingleServiceContext.getInstance().engineEventsLstnr().add((WeFiEventsLstnr) Proxy.newProxyInstance(
                WeFiEventsLstnr.class.getClassLoader(), new Class<?>[] { WeFiEventsLstnr.class }, (proxy, method, args) -> {
                    if (method.getName().equals("equals"))
                        return proxy == args[0];
                    Object[] event = new Object[(args == null) ? 1 : args.length + 1];
                    event[0] = method.getName();
                    if (args != null)
                        System.arraycopy(args, 0, event, 1, args.length);
                    events.add(event);
                    return null;
                }));
        return events;
    }

    /**
     * A GUI screen that records the events it is given, each as its name and first argument.
     */
    public static class Screen implements GuiListener
    {
        public final List<String> events = new CopyOnWriteArrayList<String>();
        public volatile WeFiExtendedState state;
        public volatile Object arg;

        private void got(String name, WeFiExtendedState newState, Object firstArg)
        {
            if (newState != null)
            {
                state = newState;
            }
            arg = firstArg;
            events.add(name + ":" + firstArg);
        }

        public boolean got(String event)
        {
            return events.contains(event);
        }

        public void init(WeFiExtendedState s) { got("init", s, null); }
        public void initFailed(WeFiEventsInitFailedReason r, String d) { got("initFailed", null, r); }
        public void connectionModeChanged(WeFiExtendedState s) { got("connectionModeChanged", s, null); }
        public void wifiStateChanged(WeFiExtendedState s) { got("wifiStateChanged", s, null); }
        public void serverStateChanged(WeFiExtendedState s) { got("serverStateChanged", s, null); }
        public void scanUpdated(WeFiExtendedState s) { got("scanUpdated", s, null); }
        public void quit() { got("quit", null, null); }
        public void onRequestError(WeFiRequests r, WeANDSFResults e) { got("onRequestError", null, r + "/" + e); }
        public void onSettingsChange(WeFiExtendedState s, SettingsProperties p, WeFiSettingsData d) { got("onSettingsChange", s, p); }
        public void onUGMUpdateFinished(WeFiExtendedState s) { got("onUGMUpdateFinished", s, null); }
        public void onRealmListUpdate(List<WeFiOpnRealmInfo> l) { got("onRealmListUpdate", null, null); }
        public void onPreferncesListUpdate(List<WeFiSpotPreference> l) { got("onPreferncesListUpdate", null, null); }
        public void onSearchResponse(List<WeANDSFSearchResponse> l) { got("onSearchResponse", null, null); }
        public void onGetWeFiTechState(String t) { got("onGetWeFiTechState", null, t); }
        public void onGetSessionsList(String t) { got("onGetSessionsList", null, t); }
        public void onGetFileList(List<String> l) { got("onGetFileList", null, null); }
        public void onGetProfilesList(List<WeFiDetailedWiFiConf> l) { got("onGetProfilesList", null, null); }
    }
}
