/*
 * Dialog that shows a realm's display name and a text about its auto-login setting. When
 * auto-login is already on, the save button is hidden and the cancel button becomes a close
 * button. Otherwise save turns auto-login on for the realm through the app's commands and
 * dismisses the dialog. onCreate inflates the layout first because every later step looks up views
 * in it.
 */
package com.bratenor.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;

public class AcceptTermsAccountInfoDialog extends Dialog {

    private View m_view;

    private Button m_saveButton;

    private Button m_cancelButton;

    private WeFiOpnRealmInfo m_accInfo;
    
    private Context m_context;

    public AcceptTermsAccountInfoDialog(AccountsActivity i_context, 
	    WeFiOpnRealmInfo i_accountInfo) throws IllegalArgumentException {
	super(i_context);
	// A null context is rejected. The context is kept to read the application label and string
	// resources later.
	if (i_context == null) {
	    throw new IllegalArgumentException();
	}
	m_context = i_context;
	m_accInfo = i_accountInfo;
	getWindow().setBackgroundDrawableResource(R.color.wefiTransparentBlack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	m_view = getLayoutInflater().inflate(
		R.layout.accept_terms_account_info_dialog, null);
	// The content view must be set before setInfoText runs, because it searches the dialog itself
	// rather than m_view.
	setContentView(m_view);

	setDialogButtons();
	setAccountData();
	setInfoText();

	super.onCreate(savedInstanceState);
    }

    private void setDialogButtons() {
	m_saveButton = (Button) m_view
		.findViewById(R.id.acc_at_info_save_button);
	m_cancelButton = (Button) m_view
		.findViewById(R.id.acc_at_info_cancel_button);

	if (m_accInfo.autoLogin()) {
	    // auto login is already true - need only to close the dialog
	    m_saveButton.setVisibility(View.GONE);
	    m_cancelButton.setText(R.string.dialogClose);
	} else {
	    // set save button
	    m_saveButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    GuiSingleWefiApp.getInstance().cmds()
			    .setAcceptTermsAutoLogin(
				    m_accInfo.getRealmId(), true);
		    dismiss();
		}
	    });
	}
	
	// set cancel button
	m_cancelButton.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			dismiss();
		}	    
	});

    }
    
    private void setAccountData()
    {
    	TextView realmDisplayName = (TextView)m_view.findViewById(R.id.acc_at_realm_display_name);
    	realmDisplayName.setText(m_accInfo.getRealmDisplayName());
    }

    private void setInfoText() {
	
	// The application label is inserted into the chosen format string, so a string like "%s logs
	// in automatically" would read with the app's name in place of %s.
	String appName = m_context.getString(
	        m_context.getApplicationInfo().labelRes);
	
	TextView infoTextView = (TextView) findViewById(R.id.acc_at_info_auto_login_text);

	int infoStringId;
	if (m_accInfo.autoLogin()) {
	    infoStringId = R.string.AccAtInfoDialogAutoLoginTrue;
	} else {
	    infoStringId = R.string.AccAtInfoDialogAutoLogin;
	}

	infoTextView.setText(String.format(
		m_context.getString(infoStringId), appName));
    }
    
}
