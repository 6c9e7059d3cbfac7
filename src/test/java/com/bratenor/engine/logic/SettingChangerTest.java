/*
 * Checks that four SettingChanger setters each change their own EnginePrefs value, while a fifth
 * setting is watched to stay as it was.
 */
package com.bratenor.engine.logic;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;

import com.bratenor.infra.SingleWeFiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each setting the engine's SettingChanger is given is stored under its own name in EnginePrefs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingChangerTest
{
    @Test
    public void everySetterStoresItsOwnSetting() throws Exception
    {
        // The engine context is set up directly, with no service started.
        SingleWeFiApp.init(RuntimeEnvironment.getApplication(), new SingleServiceContext(true));
        final SettingChanger changer = SingleServiceContext.settingChanger();
        final ISettingAndPreference prefs = (ISettingAndPreference) EnginePrefs.getInstance();
        // Each expected value is the negation of the current one, so a setter that stores nothing,
        // or stores under another name, fails; extraLogs is kept as read and must stay unchanged.
        final boolean sendLogs = !prefs.getSendCrossInternalLogs();
        final boolean extraLogs = prefs.getWfServiceDetactionExtraLogs();
        final boolean showCreds = !prefs.getShowCredentialsDialog();
        final boolean wakeupNotif = !prefs.getShowWakeupWifiDisabledNotif();
        final boolean alarm = !prefs.getWatchDogAlarmEnabled();

        changer.setSendCrossInternalLogs(sendLogs);
        changer.setShowCredentialsDialog(showCreds);
        changer.setshowWakeupWifiDisabledNotif(wakeupNotif);
        changer.setWatchDogAlarmEnable(alarm);

        waitFor(() -> prefs.getSendCrossInternalLogs() == sendLogs && prefs.getShowCredentialsDialog() == showCreds
                && prefs.getShowWakeupWifiDisabledNotif() == wakeupNotif && prefs.getWatchDogAlarmEnabled() == alarm);
        assertEquals(extraLogs, prefs.getWfServiceDetactionExtraLogs());
    }
}
