package com.bratenor.notifications.actions;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

/**
 * Started by the "Try next" button of the no-internet notification. Like the home screen's
 * Reselect button, it puts the engine in automatic mode and leaves the current network, so the
 * engine connects to its next candidate.
 */
public class TryNextNotificationActionService extends Service
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			LOG.d("TryNextNotificationActionService - leave the network without internet");
			WeFiCmds cmds = SingleWeFiApp.getInstance().cmds();
			cmds.setAutoMode(true);
			cmds.disconnect();
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
