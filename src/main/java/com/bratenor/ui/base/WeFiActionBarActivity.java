/*
 * Abstract base activity that wraps lifecycle callbacks with logging, and catches Throwables in
 * onCreate, onPostCreate and onResume and passes them to ErrorReportsMngr. A static list shared by
 * all instances records which activities are stopped: each one is added in onStop and removed in
 * onResume or onDestroy, so that finishStoppedActivities can close the ones in the background.
 * Engine initialization failures arrive through initFailed. That method either opens the EULA
 * screen, whose result may start the app, or shows a dialog whose buttons end the app through
 * quitApp. The About dialog and its EULA button share a flag that decides what a returning EULA
 * result does. Whether the About dialog was open survives recreation through the saved state.
 */
package com.bratenor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.base.dialog.WeFiAboutDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class WeFiActionBarActivity extends WeFiBaseActionBarActivity
		implements AppController {
	/**
	 * onSaveInstanceState writes this flag and onPostCreate reads it; the dialog itself is not
	 * saved but rebuilt by showAboutDialog.
	 */
	private static final String ABOUT_DIALOG_BUNDLE_KEY = "aboutDialog";

	/**
	 * Request code matched in onActivityResult to recognise the EULA activity's result.
	 */
	private static final int EULA_ACTIVITY = 1;
	private AlertDialog m_aboutDialog;
	/**
	 * Static, so one list is shared by every instance in the process; it holds activity references
	 * between onStop and the matching onResume or onDestroy.
	 */
	private static List<Activity> s_stoppedWefiActivities = new ArrayList<Activity>();
	/**
	 * Set true once the About dialog is shown and false when its OK button is pressed.
	 * onActivityResult uses it to tell an EULA opened from About apart from one required at
	 * startup.
	 */
	private boolean m_aboutDialogEula = false;

	/**
	 * The list is not cleared here; each finished activity leaves it when its own onDestroy calls
	 * removeWeFiStoppedActivity.
	 */
	static void finishStoppedActivities() {
		LOG.i("WeFiActivity.finishStoppedActivities");
		for (Activity oneActivity : s_stoppedWefiActivities) {
			oneActivity.finish();
		}
	}

	public static void addWeFiStoppedActivity(Activity oneActivity) {
		s_stoppedWefiActivities.add(oneActivity);
	}

	public static void removeWeFiStoppedActivity(Activity oneActivity) {
		s_stoppedWefiActivities.remove(oneActivity);
	}

	// Called when the activity is first created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any Throwable, including one from super.onCreate, is reported rather than propagated.
		try {

			FlowLogger.i(DynamicClassName, ".onCreate started");
			super.onCreate(savedInstanceState);
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try {

			super.onPostCreate(savedInstanceState);

			// Reopens the About dialog only if it was showing when state was saved; a missing
			// bundle or a missing key counts as false.
			if (savedInstanceState != null
					&& savedInstanceState.getBoolean(ABOUT_DIALOG_BUNDLE_KEY)) {
				showAboutDialog();
			}
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}

	// Called when the activity is resumed
	@Override
	public void onResume() {
		try {
			LOG.d(DynamicClassName, ".onResume started");
			super.onResume();
			// A resumed activity is no longer in the background, so it must leave the list or a
			// later finishStoppedActivities would close it.
			removeWeFiStoppedActivity(this);
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}

	// Saves whether the about dialog is showing
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// False when the dialog was never created or is dismissed.
		outState.putBoolean(ABOUT_DIALOG_BUNDLE_KEY, m_aboutDialog != null
				&& m_aboutDialog.isShowing());
	}

	// Called when the activity is paused
	// Activity paused means that it might be killed by the system, but it might
	// be also called when starting another activity
	@Override
	public void onPause() {
		LOG.d(DynamicClassName, ".onPause started");
		super.onPause();
	}

	// Called when the activity is hidden by another Activity
	@Override
	protected void onStop() {

		addWeFiStoppedActivity(this);
		super.onStop();
	}

	// Called when activity is destroyed (by user or by system)
	@Override
	protected void onDestroy() {
		FlowLogger.i(DynamicClassName, ".onDestroy started");
		// Removal keeps a destroyed activity out of the static list. A showing About dialog is
		// dismissed before super.onDestroy.
		removeWeFiStoppedActivity(this);
		if (m_aboutDialog != null && m_aboutDialog.isShowing()) {
			m_aboutDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		// Until GuiSingleWefiApp reports it is initialized, every menu item is refused with false
		// and the superclass never sees it.
		if (!GuiSingleWefiApp.getInstance().isInitialized()) {
			LOG.e(DynamicClassName,
					" - GuiSingleWefiApp.getInstance() not initialized");
		} else {
			res = super.onOptionsItemSelected(item);
		}

		return res;
	}

	/**
	 * Assigned only in the NOT_ALLOWED_BY_CARRIER case of initFailed.
	 */
	protected AlertDialog.Builder m_alertBuilder;

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,
			final String failedDescription) {

		LOG.i("initFailed: failedReason=", failedReason,
				", failedDescription=", failedDescription);

		// NOT_ACCEPTED_EULA opens an EULA that must be accepted, and the carrier case shows a
		// cancelable dialog. The other listed reasons show non-cancelable dialogs whose buttons
		// all call quitApp. Any reason not listed does nothing.
		switch (failedReason) {
		case NOT_ACCEPTED_EULA: {
			boolean showExtendedEULA = GuiPrefs.getInstance()
					.getEULAExtendedAgreement();
			openEula(true, showExtendedEULA);
			break;
		}
		case NOT_ALLOWED_BY_CARRIER: {

			// Show carrier message during Carrier Locking.
			m_alertBuilder = new AlertDialog.Builder(this);
			m_alertBuilder.setTitle(R.string.carrierDialogTitle);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.carrier_dialog, null);

			Button button = (Button) view
					.findViewById(R.id.carrier_dialog_button);

			View.OnClickListener carrierListener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// In this case failedDescription is treated as a URL; tapping opens it with
					// ACTION_VIEW and then finishes this activity.
					String url = failedDescription;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					finish();

				}
			};

			button.setOnClickListener(carrierListener);

			m_alertBuilder.setView(view);
			m_alertBuilder.setCancelable(true);
			m_alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
			AlertDialog carrierDlg = m_alertBuilder.create();
			carrierDlg.show();

			break;
		}
		case WEFI_ALREADY_INSTALLED: {

			new AlertDialog.Builder(this)
					.setMessage(R.string.anotherWefiAppRunning)
					.setPositiveButton(R.string.dialogUninstallApp,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Here failedDescription is a package name, so a value like
									// com.example.app becomes the uninstall target
									// package:com.example.app. quitApp runs even when it is null.
									String otherApp = failedDescription;
									if (otherApp != null) {
										Intent i = new Intent(
												Intent.ACTION_DELETE);
										i.setData(Uri.parse("package:"
												+ otherApp));
										startActivity(i);
									}

									quitApp();
								}
							})
					.setNegativeButton(R.string.dialogCancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									quitApp();
								}

							}).setCancelable(false).show();
			break;
		}
		case INVALID_KEY:
			new AlertDialog.Builder(this)
					.setMessage(R.string.initFailedInvalidKey)
					.setPositiveButton(R.string.dialogOK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									quitApp();
								}
							}).setCancelable(false).show();
			break;
		case KEY_EXPIRED:
			new AlertDialog.Builder(this)
					.setMessage(R.string.initFailedKeyExpired)
					.setPositiveButton(R.string.dialogOK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									quitApp();
								}
							}).setCancelable(false).show();
			break;
		case KEY_LEVEL_TOO_LOW:
			new AlertDialog.Builder(this)
					.setMessage(R.string.initFailedKeyLevelTooLow)
					.setPositiveButton(R.string.dialogOK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									quitApp();
								}
							}).setCancelable(false).show();
			break;
		case BINDING_FAILED:
			new AlertDialog.Builder(this)
					.setMessage(R.string.initFailedBindingFailed)
					.setPositiveButton(R.string.dialogOK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									quitApp();
								}
							}).setCancelable(false).show();
			break;

		case STAY_IN_DORMANT_MODE:
			new AlertDialog.Builder(this)
					.setMessage(R.string.initFailedDormantMode)
					.setPositiveButton(R.string.dialogOK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									quitApp();
								}
							}).setCancelable(false).show();

			break;

		default:
			break;
		}
	}

	/**
	 * Closes the waiting dialog that startApp shows.
	 */
	protected void onCreateLogic() {
		FlowLogger.i(DynamicClassName, ".onCreateLogic started");
		LoaderDialog.dismissWaitingDialog();
	}

	@Override
	public void startApp() {
		// Runs after the EULA is accepted: it shows the waiting dialog, starts the engine service
		// and registers this activity for GUI events.
		LOG.i("WeFiActivity.startApp started, forcing onResume");
		LoaderDialog.showWaitingDialog(this);
		SingleWeFiApp.startEngineService(true, getApplicationContext());
		GuiSingleWefiApp.getInstance().getGuiEventsHandler()
				.registerActivity(this);
	}

	@Override
	public void quitApp() {
		LOG.d("Calling quitWefi");
		// The quit flag and the quit command are sent only when the app is initialized. Stopped
		// activities and this one are finished in either case.
		if (GuiSingleWefiApp.getInstance().isInitialized()) {
			GuiSingleWefiApp.settingChanger().setQuitButtonWasPressed(true);
			GuiSingleWefiApp.getInstance().cmds().quitWeFi();
		}

		GuiSingleWefiApp.getInstance().finishStoppedActivities();

		LOG.i("WeFiActivity quitApp finished - finishing self");
		finish();
	}

	private void openEula(boolean acceptRequired, boolean showExtendedEULA) {
		try {
			// If the EULA activity cannot be started, the error is logged and this activity
			// finishes.
			Intent eulaIntent = new Intent(this, WeFiEulaActivity.class);
			eulaIntent.putExtra("acceptRequiredExtraKey",
					acceptRequired);
			eulaIntent.putExtra("showExtendedEula",
					showExtendedEULA);
			startActivityForResult(eulaIntent, EULA_ACTIVITY);
		} catch (Throwable t) {
			LOG.i("ERROR! Could not open EULA, finishing. Stack: ",
					Log.getStackTraceString(t));
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK starts the app. A cancel outside the About flow finishes the activity. Any
		// other case, such as a user backing out of an EULA opened from About, shows the About
		// dialog again if it exists.
		if (requestCode == EULA_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				// EULA accepted, start WeFi application
				startApp();
			} else if (resultCode == RESULT_CANCELED && !m_aboutDialogEula) {
				finish();
			} else {
				if (m_aboutDialogEula && m_aboutDialog != null) {
					// show about dialog
					m_aboutDialog.show();
				}
			}
		}
	}

	protected void showAboutDialog() {
		// A new dialog is built on each call and replaces any earlier reference.
		m_aboutDialog = new WeFiAboutDialog(this, this.getCurrentState());
		m_aboutDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
				getText(R.string.eulaShow), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// EULA
						openEula(false, false);
					}

				});
		m_aboutDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getText(R.string.dialogOK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Close button
						LOG.ds(" in WeFiAboutDialog.setAboutDialogButtons - onClick OK button");
						// Cleared so that a later cancelled startup EULA finishes the activity
						// instead of reopening About.
						m_aboutDialogEula = false;
						arg0.dismiss();
					}

				});

		LOG.ds(" in showAboutDialog before show ");
		m_aboutDialog.show();
		// Set after show, marking that an EULA launched from this dialog should return to it.
		m_aboutDialogEula = true;
	}

	/**
	 * Closes background activities through GuiSingleWefiApp, then this one.
	 */
	protected void finishAllWeFiActivities() {
		GuiSingleWefiApp.getInstance().finishStoppedActivities();
		finish();
	}
}
