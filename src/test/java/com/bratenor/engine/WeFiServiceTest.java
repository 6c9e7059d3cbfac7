/*
 * Exercises the client-service link the GUI uses. Each test starts the engine service, initialises
 * GuiSingleWefiApp and registers a screen that records the GUI events it receives as strings such
 * as "init:null". The tests check that init succeeds or is refused, that setting changes come back
 * as events and survive a service restart, and that requests get replies, including the error
 * reply to a raw message code no request uses.
 */
package com.bratenor.engine;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.ISettingAndPreference;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.client.WeFiBaseClient;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.ui.base.GuiSingleWefiApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GUI and the engine service joined as the program joins them: the service created and bound
 * the way Android does it, the GUI's client set up by GuiSingleWefiApp.init, a screen registered
 * with the GUI's events.
 */
@RunWith(RobolectricTestRunner.class)
public class WeFiServiceTest
{
    private Application m_app;
    private ServiceController<WeFiService> m_service;
    /**
     * got() checks the events this screen recorded, and state is asserted set once init has
     * arrived.
     */
    private final EngineTestHost.Screen m_screen = new EngineTestHost.Screen();

    @Before
    public void setUp()
    {
        m_app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown()
    {
        // Only tests that started the service have one to destroy.
        if (m_service != null)
        {
            m_service.destroy();
        }
    }

    private GuiSingleWefiApp startGui()
    {
        // init installs the GUI app as the SingleWeFiApp instance, so getInstance() returns it for
        // the cast; the screen is registered right after, before any test waits for init events.
        SingleWeFiApp.init(m_app, new GuiSingleWefiApp());
        GuiSingleWefiApp gui = (GuiSingleWefiApp) SingleWeFiApp.getInstance();
        gui.getGuiEventsHandler().registerActivity(m_screen);
        return gui;
    }

    private static ISettingAndPreference prefs()
    {
        // The cast gives the tests the engine's stored settings, which the client's values are
        // compared with.
        return (ISettingAndPreference) EnginePrefs.getInstance();
    }

    @Test
    public void initAnswersTheStateAndTheEngineSettings() throws Exception
    {
        SingleWeFiApp.createEulaFile(m_app);
        m_service = EngineTestHost.startService();
        GuiSingleWefiApp gui = startGui();

        waitFor(() -> m_screen.got("init:null"));
        assertNotNull(m_screen.state);
        assertTrue(gui.isInitialized());
        IWefiSettingChanger settings = gui.getSettingChanger();
        // The client's settings must equal what the engine stores; two settings are compared with
        // EnginePrefs.
        assertEquals(prefs().getCurInetNotif(), settings.getCurInetNotif());
        assertEquals(prefs().getBatteryThresholdForMonitor(), settings.getBatteryThresholdForMonitor());
    }

    @Test
    public void initFailsBeforeTheEulaAndWhileDormant() throws Exception
    {
        m_service = EngineTestHost.startService();
        startGui();
        // No EULA file is created in this test, so the first init is refused with
        // NOT_ACCEPTED_EULA.
        waitFor(() -> m_screen.got("initFailed:NOT_ACCEPTED_EULA"));

        SingleWeFiApp.createEulaFile(m_app);
        // The dormant period ends one hour (3600000 ms) from now; with the EULA in place, the next
        // init result is STAY_IN_DORMANT_MODE instead.
        prefs().setDormantEndTime(System.currentTimeMillis() + 3600000L);
        GuiSingleWefiApp.getInstance();
        waitFor(() -> m_screen.got("initFailed:STAY_IN_DORMANT_MODE"));
    }

    @Test
    public void settingsChangedByTheClientAreStoredAndComeBack() throws Exception
    {
        SingleWeFiApp.createEulaFile(m_app);
        m_service = EngineTestHost.startService();
        IWefiSettingChanger settings = startGui().getSettingChanger();
        waitFor(() -> m_screen.got("init:null"));

        settings.setDiagnosticMode(true);
        settings.setCurInetNotif("2");
        settings.setBatteryThresholdForMonitor(15);
        // Each of the three setters raises an onSettingsChange event named for its setting; all
        // three must arrive before the values are read back.
        waitFor(() -> m_screen.got("onSettingsChange:DIAGNOSTIC_MODE_ENABLE")
                && m_screen.got("onSettingsChange:CUR_INET_NOTIF")
                && m_screen.got("onSettingsChange:BATTERY_THRESHOLD_FOR_MONITOR"));
        assertTrue(settings.getDiagnosticMode());
        assertEquals("2", settings.getCurInetNotif());
        assertEquals(15, settings.getBatteryThresholdForMonitor());

        ISettingAndPreference stored = prefs();
        m_service.destroy();
        m_service = EngineTestHost.startService();
        // After the restart EnginePrefs.getInstance() returns a new object, so the values checked
        // below come from storage and not from the old instance.
        assertNotSame(stored, prefs());
        assertTrue(prefs().getDiagnosticMode());
        assertEquals("2", prefs().getCurInetNotif());
        assertEquals(15, prefs().getBatteryThresholdForMonitor());
    }

    @Test
    public void requestsGetTheirRepliesAndOthersAnError() throws Exception
    {
        SingleWeFiApp.createEulaFile(m_app);
        m_service = EngineTestHost.startService();
        GuiSingleWefiApp gui = startGui();
        waitFor(() -> m_screen.got("init:null"));

        gui.getExtendedState();
        // getExtendedState is answered with a serverStateChanged event.
        waitFor(() -> m_screen.got("serverStateChanged:null"));
        gui.setMockCellLocation(null);
        // setMockCellLocation is answered with a request error whose request is
        // SET_MOCK_CELL_LOCATION and whose result is NOT_SUPPORTED.
        waitFor(() -> m_screen.got("onRequestError:SET_MOCK_CELL_LOCATION/NOT_SUPPORTED"));

        // A code no request has.
        final List<Message> replies = new CopyOnWriteArrayList<Message>();
        Message msg = Message.obtain(null, 5);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message reply)
            {
                // The reply is copied with Message.obtain because the looper recycles the message
                // once handleMessage returns.
                replies.add(Message.obtain(reply));
            }
        });
        // The message goes straight to the service's binder, wrapped in a Messenger, bypassing the
        // SDK client.
        new Messenger(m_service.get().onBind(EngineTestHost.serviceIntent())).send(msg);
        waitFor(() -> !replies.isEmpty());
        Bundle data = replies.get(0).getData();
        // The reply is a CB_REQUEST_ERROR with both KEY_REQUEST and KEY_RESULT set to
        // NOT_SUPPORTED.
        assertEquals(WeFiBaseClient.CB_REQUEST_ERROR, replies.get(0).what);
        assertEquals(WeFiRequests.NOT_SUPPORTED, data.get(WeFiBaseClient.KEY_REQUEST));
        assertEquals(WeANDSFResults.NOT_SUPPORTED, data.get(WeFiBaseClient.KEY_RESULT));
    }
}
