package com.bratenor.engine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.ui.base.event.GuiListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper playing Android's part for the engine service (shared/BUILD.md): it creates the
 * service and hands its binder to whoever binds its action, waits for conditions while running
 * the main looper, and records what reaches a GUI screen.
 */
public class EngineTestHost
{
    public static Intent serviceIntent()
    {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName()).setPackage(app.getPackageName());
    }

    /**
     * The device has a battery, full, as a device always reports one; then the service is created
     * and its binder handed out.
     */
    public static ServiceController<WeFiService> startService()
    {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent intent = serviceIntent();
        ServiceController<WeFiService> service = Robolectric.buildService(WeFiService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, WeFiService.class), service.get().onBind(intent));
        return service;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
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
