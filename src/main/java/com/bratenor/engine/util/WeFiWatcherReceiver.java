/*
 * A watchdog broadcast receiver that, on each broadcast, initializes the app singleton and loads
 * preferences, then reads watchdog, quit, run-permission, dormant and EULA flags to decide whether
 * to start the engine service. In that launch branch SetAlarm re-arms a one-shot wake-up alarm
 * aimed back at this receiver, so the check repeats while the watchdog stays enabled. It may also
 * broadcast a EULA reminder, logs a compact summary of flags and outcome, and kills its own
 * process when quit was pressed and no quit is in progress.
 */
package com.bratenor.engine.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;

public class WeFiWatcherReceiver extends  BroadcastReceiver
{
    /************************************************************************/
    /*                           Override                                   */
    /************************************************************************/
    @Override
    public void onReceive(Context context, Intent intent) 
    {
          try
          {
    		  String intentStr = BaseUtil.buildStr("WeFiWatcherReceiver - onReceive:",intent);
    		  Log.i("WeFiWD", intentStr);
			  // Initialization and prefs loading come before the flag reads below, which go
			  // through these singletons.
			  SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext(true));
			  // load prefs
			  EnginePrefs.getInstance().loadPrefs(context.getApplicationContext());
			  boolean isWatchDogEnabled = SingleServiceContext.settingChanger().getWatchDogEnabled();
			  boolean isQuitButtonPressed = EnginePrefs.getInstance().isQuitButtonWasPressed();
			  boolean isQuitInProgress = EnginePrefs.getInstance().getQuitInProgress();
			  boolean isWeFiRunningAllowed = SingleServiceContext.getInstance().checkWeFiRunAllowed();
			  boolean isStayInDormant = EnginePrefs.getInstance().isStayInDormant();
			  boolean showEulaReminer = WeFiPrefsDefaults.getInstance().ui_ShowEulaReminer();
			  boolean isEulaApproved = SingleWeFiApp.isEulaAlreadyApproved(context);
			  boolean isEulaCancelled = SingleWeFiApp.isEulaRejected(context);
			  StringBuilder result = new StringBuilder();
			  result.append("WWR ");
			  result.append(intent.getAction());
			  result.append(", wd ");
			  result.append(isWatchDogEnabled);
			  result.append(", nq ");
			  // The "nq" key logs the negation of quit-pressed, so true means not quit.
			  result.append(!isQuitButtonPressed);
			  result.append(", qp ");
			  result.append(isQuitInProgress);
			  result.append(", sd ");
			  result.append(isStayInDormant);
			  result.append(", ra ");
			  result.append(isWeFiRunningAllowed);
			  result.append(", er ");
			  result.append(showEulaReminer);
			  result.append(", ea ");
			  result.append(isEulaApproved);
			  result.append(", ec ");
			  result.append(isEulaCancelled);
			  result.append(" ==> ");
			  // Any one of watchdog disabled, quit pressed, running not allowed, or dormant blocks
			  // launching and also skips SetAlarm, so the alarm chain ends on this tick.
			  if (!isWatchDogEnabled || isQuitButtonPressed||!isWeFiRunningAllowed || isStayInDormant)
			  {
			      result.append("not launching");
			  }
			  else 
			  {
			    	//Start WeFi Service unless a quit is in progress:
				    if(!isQuitInProgress) {
						Log.i("WeFiWD", "SingleWeFiApp.startEngineService with false");
				    	// While a quit is in progress the service is not started, yet the alarm
				    	// below is still re-armed, so the next tick checks again.
				    	SingleWeFiApp.startEngineService(false, context);
				        result.append("launching");
				    }
				    			    
					//And always re-start the alarm:
				    SetAlarm(context);
			  }
			  
			  if (showEulaReminer && !isQuitButtonPressed && !isEulaApproved && !isEulaCancelled)
			  {
				  //Broadcast the EULA reminder request:
				 Intent finishStoppedActivitiesIntent = new Intent("eulaReminderAction");
				 SingleServiceContext.getInstance().App().getApplicationContext().sendBroadcast(finishStoppedActivitiesIntent);
			      result.append(", eula reminder");
			  }
			  if (isQuitButtonPressed && !isQuitInProgress)
			  {
				  // in the Quit state the process is killed
				  result.append(", pk");
				  // The summary is logged before killProcess, because nothing after it runs in
				  // this process.
				  FlowLogger.i(result);
			      android.os.Process.killProcess(android.os.Process.myPid());
			  }
			  else
			   FlowLogger.i(result);
           }
           catch (Throwable t) 
           {
            // Catching Throwable keeps any failure in onReceive from propagating out of the
            // receiver; it is only reported.
            ErrorReportsMngr.errorReport(t);
           }
    }
    
    // Alarm
    
    public static void SetAlarm(Context context)
    { 
      boolean isWatchDogAlarmEnabled = SingleServiceContext.settingChanger().getWatchDogAlarmEnabled();
      
      if(isWatchDogAlarmEnabled)
	  {
		   AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		   
		   Intent i = new Intent(context, WeFiWatcherReceiver.class);
		   // The same target intent and request code are used each time, so setting the alarm
		   // again replaces the pending one rather than stacking alarms.
		   PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		   long now = System.currentTimeMillis();
		  
		   // One-shot 30 s delay on wall-clock time: with now = 1,000,000 ms the receiver fires at
		   // 1,030,000 ms, waking the device.
		   long alarmPeriod = 30000L;
		   am.set(AlarmManager.RTC_WAKEUP, now + alarmPeriod, pi);
	  }
    }
}
