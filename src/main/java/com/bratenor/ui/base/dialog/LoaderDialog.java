/*
 * An untitled, transparent-background dialog that shows the loader layout, plus static helpers
 * that keep at most one shared waiting dialog. showWaitingDialog always dismisses the previous
 * dialog before showing a new one, and both helpers are synchronized on the class, so they take
 * turns on s_waitingDialog. IllegalArgumentException from window calls is sent to the error report
 * manager instead of propagating.
 */
package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.ui.base.R;

public class LoaderDialog extends Dialog {

    /**
     * The single dialog created by showWaitingDialog, or null when none has been shown or the last
     * one was dismissed through dismissWaitingDialog.
     */
    private static Dialog s_waitingDialog;

    protected LoaderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // init runs in the constructor because requestWindowFeature must come before any content
        // is set, and onCreate sets the content later.
        init();
    }

    public LoaderDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public LoaderDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            View loaderView = getLayoutInflater().inflate(R.layout.loader_dialog_layout, null);
            setContentView(loaderView);
        }
        catch (IllegalArgumentException e){
            ErrorReportsMngr.errorReport(e);
        }
    }

    /**
     * Sets up the window: no title, transparent background, no cancel on outside touch
     */
    private void init() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setCanceledOnTouchOutside(false);
        }
        catch (IllegalArgumentException e){
            ErrorReportsMngr.errorReport(e);
        }
    }

    public static synchronized void showWaitingDialog(final Activity context) {
        // No dialog is created for an activity that is already finishing.
        if(!context.isFinishing()){
            dismissWaitingDialog();
            try{
                s_waitingDialog = new LoaderDialog(context);
                s_waitingDialog.show();
            }
            catch (IllegalArgumentException e){
                ErrorReportsMngr.errorReport(e);
            }
        }
    }

    public static synchronized void dismissWaitingDialog() {
        // A dialog that is no longer showing keeps its reference here until the next
        // showWaitingDialog overwrites it.
        if (s_waitingDialog != null && s_waitingDialog.isShowing()) {
            try{
                s_waitingDialog.dismiss();
                // The reference is cleared only after dismiss succeeds; if dismiss throws, it
                // stays set.
                s_waitingDialog = null;
            }
            catch (IllegalArgumentException e){
                ErrorReportsMngr.errorReport(e);
            }
        }
    }

}
