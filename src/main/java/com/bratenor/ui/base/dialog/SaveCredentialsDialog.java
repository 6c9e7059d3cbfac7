/*
 * Activity that offers to save credentials for the access point passed in the "activeAP" extra,
 * all built in onCreate. It closes itself when the setting changer is missing or its
 * credentials-dialog setting is false. Save hands the access point to AccountsActivity, and Cancel
 * stores the "don't show" checkbox inverted into the same setting before finishing. Any Throwable
 * during setup is reported rather than crashing the activity.
 */
package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.R;

import java.util.List;

public class SaveCredentialsDialog extends DisplayDialogActivity {
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_GUI);

    boolean                     m_isCheckBoxChecked = false;

    /**
     * Read from the intent in onCreate; stays null when the extra is absent, in which case the
     * title keeps the unknown-SSID text and Save passes null on.
     */
    WeFiAPInfo                  m_ap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
        if (SingleWeFiApp.settingChanger() == null || !SingleWeFiApp.settingChanger().getShowCredentialsDialog()) {
            LOG.d("SaveCredentialsDialog.onCreate: dialog skipped, client pref = false");
            // finish only schedules closing, so the setup below still runs in this call.
            finish();
        }
        super.onCreate(savedInstanceState);
        m_ap = getIntent().getParcelableExtra("activeAP");
        setContentView(R.layout.credentials_layout);
        ((TextView)findViewById(R.id.SaveCredentialsTitleText)).setText(SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid));
        LOG.d("Opening SaveCredentialsDialog");
        // The title starts as the unknown-SSID string and is replaced by the SSID only when an
        // access point was supplied.
        if (m_ap != null)
            ((TextView)findViewById(R.id.SaveCredentialsTitleText)).setText(m_ap.getSSID());

        Button saveCred = (Button) findViewById(R.id.save_credentials_dialog_save);
        saveCred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save leaves this dialog open; only Cancel calls finish.
                AccountsActivity.showSaveAccountCred(SingleWeFiApp.getInstance().App(),m_ap);
            }
        });
        setButtonClickIndentation(saveCred);


        Button cancelPopUp = (Button) findViewById(R.id.save_credentials_dialog_cancel);
        cancelPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDontShowChecked = ((CheckBox) findViewById(R.id.save_credentials_dialog_checkbox)).isChecked();
                LOG.d("closing SaveCredentialsDialog, neverShow set to ",Boolean.toString(isDontShowChecked));
                // The setting is stored inverted: a checked "don't show" box writes false, which
                // makes the check at the top of onCreate skip the dialog next time.
                SingleWeFiApp.settingChanger().setShowCredentialsDialog(!isDontShowChecked);
                finish();
            }
        });
        setButtonClickIndentation(cancelPopUp);
        }
    catch (Throwable e){
        ErrorReportsMngr.errorReport(e);
    }
    }

    @Override
    public WeFiActivityType getActivityType() {
        return null;
    }

    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profilesList) {
    }
}
