/*
 * A launcher screen that does nothing more if the EULA was opened. Otherwise it either forwards
 * straight to the settings screen, when the stored primary activity is 3, or shows a waiting
 * dialog (a splash screen or a loader, depending on a preference) until init or initFailed runs.
 * On init it clears the quit flag for engines at or above a given version, opens the home screen
 * unless the primary activity is 3, dismisses the dialog and finishes. m_waitingDialog is the
 * state shared by onCreate, the init callbacks and onDestroy.
 */
package com.bratenor.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.main.dialogs.WeFiSplashScreen;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.settings.MainSettingsActivity;

public class WeFiApp extends WeFiActivity {

	/**
	 * Assigned only in the non-settings branch of onCreate, so it stays null after the EULA or
	 * settings path; hence the null checks before dismissing.
	 */
	private Dialog m_waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
	        super.onCreate(savedInstanceState);
	        // True when the EULA was opened, in which case this activity shows nothing itself.
	        boolean eulaOpened = openEulaIfRequired(true);
			if (!eulaOpened)
			{
				// primary activity 3 is the settings activity
				if ( GuiPrefs.getInstance().getPrimaryActivity() == 3 )
				{
				    Intent homeActivityIntent = new Intent(this, MainSettingsActivity.class);
	                LOG.d("WeFiApp.onCreate - display SettingsActivity");
	                startActivity(homeActivityIntent);
	                // Finishing keeps this launcher from staying on the back stack under the
	                // settings screen.
	                finish();
				}	
				else
				{
	                if ( GuiPrefs.getInstance().getShowSplashScreen() )	            		               
	                {                        
	                    m_waitingDialog = new WeFiSplashScreen(this);
	                    LOG.d("WeFiApp.onCreate - show splash screen");                          
	                } 
	                else
	                {           
	                    m_waitingDialog = new LoaderDialog(WeFiApp.this);
	                    LOG.d("WeFiApp.onCreate - show loader dialog");       
	                }
	                
	                // Stays up until init or initFailed dismisses it, or onDestroy cancels it.
	                m_waitingDialog.show();
				}
			}
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
						
	}
		
	@Override
	protected void openMainActivity() {
		
		if ( GuiPrefs.getInstance().getPrimaryActivity() == 3 )
		{
		    Intent homeActivityIntent = new Intent(this, MainSettingsActivity.class);
            startActivity(homeActivityIntent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
    protected void onDestroy()
    {
        // Only a dialog that is still showing is cancelled, and this is done before
        // super.onDestroy while the activity window still exists.
        if(m_waitingDialog !=null && m_waitingDialog.isShowing())
        {
            m_waitingDialog.cancel();
        }

        super.onDestroy();
	}

	@Override
	public void init(WeFiExtendedState wefiState) {
		LOG.d("WeFiApp.init, state=",wefiState);

		try {

			String engineVersion = GuiSingleWefiApp.settingChanger().getWefiVersion();
			// compareEngineVersions must return zero or more to clear the flag, so an engine
			// reporting exactly this string also clears it.
			String firstVer_1_3_2 = "1.9.6.170";
			// The quit flag is reset only when the engine version is at least the first supported
			// version; every older version takes the warning branch.
			if (WeFiPackageInfoUtil.compareEngineVersions(engineVersion,
					firstVer_1_3_2) >= 0)// only if client is connected with the
											// new engine call this function.
				GuiSingleWefiApp.settingChanger().setQuitButtonWasPressed(false);
			else
				LOG.w("not calling to setQuitButtonWasPressed since client is connected to 1.3 engine - quit will not work");

			Intent homeActivityIntent = null;
			int primaryActivity = GuiPrefs.getInstance().getPrimaryActivity();

			// For case 3 the intent stays null, so only the dialog dismissal and finish below
			// happen.
			switch (primaryActivity) {
			case 3:
				//don't open any activity, onCreate() opens the settings activity
				break;
			default:
				homeActivityIntent = new Intent(this,
						HomeScreenActivity.class);
				break;
			}
			
			if (homeActivityIntent!=null)
				startActivity(homeActivityIntent);
			
			if (m_waitingDialog!=null)
				m_waitingDialog.dismiss();
			
			// Reached on both switch paths, so this launcher never stays open after a successful
			// init.
			finish();
			
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,
			String failedDescription) {
		LOG.d("WeFiApp.initFailed");
		if (m_waitingDialog!=null)
			m_waitingDialog.dismiss();
		super.initFailed(failedReason, failedDescription);
	}


	@Override
	public WeFiActivityType getActivityType() {
		// don't register this activity
		return null;
	}

}
