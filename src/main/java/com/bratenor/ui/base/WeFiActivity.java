/*
 * Base activity for the app's screens that handles the engine's start-up outcome and the shared
 * dialogs. initFailed turns each failure reason into a dialog or the EULA screen. The EULA result
 * in onActivityResult then starts the app through startApp, finishes the activity, or shows the
 * about dialog again. A static list collects activities that are stopped but still alive, so they
 * can be finished when the app quits. The Wi-Fi toggles show a wait popup that wifiStateChanged
 * removes once the Wi-Fi state stops changing, and onSaveInstanceState and onPostCreate keep the
 * about dialog open when the activity is re-created.
 */
package com.bratenor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.base.dialog.WaitProgressDlg;
import com.bratenor.ui.base.dialog.WeFiAboutDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WeFiActivity extends WeFiBaseActivity implements AppController
{
	/**
	 * Kept as a field, but only the carrier dialog in initFailed assigns it.
	 */
	protected AlertDialog.Builder m_alertBuilder;
	private AlertDialog m_aboutDialog;
	/**
	 * True from the moment the about dialog is shown until its OK button is pressed;
	 * onActivityResult uses it to tell an EULA opened from the about dialog apart from one opened
	 * at start-up.
	 */
	private boolean m_aboutDialogEula = false;
	/**
	 * Request code given to startActivityForResult for the EULA screen and matched again in
	 * onActivityResult.
	 */
	private static final int EULA_ACTIVITY = 1;
	private static final String ABOUT_DIALOG_BUNDLE_KEY = "aboutDialog";
	private LoaderDialog m_loaderDialog;

	/**
	 * Shared by all instances: an activity is added in onStop and removed in onResume and
	 * onDestroy, so the list holds activities that are stopped but not destroyed. ArrayList.remove
	 * drops only the first matching entry, so each add needs its own remove.
	 */
	private static List<Activity> s_stoppedWefiActivities = new ArrayList<Activity>();

	private final Handler m_handler = new Handler();
	/**
	 * Wait popup for Wi-Fi toggling, posted through m_handler; turnWiFiOn and turnWiFiOff show it
	 * and wifiStateChanged dismisses it.
	 */
	private final WaitProgressDlg m_timeWaster = new WaitProgressDlg(this,
			m_handler);

	static
	{
		LOG.d("in WeFiActivity static Ctor");
	}

	
	/**
	 * Calls finish on every activity in the stopped list; entries leave the list as each activity
	 * later reaches onDestroy.
	 */
	static void finishStoppedActivities()
	{
		LOG.i("WeFiActivity.finishStoppedActivities");
		for (Activity activity : s_stoppedWefiActivities)
		{
			activity.finish();
		}
	}
	public static void addWeFiStoppedActivity(Activity activity)
	{
		s_stoppedWefiActivities.add(activity);
	}

	public static void removeWeFiStoppedActivity(Activity activity)
	{
		s_stoppedWefiActivities.remove(activity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any throwable from start-up, including one from the superclass, is reported instead of
		// crashing the activity.
		try
		{
			FlowLogger.i(DynamicClassName, ".onCreate started");

			super.onCreate(savedInstanceState);

		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onPostCreate(savedInstanceState);
			// Re-show the about dialog if it was showing when the state was saved
			if (savedInstanceState != null
					&& savedInstanceState
							.getBoolean(WeFiActivity.ABOUT_DIALOG_BUNDLE_KEY))
			{
				showAboutDialog();
			}
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}
	
	@Override
	public void onResume()
	{
		try
		{
			LOG.d(DynamicClassName, ".onResume started");

			super.onResume();

			// The activity is visible again, so it must no longer be finished along with the
			// stopped activities.
			removeWeFiStoppedActivity(this);
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved as true only when the dialog exists and is visible; onPostCreate reads this flag
		// and builds a new dialog.
		outState.putBoolean(WeFiActivity.ABOUT_DIALOG_BUNDLE_KEY,
				    m_aboutDialog != null && m_aboutDialog.isShowing());
	}

	@Override
	public void onPause()
	{
		LOG.d(DynamicClassName, ".onPause started");

		super.onPause();
	}

	@Override
	protected void onStop()
	{
		// Listed before the superclass call so the activity counts as stopped; onResume or
		// onDestroy take it out again.
		addWeFiStoppedActivity(this);
		super.onStop();	
	}

	@Override
	protected void onDestroy()
	{
		FlowLogger.i(DynamicClassName, ".onDestroy started");

		// Dialogs still showing are closed so they do not outlive the activity's window: the
		// loader is cancelled and the about dialog dismissed.
		if ((m_loaderDialog != null) && (m_loaderDialog.isShowing()))
		{
			m_loaderDialog.cancel();
		}
		if ((m_aboutDialog != null) && (m_aboutDialog.isShowing()))
		{
			m_aboutDialog.dismiss();
		}
		// Runs even if onResume already removed the entry; removing an absent entry changes
		// nothing.
		removeWeFiStoppedActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// True before the EULA is approved or once the GUI app is initialized; only an approved
		// EULA with an uninitialized GUI app gives false. The superclass is never consulted.
		boolean result = false;
		if (!SingleWeFiApp.isEulaAlreadyApproved(this) || GuiSingleWefiApp.getInstance().isInitialized())
		{
			result = true;
		}
		else
		{
			LOG.e(DynamicClassName, " - GuiSingleWefiApp.getInstance() not initialized");
		}
		
		return result;
	}

	@Override
	public void init(WeFiExtendedState wefiState)
	{
		super.init(wefiState);
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, final String failedDescription)
	{
		LOG.i("initFailed: failedReason=", failedReason, ", failedDescription=", failedDescription);
		// failedDescription means something different per reason: a web address for
		// NOT_ALLOWED_BY_CARRIER and a package name for WEFI_ALREADY_INSTALLED. The other cases
		// ignore it.
		switch (failedReason)
		{
			case NOT_ACCEPTED_EULA: {
								// Acceptance is required here; a RESULT_OK answer reaches
								// onActivityResult, which starts the app.
								boolean showExtendedEULA = GuiPrefs.getInstance().getEULAExtendedAgreement();
								openEula(true, showExtendedEULA);
							}
							break;
							
			case NOT_ALLOWED_BY_CARRIER: {
								// Not cancelable, so the only way out is the button, which opens
								// failedDescription as a URL in a viewing activity and finishes
								// this one.
								m_alertBuilder = new AlertDialog.Builder(this);
								m_alertBuilder.setTitle(R.string.carrierDialogTitle);								      
								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
								View view = inflater.inflate(R.layout.carrier_dialog, null);
								Button button = (Button) view.findViewById(R.id.carrier_dialog_button);
								button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String url = failedDescription;
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setData(Uri.parse(url));
										startActivity(i);
										finish();
									}
								});
								m_alertBuilder.setView(view);
								m_alertBuilder.setCancelable(false);
								m_alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
								
								AlertDialog carrierDlg = m_alertBuilder.create();
								carrierDlg.show();
							}
							break;
							
			// Both buttons end in quitApp. The positive button first opens the system uninstall
			// screen for the package named in failedDescription, so a value of a.b.c becomes the
			// data URI package:a.b.c. It skips that step when the description is null.
			case WEFI_ALREADY_INSTALLED: 	AlertDialog dlg = (new AlertDialog.Builder(this))
												   .setMessage(R.string.anotherWefiAppRunning)
												   .setPositiveButton(R.string.dialogUninstallApp,
														   		 new DialogInterface.OnClickListener()
																 {
																	 public void onClick(DialogInterface dialog, int which)
																	 {
																		 String otherApp = failedDescription;
																		 if (otherApp != null)
																		 {
																			 Intent intent = new Intent(Intent.ACTION_DELETE);
						                                                     
																			 intent.setData(Uri.parse("package:" + otherApp));
																			 startActivity(intent);
																		 }
																		 quitApp();
																	 }
																 })
												   .setNegativeButton(R.string.dialogCancel,
												   					 new DialogInterface.OnClickListener()
																	 {
																		public void onClick(DialogInterface dialog, int which)
																		{
																			 quitApp();
																		}
																	 })
												   .setCancelable(false)
												   .show();		    	
												break;
												
			// This case and the key, binding and dormant cases below share one pattern: a message
			// that cannot be cancelled, whose only button quits the app.
			case INVALID_KEY:	AlertDialog dlgInit = (new AlertDialog.Builder(this))
												   .setMessage(R.string.initFailedInvalidKey)
												   .setPositiveButton(R.string.dialogOK,
														   		 new DialogInterface.OnClickListener()
																 {
																	 public void onClick(DialogInterface dialog, int which)
																	 {
																		 quitApp();
																	 }
																 })
												   .setCancelable(false).show();
												break;
												
			case KEY_EXPIRED:	AlertDialog dlgKeyExp = (new AlertDialog.Builder(this))
												   .setMessage(R.string.initFailedKeyExpired)
												   .setPositiveButton(R.string.dialogOK,
														   		 new DialogInterface.OnClickListener()
																 {
																	 public void onClick(DialogInterface dialog, int which)
																	 {
																		 quitApp();
																	 }
																 })
												   .setCancelable(false).show();
												break;
			case KEY_LEVEL_TOO_LOW:	AlertDialog dlgKeyLow = (new AlertDialog.Builder(this))
												   .setMessage(R.string.initFailedKeyLevelTooLow)
												   .setPositiveButton(R.string.dialogOK,
														   		 new DialogInterface.OnClickListener()
																 {
																	 public void onClick(DialogInterface dialog, int which)
																	 {
																		 quitApp();
																	 }
																 })
												   .setCancelable(false).show();
												break;
			case BINDING_FAILED:	AlertDialog dlgBindFail = (new AlertDialog.Builder(this))
										   .setMessage(R.string.initFailedBindingFailed)
										   .setPositiveButton(R.string.dialogOK,
												   		 new DialogInterface.OnClickListener()
														 {
															 public void onClick(DialogInterface dialog, int which)
															 {
																 // Only in this case is a failure in quitApp caught
																 // and logged inside the click handler.
																 try
																 {
																  	 quitApp();
																 }
																 catch (Throwable e)
																 {
																	 LOG.e(e);
																 }
															 }
														 })
										   .setCancelable(false)
										   .show();
										break;
			case STAY_IN_DORMANT_MODE:	AlertDialog dlgDormant = (new AlertDialog.Builder(this))
										   .setMessage(R.string.initFailedDormantMode)
										   .setPositiveButton(R.string.dialogOK,
												   		 new DialogInterface.OnClickListener()
														 {
															 public void onClick(DialogInterface dialog, int which)
															 {
																 quitApp();
															 }
														 })
										   .setCancelable(false)
										   .show();
										break;
			// Reasons not listed above show nothing.
			default:
				break;
		}
	
	}

	@Override
	public void wifiStateChanged(WeFiExtendedState wefiState)
	{
		WeFiWiFiState connectionState = wefiState.getWiFiState();
		// Only a settled state closes the popup. For example, ENABLING keeps it up while Wi-Fi
		// turns on, and the first later state other than DISABLING, ENABLING or UNKNOWN dismisses
		// it. The superclass handler is not called here.
		if ((connectionState != WeFiWiFiState.DISABLING) &&
			(connectionState != WeFiWiFiState.ENABLING) &&
			(connectionState != WeFiWiFiState.UNKNOWN))
		{
			m_timeWaster.dismissPopup();
		}
	}

	/**
	 * Empty hook that runs at the end of startApp, left for subclasses to override.
	 */
	protected void openMainActivity()
	{
	
	}
	
	@Override
	public void startApp()
	{
		LOG.i("WeFiActivity.startApp started, forcing onResume");
		// The loader stays on screen until dismissLoaderDialog or onDestroy closes it. This
		// activity is registered for GUI events before openMainActivity runs.
		showLoaderDialog();
		SingleWeFiApp.startEngineService(true, getApplicationContext());
		GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);
		openMainActivity();
	}

	@Override
	public void quitApp()
	{
		try
		{
			LOG.d("Calling quitWefi");
			// Marks the quit as coming from the user before the engine is told to quit, then
			// finishes the stopped activities and, last, this one. Only Exceptions are caught; if
			// one is thrown before finish, it is logged and the activity stays open.
			GuiSingleWefiApp.settingChanger().setQuitButtonWasPressed(true);
			GuiSingleWefiApp.getInstance().cmds().quitWeFi();
			GuiSingleWefiApp.getInstance().finishStoppedActivities();
			LOG.i("WeFiActivity quitApp finished - finishing self");
			finish();
		}
		catch (Exception e)
		{
			LOG.e("failed to kill process: " + e.getMessage());
		}
	}

	private void openEula(boolean acceptRequired, boolean showExtendedEULA)
	{
		try
		{
			// acceptRequiredExtraKey tells the EULA screen whether acceptance is needed, and
			// showExtendedEula whether to show the extended text; if the screen cannot be started,
			// this activity finishes.
			Intent eulaIntent = new Intent(this, WeFiEulaActivity.class);
			eulaIntent.putExtra("acceptRequiredExtraKey", acceptRequired);
			eulaIntent.putExtra("showExtendedEula", showExtendedEULA);
			startActivityForResult(eulaIntent, EULA_ACTIVITY);
		}
		catch (Throwable t)
		{
			LOG.i("ERROR! Could not open EULA, finishing. Stack: ", Log.getStackTraceString(t));
			finish();
		}
	}

 	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
 		// Checked in order: RESULT_OK starts the app, even when the EULA was opened from the about
 		// dialog. RESULT_CANCELED from a start-up EULA finishes the activity. Any other result
 		// while m_aboutDialogEula is set shows the about dialog again, for example after pressing
 		// back on an EULA opened from its neutral button.
 		if (requestCode == EULA_ACTIVITY)
		{			
			if (resultCode == Activity.RESULT_OK)
			{
				startApp();
			}
			else if (resultCode == Activity.RESULT_CANCELED && !m_aboutDialogEula) //user hit back instead of Accept
			{
				finish();
			}
			else if( m_aboutDialogEula && m_aboutDialog != null)
			{
				m_aboutDialog.show();
			}
		}
	}

	protected void showAboutDialog()
	{
		// Each call builds a new dialog from the current engine state and replaces any earlier
		// reference.
		m_aboutDialog =	new WeFiAboutDialog(this, getCurrentState());
		// The neutral button opens the EULA read-only, with no acceptance and no extended text.
		// AlertDialog buttons dismiss the dialog, so onActivityResult shows it again on return.
		m_aboutDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
										 getText(R.string.eulaShow),
										 new DialogInterface.OnClickListener()
										 {
											 public void onClick(DialogInterface dialog, int which)
											 {
												 openEula(false, false);
											 }
										 });

		m_aboutDialog.setButton(AlertDialog.BUTTON_POSITIVE,
										 getText(R.string.dialogOK),
										 new DialogInterface.OnClickListener()
										 {
											 public void onClick(DialogInterface dialog, int which)
											 {
												 LOG.ds(" in WeFiAboutDialog.setAboutDialogButtons - onClick OK button");
												 m_aboutDialogEula = false;
												 dialog.dismiss();
											 }
										 });
		
		LOG.ds(" in showAboutDialog before show ");
		m_aboutDialog.show();
		// Set after show and cleared only by OK, so the flag stays true while the EULA opened from
		// this dialog is on top.
		m_aboutDialogEula = true;
	
	}


	/**
	 * Default for subclasses: false asks for no menu refresh.
	 */
	public boolean isRefreshMenuNeeded() {
		return false;
	}

	public void turnWiFiOn()
	{
		LOG.d(DynamicClassName, ".turnWiFiOn");
		// The popup goes up before the command is sent, so the state change that the command
		// causes can close it through wifiStateChanged.
		m_timeWaster.showPopup(R.string.turningWiFiOn);
		GuiSingleWefiApp.getInstance().cmds().setWiFi(true);
	}
	
	public void turnWiFiOff()
	{
		LOG.d(DynamicClassName, ".turnWiFiOff");
		m_timeWaster.showPopup(R.string.turningWiFiOff);
		LOG.d("############# Popup requested");
		GuiSingleWefiApp.getInstance().cmds().setWiFi(false);
	}

	/**
	 * Returns true when the EULA is not yet approved and its screen was opened, and also when the
	 * check or the opening throws; false means the EULA was already approved.
	 */
	protected boolean openEulaIfRequired(boolean acceptRequired)
	{
		try
		{
			if (!SingleWeFiApp.isEulaAlreadyApproved(this))
			{
				LOG.ds("open Eula");
				boolean showExtendedEULA = showExtendedEula();

				openEula(acceptRequired, showExtendedEULA);
				return true;
			}
		}
		catch(Exception e)
		{
			// Treated as if the EULA was opened
			return true;
		}

		return false;

	}

	/**
	 * True only when the Eula assets folder lists a file named ExtendedEula.txt; any failure is
	 * logged and gives false.
	 */
	private boolean showExtendedEula() {

		boolean ans = false;
		try
		{
			String[] array = (getAssets().list("Eula"));
			ans = Arrays.asList(array).contains("ExtendedEula.txt");
		}
		catch (Throwable e)
		{
			LOG.w("Failed to check showExtendedEula, return false");
		}

		return ans;

	}

	protected void showLoaderDialog()
	{
		
		// Each call creates a new dialog and keeps only the latest one in m_loaderDialog;
		// dismissLoaderDialog and onDestroy act on that one.
		m_loaderDialog = new LoaderDialog(this);
		m_loaderDialog.show();

	}
	
	protected void dismissLoaderDialog() 
	{
		// Clearing the field makes a second call do nothing and lets onDestroy skip the cancel.
		if (m_loaderDialog != null)
		{
			m_loaderDialog.dismiss();
			m_loaderDialog = null;
		}
	}
}
