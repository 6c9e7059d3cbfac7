/*
 * Reacts to broadcasts by asking the GUI app singleton to finish its stopped activities, but only
 * when the action is "finishStoppedActivities"; any other action is only logged.
 */
package com.bratenor.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class WeFiGuiBroadcastReceiver extends BroadcastReceiver {

	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	@Override
	public void onReceive(Context i_context, Intent i_intent) {	    
	    try {
		String action = i_intent.getAction();
				
		final String finishStoppedActivitiesActionName = "finishStoppedActivities";  	  
		LOG.d("<GuiReceiver> onReceive called, action=", action);
		// Calling equals on the constant also copes with an intent that has no action.
		if (finishStoppedActivitiesActionName.equals(action)) {					
		    LOG.d("<GuiReceiver> Finish stopped activities called");
		    GuiSingleWefiApp.getInstance().finishStoppedActivities();		
		}
	    } catch (Throwable t) {	        
    	        // Any throwable is logged here instead of escaping onReceive.
    	        LOG.e("<GuiReceiver> Filed: ", t);	
	    }	    
	}
}
