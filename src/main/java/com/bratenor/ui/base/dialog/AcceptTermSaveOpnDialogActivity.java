/*
 * Dialog activity asking whether acceptance of the current network's terms should be saved. Yes
 * follows the active access point to its OPN info and then its realm info. When every link and the
 * command object exist, it turns on accept-terms auto-login for that realm ID. No, with the
 * don't-ask checkbox ticked, adds the active access point's SSID to the ignored list kept by
 * AcceptTermsPopupMan. Both buttons close the activity whatever happened, and the active access
 * point is read fresh from the GUI events handler on each click.
 */
package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.event.GuiEventsHandler;

public class AcceptTermSaveOpnDialogActivity extends DisplayDialogActivity {

	@Override
	public WeFiActivityType getActivityType() {
		// This is not a standard activity
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
			throws IllegalArgumentException {
		
		// super.onCreate is inside the try, so even base-class failures are reported rather than
		// thrown.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.accept_term_save_opn_dialog_layout);

			setButtons();			

		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}	
	}
	
	private void setButtons() {		
		View yesButton = findViewById(R.id.save_accept_terms_yes_button);
		YesButtonListener yesListener = new YesButtonListener();			
		yesButton.setOnClickListener(yesListener);		

		View noButton = findViewById(R.id.save_accept_terms_no_button);
		NoButtonListener noListener = new NoButtonListener();		
		noButton.setOnClickListener(noListener);
	}
	
	private final class YesButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {	
					
			// A missing link anywhere in this chain skips the save silently, and the dialog still
			// closes.
			WeFiAPInfo currentAp = getActiveAP();
			if (currentAp!=null) {

				WeFiOpnInfo opnDetails = currentAp.getOpnInfo();
		
				if (opnDetails!=null) {					
					WeFiOpnRealmInfo realmInfo = opnDetails.getRealmInfo();
					
					if (realmInfo!=null) {
						WeFiCmds cmds = GuiSingleWefiApp.getInstance().cmds();
						if (cmds!=null)
							cmds.setAcceptTermsAutoLogin(realmInfo.getRealmId(), true);	
					}
				}
			}
			
			finish();
		}
	}

	private final class NoButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {	
			
			CheckBox dontAsk = (CheckBox)findViewById(R.id.save_accept_terms_dont_ask);
			
			boolean isChecked = dontAsk.isChecked();
			if (isChecked) {
				WeFiAPInfo currentAp = getActiveAP();
				if (currentAp!=null){
					String ssid = currentAp.getSSID();
					AcceptTermsPopupMan.addToIgnoredList(ssid);
				}
			}
			
			finish();
		}
	}
	
	/**
	 * Returns null when there is no events handler, no state, or the state reports no active
	 * access point.
	 */
	private WeFiAPInfo getActiveAP(){
		WeFiAPInfo ans = null;
		GuiSingleWefiApp guiSingleWefiApp = GuiSingleWefiApp.getInstance();		
		GuiEventsHandler guiEventsHandler = guiSingleWefiApp.getGuiEventsHandler();
		if (guiEventsHandler!=null){		
			WeFiExtendedState state = guiEventsHandler.getWefiState();
			if (state!=null)
				ans = state.getActiveAP();				
		}
		
		return ans;
	}
	
}
