package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratenor.infra.Global;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;

/**
 * Popup opened by SpocPopupMan when the most important Wi-Fi nearby is a SPOC network. It names
 * the recommended network from the "wefiextendedstate" extra, and its Yes, No and Later buttons
 * go to the engine as notifySpocClicked.
 */
public class SpocPopupWindowActivity extends DisplayDialogActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.spoc_window);

			// The cellular-connected flag is stored under the key read from this string resource.
			boolean cellConnected = getIntent().getBooleanExtra(getString(R.string.ExtraForNotifIntent), false);
			StringBuilder text = new StringBuilder(getString(cellConnected ? R.string.spocWindowSurf : R.string.wifiConnectionAvailable));
			WeFiExtendedState state = getIntent().getParcelableExtra("wefiextendedstate");
			if (state != null && state.getWiFiAvailability() != null)
			{
				WeFiAPInfo ap = state.getWiFiAvailability().RecommendedAccessPoint();
				if (ap != null)
				{
					text.append(' ').append(Global.getDisplayNameMain(ap));
				}
			}
			((TextView) findViewById(R.id.spocPopUpUpperTextView)).setText(text);

			setSpocButton(R.id.yesButton, WeFiSpocButton.YES);
			setSpocButton(R.id.noButton, WeFiSpocButton.NO);
			setSpocButton(R.id.laterButton, WeFiSpocButton.LATER);

			GuiSingleWefiApp.getInstance().cmds().notifySpocDisplayed();
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	private void setSpocButton(int buttonId, final WeFiSpocButton spocButton)
	{
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GuiSingleWefiApp.getInstance().cmds().notifySpocClicked(spocButton);
				finish();
			}
		});
		setButtonClickIndentation(button);
	}

	@Override
	public WeFiActivityType getActivityType()
	{
		return null;
	}
}
