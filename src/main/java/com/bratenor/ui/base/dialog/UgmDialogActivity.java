/*
 * Reads the network and the dialog type from the intent and gives up at once when either is
 * missing. Otherwise it wires seven buttons through setTagButton, each bound to its own affinity
 * and category pair, and every one of them leads to sendTag. The two fields set here are the state
 * that later clicks read.
 */
package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenor.infra.Global;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;

/**
 * Lets the user tag the connected network's venue (home, work, public, mobile hotspot, transport,
 * other, or clear the tag when retagging). The choice goes to the engine as ugmVenueWebUpdate and
 * the activity finishes with RESULT_OK; "not now" finishes with RESULT_CANCELED. The network comes
 * from the "wefiextendedstate" extra and the dialog type from the "ugmtype" extra.
 */
public class UgmDialogActivity extends DisplayDialogActivity
{
	/**
	 * Set once in onCreate and read by sendTag on every click; onCreate finishes before wiring any
	 * button when it is null.
	 */
	private WeFiAPInfo m_activeAp;
	/**
	 * Passed unchanged to the engine with each tag, and it also decides whether the clear button
	 * shows.
	 */
	private UgmDialogType m_dialogType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			WeFiExtendedState state = getIntent().getParcelableExtra("wefiextendedstate");
			m_activeAp = (state != null) ? state.getActiveAP() : null;
			// A missing extra reads as -1, and a value that no dialog type carries gives null,
			// which ends the activity just below.
			m_dialogType = getDialogType(getIntent().getIntExtra("ugmtype", -1));
			if (m_activeAp == null || m_dialogType == null)
			{
				LOG.e("UgmDialogActivity.onCreate - no active AP or dialog type, ap=", m_activeAp, ", type=", m_dialogType);
				finish();
				return;
			}

			// The layout is set only after the check, so an activity that finishes early never
			// inflates it.
			setContentView(R.layout.ugm_dialog_layout);
			((TextView) findViewById(R.id.ugmDialogTitleTextView)).setText(
					String.format(getString(R.string.ugmTagNetwork), Global.getDisplayNameMain(m_activeAp)));

			setTagButton(R.id.ugmHomeButton, WeFiApAffinity.APA_HOME_OR_FRIEND, WeANDSFUgmCategory.NONE);
			setTagButton(R.id.ugmWorkButton, WeFiApAffinity.APA_WORKPLACE, WeANDSFUgmCategory.NONE);
			// Public and transport share APA_NONE and differ only by category, and clear uses
			// APA_NONE with NONE, so the pair alone tells the engine which button was pressed.
			setTagButton(R.id.ugmPublicButton, WeFiApAffinity.APA_NONE, WeANDSFUgmCategory.OTHER);
			setTagButton(R.id.ugmMobileHotspotButton, WeFiApAffinity.APA_MOBILE_HOTSPOT, WeANDSFUgmCategory.NONE);
			setTagButton(R.id.ugmTransportButton, WeFiApAffinity.APA_NONE, WeANDSFUgmCategory.ONBOARD);
			setTagButton(R.id.ugmOtherButton, WeFiApAffinity.APA_OTHER_LOCAL, WeANDSFUgmCategory.NONE);

			// Clearing is offered only when the network already has a tag.
			Button clearButton = setTagButton(R.id.ugmClearTaggingButton, WeFiApAffinity.APA_NONE, WeANDSFUgmCategory.NONE);
			clearButton.setVisibility(m_dialogType == UgmDialogType.UGM_DIALOG_RETAG ? View.VISIBLE : View.GONE);

			Button closeButton = (Button) findViewById(R.id.ugmCloseButton);
			closeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// No setResult is called here, so the caller gets the activity's default
					// cancelled result.
					finish();
				}
			});
			setButtonClickIndentation(closeButton);
		}
		catch (Throwable e)
		{
			// A failure while building the screen is reported instead of crashing, and the
			// activity is not finished here.
			ErrorReportsMngr.errorReport(e);
		}
	}

	private static UgmDialogType getDialogType(int value)
	{
		// A linear scan of every type that matches on getValue, not on ordinal.
		for (UgmDialogType type : UgmDialogType.values())
		{
			if (type.getValue() == value)
				return type;
		}
		return null;
	}

	private Button setTagButton(int buttonId, final WeFiApAffinity affinity, final WeANDSFUgmCategory category)
	{
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendTag(affinity, category);
			}
		});
		setButtonClickIndentation(button);
		return button;
	}

	private void sendTag(WeFiApAffinity affinity, WeANDSFUgmCategory category)
	{
		LOG.d("UgmDialogActivity.sendTag - affinity=", affinity, ", category=", category, ", type=", m_dialogType);
		// The request is built from the active AP at click time, and the dialog type goes to the
		// engine unchanged.
		GuiSingleWefiApp.getInstance().ugmVenueWebUpdate(new WeANDSFWifiInfoRequest(m_activeAp), affinity, category, m_dialogType);
		Toast.makeText(getApplicationContext(), R.string.ugmDataSentFeedback, Toast.LENGTH_SHORT).show();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public WeFiActivityType getActivityType()
	{
		return null;
	}
}
