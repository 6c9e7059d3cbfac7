/*
 * Abstract base for action-bar screens that receive engine events through the GuiListener
 * interface. Once the EULA is approved, onCreate and onStart set up the shared GUI app. onResume
 * then starts display tracking and registers the activity with the GUI events handler, and onPause
 * undoes both, so callbacks arrive only while the screen is in the foreground. Lifecycle steps are
 * wrapped so throwables go to ErrorReportsMngr instead of crashing the app. Most listener
 * callbacks only log; init and wifiStateChanged pass the state on to the error reports listener,
 * and subclasses supply getActivityType.
 */
package com.bratenor.ui.base;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.ui.base.event.GuiListener;
import com.bratenor.ui.base.tracker.ActivityTracker;

import java.util.List;

public abstract class WeFiBaseActionBarActivity extends ActionBarActivity implements GuiListener{

	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	/**
	 * Runtime class name, so log lines name the concrete subclass rather than this base.
	 */
	protected final String DynamicClassName = getClass().getName();
	/**
	 * Created together with the activity; onResume starts and onPause stops its display timing.
	 */
	private ActivityTracker m_tracker = new ActivityTracker (this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try
		{
			super.onCreate(savedInstanceState);
			// The GUI app is set up only after EULA approval. onStart repeats this check, so an
			// approval granted after creation takes effect the next time the activity starts.
			if (SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext()))
			{
				GuiSingleWefiApp.init(getApplicationContext(), new GuiSingleWefiApp());
			}		
			LOG.i(DynamicClassName, " in TrackedActivity.onCreate");
		}
		catch (Throwable e)
        {
           ErrorReportsMngr.errorReport (e);
        }
	}

	
	protected void onStart ()
	{
		try
		{
			super.onStart ();
			if (SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext()))
			{
				GuiSingleWefiApp.init(getApplicationContext(), new GuiSingleWefiApp());
			}		
			LOG.i(DynamicClassName, " in TrackedActivity.onStart");
		}
		catch (Throwable e)
        {
           ErrorReportsMngr.errorReport (e);
        }
	}

 	protected void onRestart ()
	{
		try
		{
			super.onRestart();
			LOG.i(DynamicClassName, " in TrackedActivity.onRestart");
		}
		catch (Throwable e)
        {
           ErrorReportsMngr.errorReport (e);
        }
	}

	protected void onResume()
	{
		try
		{
			super.onResume();
			LOG.i(DynamicClassName, " in TrackedActivity.onResume");
			// Tracking starts with the subclass's activity type; registering then lets the events
			// handler deliver GuiListener callbacks to this activity.
			m_tracker.trackStartDisplaying (getActivityType());
			GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);
		}
		catch (Throwable e)
        {
           ErrorReportsMngr.errorReport (e);
        }
	}

	@Override
	protected void onPause()
	{
		try
		{
			LOG.i(DynamicClassName, " in TrackedActivity.onPause");	
			// Mirrors onResume: stops tracking and unregisters so no callbacks reach a paused
			// screen. super.onPause sits in finally because Android requires it to be called even
			// when this cleanup throws.
			m_tracker.trackStopDisplaying();
			GuiSingleWefiApp.getInstance().getGuiEventsHandler().unregisterActivity(this);
		}
		catch (Throwable e)
        {
           LOG.e("Exception!!! "+ Log.getStackTraceString(e));
           ErrorReportsMngr.errorReport (e);
        }
		finally
		{
			super.onPause();
		}
	}

	protected void onStop ()
	{
		try
		{
			LOG.i(DynamicClassName, " in TrackedActivity.onStop");
			super.onStop ();
		}
		catch (Throwable e)
        {
           ErrorReportsMngr.errorReport (e);
        }
	}

	protected void onDestroy() 
	{
		try
		{
			LOG.i(DynamicClassName, " in TrackedActivity.onDestroy");
			super.onDestroy ();             
		}
		catch (Throwable e)
        {
           ErrorReportsMngr.errorReport (e);
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is ignored and true is always returned, so every item counts as
		// handled; only the Up/Home item gets its own action here.
		super.onOptionsItemSelected(item);
		
		try
		{
			switch (item.getItemId())
			{
				case android.R.id.home:
					// Respond to the action bar's Up/Home button
					NavUtils.navigateUpFromSameTask(this);
					break;
					
				//Handling by super class	
				default:break;			
			}
		}
		catch (Throwable e)
		{
           ErrorReportsMngr.errorReport (e);
		}
		
		return true;
	} 
	
	public abstract WeFiActivityType getActivityType();

	@Override
	public void init(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".init");
		// The start-up state goes to the error reports listener; wifiStateChanged does the same
		// for Wi-Fi changes.
		ErrorReportsMngr.eventsLstnr().init(wefiState);
	}


	/**
	 * Empty default for subclasses to override.
	 */
	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,
			String failedDescription)
	{
	}

	@Override
	public void connectionModeChanged(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".connectionModeChanged");
	}
	
	@Override
	public void wifiStateChanged(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".wifiStateChanged");
		ErrorReportsMngr.eventsLstnr ().onWiFiStateChanged (wefiState);
	}

	@Override
	public void serverStateChanged(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".serverStateChanged");
	}

	@Override
	public void scanUpdated(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".scanUpdated");
	}

	@Override
	public void quit()
	{
		// A quit request from the engine only finishes this screen.
		finish();
	}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
	{
		LOG.d(DynamicClassName, ".onRequestError");
	
	}

	@Override
	public void onSettingsChange(WeFiExtendedState wefiState,
			SettingsProperties property, WeFiSettingsData data)
	{
		LOG.d(DynamicClassName, ".onSettingsChange");
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".onUGMUpdateFinished");
	}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList)
	{
		LOG.d(DynamicClassName, ".onRealmListUpdate");
	
	}
	
	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList)
	{
		LOG.d(DynamicClassName, ".onPreferncesListUpdate");
	
	}

	
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks)
	{
		LOG.d(DynamicClassName, ".onSearchResponse");
	}

	@Override
	public void onGetWeFiTechState(String weFiState)
	{
		LOG.d(DynamicClassName, ".onGetWeFiTechState");

	}


	@Override
	public void onGetSessionsList(String sessions)
	{
		LOG.d(DynamicClassName, ".onGetSessionsList");
		
	}


	@Override
	public void onGetFileList(List<String> fileList)
	{
		LOG.d(DynamicClassName, ".onGetFileList");
		
	}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
	{
		LOG.d(DynamicClassName, ".onGetProfilesList");
		
	}	
	
	protected void setActionBarTitle(int titleStringId)
	{
		//Set the title 
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(titleStringId);
		
		//Set padding
		int actionBarTitleId = getResources().getIdentifier("android:id/action_bar_title", null, null);
		TextView actionBarTitleTextView = (TextView) findViewById(actionBarTitleId);
		if (actionBarTitleTextView != null)
		{
			actionBarTitleTextView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.actionBarTitlTopPadding), 0, 0);
		}
		
	}
	
	protected WeFiExtendedState getCurrentState()
	{
		// Reads the state held by the shared GUI events handler; this activity keeps no copy of
		// its own.
		return GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
	}
	
}
