/*
 * Shows a confirm dialog naming the connected access point. If the user confirms, it asks
 * GuiSingleWefiApp to blacklist that spot by SSID, BSSID and encryption. The activity lives only
 * as long as the dialog: any dismissal or failure finishes it.
 */
package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bratenor.infra.Global;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.WeFiBaseActivity;

/**
 * Asks whether to blacklist the connected network and, on yes, sets its user preference to
 * blacklist in the engine. Shows nothing and closes when no network is connected.
 */
public class BlacklistDialogActivity extends WeFiBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// getCurrentState throws when GuiSingleWefiApp is not initialized; the catch then
			// reports and finishes.
			WeFiExtendedState state = getCurrentState();
			// A null state and a state without an active AP both lead to the early exit below.
			final WeFiAPInfo activeAp = (state != null) ? state.getActiveAP() : null;
			if (activeAp == null)
			{
				LOG.e("BlacklistDialogActivity.onCreate - no active AP");
				finish();
				return;
			}

			new AlertDialog.Builder(this)
					.setTitle(R.string.blacklistNetworkStr)
					.setMessage(String.format(getString(R.string.blacklistDialogMessage), Global.getDisplayNameMain(activeAp)))
					.setPositiveButton(R.string.blacklistNetworkStr, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Uses activeAp as captured at creation, so the preference names the
							// network shown in the message even if the connection changed while
							// the dialog was open.
							GuiSingleWefiApp.getInstance().setUserPreference(
									new WeFiSpotPreference(activeAp.getSSID(), activeAp.getBSSIDAsString(), activeAp.getEncType(),
											WeFiUserPreference.UPRF_BLACKLIST));
						}
					})
					.setNegativeButton(R.string.dialogCancel, null)
					.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// Runs after either button or a back press, so the activity never
							// stays open without its dialog.
							finish();
						}
					})
					.show();
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
			finish();
		}
	}

	@Override
	public WeFiActivityType getActivityType()
	{
		return null;
	}
}
