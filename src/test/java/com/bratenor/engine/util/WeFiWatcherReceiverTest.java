/*
 * Drives the watchdog through real broadcasts on Robolectric's application. Each broadcast is
 * followed by idling the main looper so its receiver runs. Results are then read from three
 * shadows: the application's for started services, the alarm manager's for scheduled alarms and
 * the process's for whether it was killed. enginePrefs() initialises the app before handing out
 * the prefs, so every pref change goes through it. The tests cover an allowed start and its
 * re-scheduled RTC_WAKEUP alarm, three boots that must not start the engine, and the EULA
 * reminder's notification and content intent.
 */
package com.bratenor.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.bratenor.engine.WeFiService;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.ui.base.EulaReminderReceiver;
import com.bratenor.ui.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * The watchdog: the boot broadcast and its own alarm start the engine service when it may
 * run, and the EULA reminder's broadcast shows its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class WeFiWatcherReceiverTest
{
	private final Application m_app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records every alarm scheduled on the same application the broadcasts are sent to,
	 * and it is taken once per test instance.
	 */
	private final ShadowAlarmManager m_alarms = shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void theBootStartsTheEngineWhenAllowed_andTheWatchdogsAlarmKeepsStartingIt() throws Exception
	{
		// The EULA file has to be present for the start; the next test shows a boot with no start
		// when it is missing.
		SingleWeFiApp.createEulaFile(m_app);
		enginePrefs().setWatchDogAlarmEnable(true);

		boot();
		assertEngineStarted();
		// An allowed boot leaves the watchdog's alarm scheduled as a wall-clock wake-up.
		ShadowAlarmManager.ScheduledAlarm alarm = m_alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

		// the alarm goes off
		alarm.operation.send();
		// Sending the alarm's PendingIntent queues its broadcast; idling runs the receiver, which
		// must start the engine again and schedule the next alarm.
		ShadowLooper.idleMainLooper();
		assertEngineStarted();
		assertEquals(AlarmManager.RTC_WAKEUP, m_alarms.getNextScheduledAlarm().getType());
	}

	@Test
	public void theEngineIsNotStartedWithoutTheEulaNorWhileDormant_andAfterAQuitTheProcessEnds() throws Exception
	{
		enginePrefs().setWatchDogAlarmEnable(true);
		// No EULA file exists yet at this point, so this boot must start nothing.
		boot();
		assertNull(shadowOf(m_app).getNextStartedService());

		SingleWeFiApp.createEulaFile(m_app);
		// A dormant end time one hour (3600000 ms) ahead blocks the start even with the EULA
		// present.
		enginePrefs().setDormantEndTime(System.currentTimeMillis() + 3600000L);
		boot();
		assertNull(shadowOf(m_app).getNextStartedService());

		// With the dormant time cleared to 0, the quit flag is the only reason left not to start.
		enginePrefs().setDormantEndTime(0);
		enginePrefs().setQuitButtonWasPressed(true);
		boot();
		assertNull(shadowOf(m_app).getNextStartedService());
		// After a quit the boot schedules no alarm and kills the process; ShadowProcess records
		// the kill instead of ending the test JVM.
		assertNull(m_alarms.getNextScheduledAlarm());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theEulaReminderShowsItsNotification_whichOpensTheApp() throws Exception
	{
		// The action must resolve in the manifest to EulaReminderReceiver, so the broadcast below
		// reaches that receiver.
		Intent reminder = new Intent("eulaReminderAction");
		assertEquals(EulaReminderReceiver.class.getName(),
				m_app.getPackageManager().queryBroadcastReceivers(reminder, 0).get(0).activityInfo.name);
		m_app.sendBroadcast(reminder);
		ShadowLooper.idleMainLooper();
		// The reminder posts under notification id 1, with the app name as title and the EULA
		// reminder string as text.
		Notification n = shadowOf((NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(m_app.getString(com.bratenor.wefi.ais.R.string.config_app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(m_app.getString(R.string.eulaNotifText), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent carries the app's main action, so tapping the notification opens the
		// app.
		assertEquals("com.bratenor.WEFI_MAIN", shadowOf(n.contentIntent).getSavedIntent().getAction());
	}

	// ---- helpers

	/**
	 * The engine's prefs of this app, as a run before left them.
	 */
	private EnginePrefs enginePrefs()
	{
		// init runs on every call, so the singleton exists before it is read; the cast gives
		// access to the EnginePrefs setters used by the tests.
		SingleWeFiApp.init(m_app, new SingleServiceContext(true));
		return (EnginePrefs) EnginePrefs.getInstance();
	}

	private void boot()
	{
		// The looper is idled so the boot receiver has run before the caller checks anything.
		m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The engine service was started, as its intent resolves to it.
	 */
	private void assertEngineStarted()
	{
		// getNextStartedService takes the oldest recorded start, so each call checks one start.
		// The intent is resolved through the package manager, so an implicit intent passes as long
		// as it resolves to the engine service.
		Intent started = shadowOf(m_app).getNextStartedService();
		assertEquals(WeFiService.class.getName(), m_app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// A start must not be followed by a process kill.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
