package com.bratenor.engine.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.ISettingAndPreference;
import com.bratenor.engine.logic.SettingChanger;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.sql.Timestamp;

/**
 * Runs while diagnostic mode is on and ends it once its duration (getDiagnosticDurationInMinutes,
 * a negative or unreadable one meaning no end) has passed since getDiagnosticActivateTime. The
 * time passed is counted on the device's monotonic clock, from the activation time as it was when
 * first seen, so moving the wall clock neither shortens nor lengthens the mode.
 */
public class WefiInternalMonitorService extends Service
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    /** The longest wait between two checks, so a changed duration is seen. */
    private static final long CHECK_INTERVAL_MS = 60000L;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Runnable m_check = new Runnable()
    {
        @Override
        public void run()
        {
            check();
        }
    };

    /** The activation time last seen, and when it was on the monotonic clock. */
    private Timestamp m_activateTime;
    private long m_activateElapsed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        m_handler.removeCallbacks(m_check);
        check();
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        m_handler.removeCallbacks(m_check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private void check()
    {
        ISettingAndPreference prefs = (ISettingAndPreference) EnginePrefs.getInstance();
        SettingChanger changer = SingleServiceContext.settingChanger();
        if (!prefs.getDiagnosticMode() || changer == null)
        {
            stopSelf();
            return;
        }
        Timestamp activateTime = prefs.getDiagnosticActivateTime();
        if (activateTime != null && !activateTime.equals(m_activateTime))
        {
            m_activateTime = activateTime;
            m_activateElapsed = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - activateTime.getTime());
        }
        long durationMs = durationMs(prefs.getDiagnosticDurationInMinutes());
        long remaining = CHECK_INTERVAL_MS;
        if (durationMs >= 0 && m_activateTime != null)
        {
            remaining = m_activateElapsed + durationMs - SystemClock.elapsedRealtime();
            if (remaining <= 0)
            {
                LOG.i("diagnostic mode ends after ", durationMs / 60000, " minutes");
                changer.setDiagnosticMode(false);
                stopSelf();
                return;
            }
        }
        m_handler.postDelayed(m_check, Math.min(remaining, CHECK_INTERVAL_MS));
    }

    /**
     * -1 for no end.
     */
    private static long durationMs(String minutes)
    {
        try
        {
            return Math.max(-1L, Long.parseLong(minutes.trim()) * 60000L);
        }
        catch (RuntimeException e)
        {
            return -1L;
        }
    }
}
