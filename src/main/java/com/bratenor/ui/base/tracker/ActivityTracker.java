package com.bratenor.ui.base.tracker;

import android.app.Activity;
import android.os.SystemClock;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiActivityType;

/**
 * Measures how long a screen stays on display, from resume to pause, and logs it. Built as a
 * field of the activity, so it touches no Context.
 */
public class ActivityTracker
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	private final String m_activityName;
	private WeFiActivityType m_activityType;
	private long m_startTime = -1;

	public ActivityTracker(Activity activity)
	{
		m_activityName = activity.getClass().getSimpleName();
	}

	/**
	 * The type may be null for screens that are not reported.
	 */
	public void trackStartDisplaying(WeFiActivityType activityType)
	{
		m_activityType = activityType;
		m_startTime = SystemClock.elapsedRealtime();
	}

	public void trackStopDisplaying()
	{
		if (m_startTime >= 0)
		{
			LOG.d("ActivityTracker: ", m_activityName, " (", m_activityType, ") displayed for ",
					SystemClock.elapsedRealtime() - m_startTime, " ms");
			m_startTime = -1;
		}
	}
}
