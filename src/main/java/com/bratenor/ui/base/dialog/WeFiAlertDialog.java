/*
 * AlertDialog subclass that styles itself each time it is shown, applying the WeFi button
 * background and title color. Its three constructors mirror AlertDialog's, and each keeps the
 * context for resource lookup.
 */
package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.util.DialogUtil;

public class WeFiAlertDialog extends AlertDialog {

    /**
     * Used in show() to resolve the wefiPrimaryColor resource.
     */
    private Context m_context;

    public WeFiAlertDialog(Context context) {
        super(context);
        m_context = context;
    }

    public WeFiAlertDialog(Context context, int theme) {
        super(context, theme);
        m_context = context;
    }

    public WeFiAlertDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        m_context = context;
    }

    /**
     * Styling runs after super.show(), once the dialog's views exist. Any failure from showing or
     * styling is reported to ErrorReportsMngr and not thrown to the caller.
     */
    public void show() {
        try {
            super.show();
            DialogUtil
                    .setAlertDialogButtonsBackground(
                            this,
                            R.drawable.actionbar_selected_background);
            DialogUtil
                    .setAlertDialogTitleColor(
                            this,
                            m_context
                                    .getResources()
                                    .getColor(
                                            R.color.wefiPrimaryColor));
        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t);
        }

    };
}
