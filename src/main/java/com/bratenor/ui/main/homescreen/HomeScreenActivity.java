/*
 * Hosts the three home-screen fragments (connection status, operation mode, find Wi-Fi), which
 * setFragments looks up from the layout into m_fragments at fixed indices. Most state callbacks
 * from the base activity (Wi-Fi, scan, server, settings, connection mode, UGM update) call the
 * base version first and then push the new state to every fragment through updateHomeScreen.
 * Search responses and search errors go only to the find-Wi-Fi fragment. The options menu is
 * rebuilt from preferences, the last client mode requested by the API and whether the find-Wi-Fi
 * fragment has a location. A flag in the saved bundle reopens the quit dialog after the activity
 * is recreated.
 */
package com.bratenor.ui.main.homescreen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.bratenor.ui.base.dialog.BlacklistDialogActivity;
import com.bratenor.ui.main.DiagnosticActivity;
import com.bratenor.ui.main.R;
import com.bratenor.ui.main.WeFiTutorialActivity;
import com.bratenor.ui.main.settings.MainSettingsActivity;

import java.util.List;

public class HomeScreenActivity extends WeFiActionBarActivity{

	protected final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	/**
	 * Bundle key holding whether the quit dialog was showing when state was saved; onCreate reads
	 * it to reopen the dialog.
	 */
	private final static String QUIT_DIALOG_OPEN_KEY = "quitDialogOpen";
	/**
	 * Filled once by setFragments; the index constants below fix which fragment sits where, and
	 * the casts elsewhere depend on those positions.
	 */
	private HomeScreenFragment [] m_fragments;
	private final static short FRAGMENTS_NUM = 3; 
	private final static short CONNECTION_STATUS_FRAGMENT_INDEX = 0;
	private final static short OPERATION_MODE_FRAGMENT_INDEX = 1;
	private final static short FIND_WIFI_FRAGMENT_INDEX = 2;
	/**
	 * Replaced by a new Dialog on every openQuitWefiDialog call, and cleared in onDestroy.
	 */
	private Dialog m_quitDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);		
			setContentView(R.layout.home_screen_layout);
			// Must run before any callback that loops over or indexes m_fragments, such as init,
			// updateHomeScreen or onPrepareOptionsMenu.
			setFragments();
			setActionBar();
			
			// Restores the quit dialog only when the saved flag is true; a fresh start has a null
			// bundle and skips this.
			if (savedInstanceState != null){
				if (savedInstanceState.getBoolean(QUIT_DIALOG_OPEN_KEY))
					openQuitWefiDialog();
			}			
		
		} catch (Exception e) {
			// Any failure in setup is only reported, so the activity can be left with fragments or
			// the action bar unset.
			ErrorReportsMngr.errorReport(e);
		}	
	}	

	@Override
	public void onResume(){
		
		try {
			super.onResume();
			// The internet test runs on every resume, even before the app is initialized; the
			// early return skips only the find-Wi-Fi visibility update.
			GuiSingleWefiApp.getInstance().doInternetTest();
			
			if(!GuiSingleWefiApp.getInstance().isInitialized()){
				return;
			}
			
			//For FindWifiFragment dismiss
			findWifiVisibility();
			
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Stores true only when a dialog exists and is currently showing, so a dismissed dialog is
		// not reopened.
		outState.putBoolean(QUIT_DIALOG_OPEN_KEY, (m_quitDialog != null) && m_quitDialog.isShowing());

	}

	@Override
	public void onDestroy() {
		// Dismisses a showing dialog before the activity goes away so its window is not left
		// attached to a destroyed activity.
		if (m_quitDialog != null && m_quitDialog.isShowing()) {
			m_quitDialog.dismiss();
		}
		m_quitDialog = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		LOG.d("In onCreateOptionsMenu");
		initialOptionsMenuCreation(menu);
		return super.onCreateOptionsMenu(menu);

	}

	private void initialOptionsMenuCreation(Menu menu) {

		try{
			LOG.d("In initialOptionsMenuCreation");
			// Clearing first keeps repeated calls from adding the inflated items twice.
			menu.clear();
			getMenuInflater().inflate(R.menu.wefi_main_menu, menu);

			// When blacklisting is disabled the item is removed outright, which is why
			// onPrepareOptionsMenu null-checks it.
			if (!GuiPrefs.getInstance().getEnableBlacklist()) {
				menu.removeItem(R.id.wefiBlacklistMenuItem);
			}	

		}catch (Throwable e){
			ErrorReportsMngr.errorReport(e);
		}
	}	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		LOG.d("In onPrepareOptionsMenu");

		try {

			IWefiSettingChanger settingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();
			boolean enableNetworksMenu = GuiPrefs.getInstance().getEnableNetworksMenu();
			MenuItem networksMenuItem = menu.findItem(R.id.wefiNetworksMenuItem);
			networksMenuItem.setVisible(enableNetworksMenu);

			ProvisionClientMode clientMode = null;
			// Defaults to off so that, before initialization, the find-Wi-Fi item stays hidden and
			// clientMode is logged as null.
			boolean isOffMode = true;

			if (GuiSingleWefiApp.getInstance().isInitialized()){
				clientMode = settingChanger.getLastClientModeRequestedByApi();
				// Off means the last requested mode is either the user-off or the battery-off
				// mode; any other mode counts as on.
				isOffMode =	clientMode.equals(ProvisionClientMode.USER_OFF_MODE) ||
				clientMode.equals(ProvisionClientMode.BATTERY_OFF_MODE)? true : false;
			}

			boolean hasLocation = ((HomeScreenFindWifiFragment)m_fragments[FIND_WIFI_FRAGMENT_INDEX]).existLocation();
			// Example: a mode that is not off, plus a fragment reporting a location, gives true;
			// either condition failing hides the item.
			boolean displayFindWifiItem = (!isOffMode && hasLocation)? true : false;

			LOG.d("onPrepareOptionsMenu - lastClientModeRequestedByApi=", clientMode,",hasLocation=",hasLocation, ",displayFindWifiItem=",displayFindWifiItem);

			MenuItem findMenuItem = menu.findItem(R.id.wefiFindWiFiMenuItem);
			findMenuItem.setVisible(displayFindWifiItem);

			MenuItem blacklistItem = menu.findItem(R.id.wefiBlacklistMenuItem);

			if (blacklistItem != null  && GuiPrefs.getInstance().getEnableBlacklist()) {
				// The blacklist item shows only while the current state reports a Wi-Fi
				// connection; a null state hides it.
				blacklistItem.setVisible(getCurrentState() != null && getCurrentState().isWiFiConnected());
			}	

			MenuItem feedbackMenuItem = menu.findItem(R.id.wefiFeedbackMenuItem);

			if (feedbackMenuItem != null) {
				// A disabled feedback preference hides the item; otherwise its title switches to
				// the send-logs text when diagnostic mode is on.
				if (!GuiPrefs.getInstance().getEnableFeedbackMenu()){
					feedbackMenuItem.setVisible(false);
				}
				else if (settingChanger.getDiagnosticMode()) {
					feedbackMenuItem.setTitle(R.string.sendLogsMenuStr);
				}
				else  {
					feedbackMenuItem.setTitle(R.string.feedbackMenuStr);
				}
			}

			menu.findItem(R.id.wefiAboutMenuItem).setVisible(true);

			boolean quitMenuEnabled = settingChanger.getEnableQuitMenu();
			MenuItem quitMenuItem = menu.findItem(R.id.wefiQuitMenuItem);

			quitMenuItem.setVisible(quitMenuEnabled);

		} catch (Throwable e){
			ErrorReportsMngr.errorReport(e);
		}  

		// The base class is called even after an exception, so the menu is still prepared with
		// whatever visibility was set so far.
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// If the base class reports the item as not handled, this returns false without checking
		// any of the items below.
		if (!super.onOptionsItemSelected(item)) {
			return false;
		}
		
		boolean handled = true;

		int itemId = item.getItemId();

		FlowLogger.i(DynamicClassName, " onOptionsItemSelected ",itemId);

		try {     

			if (itemId == R.id.wefiSettingsMenuItem) {
				startActivity(new Intent(HomeScreenActivity.this, MainSettingsActivity.class));
			}	

			else if (itemId == R.id.wefiNetworksMenuItem) {

				GuiSingleWefiApp.getInstance().showSpotsList();

			}	

			else if (itemId == R.id.wefiFindWiFiMenuItem){
				((HomeScreenFindWifiFragment)m_fragments[FIND_WIFI_FRAGMENT_INDEX]).openAvailableNetworksActivity();
			}

			else if (itemId == R.id.wefiBlacklistMenuItem) {

				startActivity(new Intent(HomeScreenActivity.this, BlacklistDialogActivity.class));

			}	

			else if (itemId == R.id.wefiFeedbackMenuItem) {
				GuiSingleWefiApp.getInstance().cmds().sendLogMail();
			}	

			else if (itemId ==R.id.wefiTutorialMenuItem) {
				Intent tutorialIntent = new Intent(HomeScreenActivity.this,WeFiTutorialActivity.class);
				tutorialIntent.putExtra("showToast", false);
				// The tutorial is started from the application context, which needs the new-task
				// flag to launch an activity.
				tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(tutorialIntent);
			}	

			else if (itemId == R.id.wefiDiagnosticMenuItem){

				startActivity(new Intent(HomeScreenActivity.this, DiagnosticActivity.class));

			}	

			else if (itemId == R.id.wefiAboutMenuItem) {
				LOG.d("About pressed");
				showAboutDialog();
			}		

			else if (itemId == R.id.wefiQuitMenuItem) {
				FlowLogger.i("Quit pressed");
				openQuitWefiDialog();
			}

			else handled = false;

		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}	

		return handled;
	}

	@Override
	public void init(WeFiExtendedState state){

		try{
			super.init(state);
			// onCreateLogic may launch the tutorial before the fragments are initialized.
			onCreateLogic();

			if (GuiSingleWefiApp.getInstance().isInitialized()) {
				// Default notification settings are applied only once the app reports itself
				// initialized.
				GuiSingleWefiApp.getInstance().cmds().setDefaultNotifSettings();
			}

			// Each fragment gets initFragment here before updateHomeScreen calls its
			// updateFragment with the same state.
			for (HomeScreenFragment fragment : m_fragments)
				fragment.initFragment(state);

			findWifiVisibility();
			updateHomeScreen(state);

		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void wifiStateChanged(WeFiExtendedState state){
		super.wifiStateChanged(state);
		updateHomeScreen(state);
	}

	@Override
	public void scanUpdated(WeFiExtendedState wefiState) {
		super.scanUpdated(wefiState);
		updateHomeScreen(wefiState);
	}
	
	@Override
	public void serverStateChanged(WeFiExtendedState wefiState) {
		super.serverStateChanged(wefiState);
		updateHomeScreen(wefiState);
	}
	
	@Override
	public void onSettingsChange(WeFiExtendedState wefiState,SettingsProperties property,	WeFiSettingsData value) {
		super.onSettingsChange(wefiState, property, value);
	
		switch (property)
		{
		// Only a change in the requested client mode can show or hide the find-Wi-Fi section;
		// every other property just refreshes the fragments.
		case LAST_CLIENT_MODE_REQUESTED_BY_API:
			findWifiVisibility();
			break;
		default:
			break;
		}
		updateHomeScreen(wefiState);
	}

	@Override
	public void connectionModeChanged(WeFiExtendedState state) {
		super.connectionModeChanged(state);
		updateHomeScreen(state);
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState state){
		super.onUGMUpdateFinished(state);
		
		try {
			((HomeScreenConnectionStatusFragment)m_fragments[CONNECTION_STATUS_FRAGMENT_INDEX]).onUGMUpdateFinished(state);
		} catch (ClassCastException exception) {
			// A wrong fragment type is printed rather than rethrown, so updateHomeScreen below
			// still runs.
			exception.printStackTrace();
		}
		
		updateHomeScreen(state);
	}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> response){
		super.onSearchResponse(response);
		((HomeScreenFindWifiFragment)m_fragments[FIND_WIFI_FRAGMENT_INDEX]).onSearchResponse(response);
	}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error){
		super.onRequestError(reqType,error);

		switch (reqType) {
		case SEARCH_NETWORKS_IN_VICINITY:
			((HomeScreenFindWifiFragment)m_fragments[FIND_WIFI_FRAGMENT_INDEX]).onSearchResponse(null);
			break;

		default:
			break;
		}		
	}	

	@Override
	public WeFiActivityType getActivityType() {
		return WeFiActivityType.HOME_SCREEN_ACTIVITY;
	}

	/**
	 * Package-private accessor exposing the base class's current state to classes in this package.
	 */
	WeFiExtendedState getState (){
		return getCurrentState();
	}

	@Override
	protected void onCreateLogic(){

		LOG.d("HomeScreenActivity.onCreateLogic - tutorial has been shown = " , GuiPrefs.getInstance().getTutorialHasBeenShown());

		//If the user didn't show tutorial--show it now

		if (GuiPrefs.getInstance().needShowTutorialVersion() || !GuiPrefs.getInstance().getTutorialHasBeenShown()){
			super.onCreateLogic();
			GuiPrefs.getInstance().setTutorialHasBeenShown(true);
			startActivity(new Intent(this,WeFiTutorialActivity.class));
		}

	}	

	private void setFragments(){
		// Each cast assumes the layout fragment is a HomeScreenFragment; a missing fragment leaves
		// null and fails later in the loops.
		m_fragments = new HomeScreenFragment[FRAGMENTS_NUM];
		m_fragments[CONNECTION_STATUS_FRAGMENT_INDEX] = (HomeScreenFragment) getSupportFragmentManager().findFragmentById(R.id.connectionStatusFragment);
		m_fragments[OPERATION_MODE_FRAGMENT_INDEX] = (HomeScreenFragment) getSupportFragmentManager().findFragmentById(R.id.operationModeFragment);
		m_fragments[FIND_WIFI_FRAGMENT_INDEX] = (HomeScreenFragment) getSupportFragmentManager().findFragmentById(R.id.findWifiFragment);
	}

	private void setActionBar(){
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	private void openQuitWefiDialog (){
		// A new dialog is built on each call and overwrites the previous reference.
		m_quitDialog = new Dialog(this,R.style.WeFiCustomDialogThemeNoTitleTransparent);    	
		m_quitDialog.setContentView(R.layout.quit_dialog_layout);

		RadioButton keepRunningAndNotify = (RadioButton) m_quitDialog.findViewById(R.id.keepRunningAndNotifyRadio);

		// Without the full set of quit options, the keep-running-and-notify choice is hidden.
		if (GuiPrefs.getInstance().getShowAllQuitOptions() == false){
			keepRunningAndNotify.setVisibility(View.GONE);
		}

		((Button)m_quitDialog.findViewById(R.id.quitDialogCancelButton)).
		setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				LOG.d("WeFiActivity.openQuitWefiDialog - cancel quit");
				m_quitDialog.dismiss();
			}
		});

		((Button)m_quitDialog.findViewById(R.id.quitDialogOkButton)).
		setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 when no option is checked, so no branch runs,
				// but analytics and finishing below still happen.
				int quitOption = ((RadioGroup)m_quitDialog.findViewById(R.id.quitRadioGroup)).getCheckedRadioButtonId();
				LOG.d("WeFiActivity.openQuitWefiDialog - quit option = ", String.valueOf(quitOption));

				// The notify option is also checked against the preference, so a hidden radio
				// button is not acted on even if it is checked.
				if ((GuiPrefs.getInstance().getShowAllQuitOptions() == true) && (quitOption == R.id.keepRunningAndNotifyRadio)){
					GuiSingleWefiApp.getInstance().cmds().getSettingChanger().setCurInetNotif("1");
				}

				else if (quitOption == R.id.keepRunningRadio){
					GuiSingleWefiApp.getInstance().cmds().getSettingChanger().setCurInetNotif("2");
				}

				else if (quitOption == R.id.notKeepRunningRadio){
					// Quits the app first and schedules the process kill 5000 ms later so the quit
					// can complete.
					quitApp();
					// Kill the process after a delay so the quit can complete first
					WeFiThreadPool.scheduleOneTimeTask(new WeFiTimerTask("QuitWeFiStopService") {					
						@Override
						public void onTimerRun() {  	        
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					},5000);									
				}  

				// Runs for every OK press whatever option was chosen: the quit event is tracked,
				// sent at once, and all activities are finished.
				AnalyticsManager.getInstance().trackEventQuitApp();
				AnalyticsManager.getInstance().sendEventsNow();
				finishAllWeFiActivities();
			}
		});

		m_quitDialog.show();
	}	
	
	private void updateHomeScreen(WeFiExtendedState state){
		try {
			// A fragment that throws stops the loop, so fragments after it in the array miss this
			// update; the error is reported.
			for (HomeScreenFragment fragment : m_fragments)
				fragment.updateFragment(state);

		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}
	
	private void findWifiVisibility(){
		
		boolean visible=false;
		// With no setting changer the section is shown by default.
		if (GuiSingleWefiApp.getInstance().cmds().getSettingChanger() ==null)
			visible = true;
		else{
			ProvisionClientMode clientMode = GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getLastClientModeRequestedByApi();
			if(!(clientMode.equals(ProvisionClientMode.USER_OFF_MODE) ||
					clientMode.equals(ProvisionClientMode.BATTERY_OFF_MODE) 
					))//When in clientModeOFF don't show find wifi fragment
				visible = true;
		}
		
		// The separator and the fragment layout are always toggled together, so neither is left
		// showing alone.
		this.findViewById(R.id.findWiFiSeparator).setVisibility((visible?View.VISIBLE:View.GONE));
		this.findViewById(R.id.findWifiFragmentLayout).setVisibility((visible?View.VISIBLE:View.GONE));
	}	
}
