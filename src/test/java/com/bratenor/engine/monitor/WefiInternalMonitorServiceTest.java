/*
 * Checks that the internal monitor service turns diagnostic mode off by itself. The test sets a
 * one-minute duration, turns the mode on through the setting changer, waits until the engine prefs
 * report both values, then starts the service and moves the main looper's clock forward. At 58
 * seconds the service is still running and the mode is still on. Three seconds later the prefs
 * show the mode off and the service has stopped itself.
 */
package com.bratenor.engine.monitor;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.ISettingAndPreference;
import com.bratenor.engine.logic.SettingChanger;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Diagnostic mode ends by itself once its duration has passed since it was switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class WefiInternalMonitorServiceTest
{
    /**
     * Reads the engine prefs singleton through the settings interface that has the diagnostic
     * getters.
     */
    private static ISettingAndPreference prefs()
    {
        return (ISettingAndPreference) EnginePrefs.getInstance();
    }

    @Test
    public void diagnosticModeEndsAfterItsDuration() throws Exception
    {
        SingleWeFiApp.init(RuntimeEnvironment.getApplication(), new SingleServiceContext(true));
        SettingChanger changer = SingleServiceContext.settingChanger();
        changer.setDiagnosticDurationInMinutes("1");
        changer.setDiagnosticMode(true);
        // Polls until the prefs hold both values, so the service starts with the one-minute
        // duration already in place.
        waitFor(() -> prefs().getDiagnosticMode() && "1".equals(prefs().getDiagnosticDurationInMinutes()));

        ServiceController<WefiInternalMonitorService> monitor =
                Robolectric.buildService(WefiInternalMonitorService.class).create().startCommand(0, 1);
        // The paused main looper runs delayed work only as its clock advances; 58 s is just short
        // of the 60 s duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(shadowOf(monitor.get()).isStoppedBySelf());
        assertTrue(prefs().getDiagnosticMode());

        // Three more seconds take the clock to 61 s, past the minute; the pref is then polled
        // until the change shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !prefs().getDiagnosticMode());
        assertTrue(shadowOf(monitor.get()).isStoppedBySelf());
    }
}
