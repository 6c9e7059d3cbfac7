/*
 * Dialog for editing the user name, password and auto-login flag of one realm account, pre-filled
 * from WeFiOpnRealmInfo. Both text fields reject any input that contains a space. Text watchers
 * call validate, which enables Save only when both fields are non-empty. Save passes the field
 * texts and the account's auto-login flag to saveRealmCredentials, then dismisses. The auto-login
 * checkbox writes straight into the account object.
 */
package com.bratenor.ui.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;

public class WisperAccountInfoDialog extends Dialog {
    private Button m_saveButton;
    private Button m_cancelButton;
    private TextView m_userNameTextView;
    private TextView m_passTextView;
    private CheckBox m_autoLoginCheckBox;
    private View m_view;
    private WeFiOpnRealmInfo m_accInfo;

    /**
     * accountInfo is not checked here, but every later setup step dereferences it, so it must be
     * non-null.
     */
    public WisperAccountInfoDialog(AccountsActivity context, WeFiOpnRealmInfo accountInfo) throws IllegalArgumentException {
        super(context, R.style.WeFiCustomDialogThemeNoTitle);

        if (context == null) {
            throw new IllegalArgumentException();
        }

        m_accInfo = accountInfo;
        getWindow().setBackgroundDrawableResource(R.color.wefiTransparentBlack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        m_view = this.getLayoutInflater().inflate(R.layout.account_info_dialog, null);
        setContentView(m_view);
        m_userNameTextView = (TextView) m_view.findViewById(R.id.acc_info_user_name);
        m_passTextView = (TextView) m_view.findViewById(R.id.acc_info_password);
        // Must run before setAccountData. Setting the field text fires afterTextChanged, which
        // calls validate, and validate needs m_saveButton.
        setDialogButtons();
        setAccountData();
        super.onCreate(savedInstanceState);
        // This covers the case where the fields were left empty and no watcher fired, so Save
        // starts disabled.
        validate();
    }

    private void setAccountData() {
        TextView realmDisplayName = (TextView) m_view.findViewById(R.id.acc_realm_display_name);
        realmDisplayName.setText(m_accInfo.getRealmDisplayName());
        m_userNameTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();

            }
        });
        m_userNameTextView.setFilters(new InputFilter[]{m_accountsDialogInputFilter});
        String accUserName = m_accInfo.getUserName();
        // Setting the text here also runs the watcher and validate.
        if (accUserName != null) {
            m_userNameTextView.setText(accUserName);
        }
        setPasswordFields();
        m_autoLoginCheckBox = (CheckBox) m_view.findViewById(R.id.acc_info_auto_login);
        // When the preference is off, the checkbox is hidden but still takes up layout space, and
        // the account's auto-login value is left as it was.
        if (GuiPrefs.getInstance().getShowAutoLoginAccount()) {
            setAutoLogin();
        } else {
            m_autoLoginCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    private void setAutoLogin() {
        boolean checked = m_accInfo.autoLogin();
        m_autoLoginCheckBox.setChecked(checked);
        m_autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                try {
                    // The flag changes on the account object at once. Cancel does not undo it, and
                    // Save sends whatever value it holds.
                    m_accInfo.setAutoLogin(isChecked);
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        });
    }

    private void setPasswordFields() {
        CheckBox showPassCB = (CheckBox) m_view.findViewById(R.id.acc_info_show_password);
        // The password is filled in only when the account reports credentials, so otherwise it
        // starts empty.
        if (m_accInfo.hasCredentials()) {
            m_passTextView.setText(m_accInfo.getPassword());
        }
        m_passTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });
        m_passTextView.setFilters(new InputFilter[]{m_accountsDialogInputFilter});
        showPassCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                try {
                    // Switches between showing the password and masking it, keeping the text
                    // class.
                    m_passTextView.setInputType(InputType.TYPE_CLASS_TEXT
                            | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        });
    }

    private void setDialogButtons() {
        m_saveButton = (Button) m_view.findViewById(R.id.acc_info_save_button);
        m_saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials come from the current field text, and auto-login from the account
                // object rather than from the checkbox.
                GuiSingleWefiApp.getInstance().cmds().saveRealmCredentials(m_accInfo.getRealmId(), getUserName(), getPassword(), m_accInfo.autoLogin());
                dismiss();
            }
        });
        m_cancelButton = (Button) m_view.findViewById(R.id.acc_info_cancel_button);
        m_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void validate() {
        if (!isValid()) {
            m_saveButton.setEnabled(false);
        } else {
            m_saveButton.setEnabled(true);
        }
    }

    private boolean isValid() {
        boolean valid = true;
        String userName = getUserName();
        String pass = getPassword();
        // For example, user "bob" with an empty password makes emptyPswd true, so validate
        // disables Save.
        boolean emptyUserName = userName != null && userName.length() == 0;
        boolean emptyPswd = pass != null && pass.length() == 0;
        if (emptyUserName || emptyPswd) {
            valid = false;
        }
        return valid;
    }

    private String getUserName() {
        return m_userNameTextView.getText().toString();
    }

    private String getPassword() {
        return m_passTextView.getText().toString();
    }

    /**
     * If any character in the inserted range is a space, the whole insertion is rejected by
     * returning "". Returning null keeps the input unchanged. Pasting "my name" therefore adds
     * nothing, while "myname" is accepted. This field is set during construction, before onCreate
     * uses it.
     */
    private InputFilter m_accountsDialogInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == ' ') {
                    return "";
                }
            }
            return null;
        }
    };
}
