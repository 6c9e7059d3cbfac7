/*
 * Wraps an AlertDialog in a support DialogFragment. The factories store a title, an items resource
 * id or an items array, and a checked index in the arguments bundle, and onCreateDialog reads them
 * back to build the dialog. The single-choice click listener lives only in a field, not in the
 * arguments. WeFi button and title styling is applied from an OnShowListener each time the dialog
 * appears. show(Context) adds the fragment through the support fragment manager of the given
 * activity.
 */
package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.util.DialogUtil;

/**
 * This class creates, shows and customizes AlertDialog using platform compatible DialogFragment.
 */
public class WeFiAlertDialogFragment extends DialogFragment {
    /**
     * These bundle keys connect the factories to onCreateDialog, so both sides must use the same
     * constants.
     */
    private static final String TITLE_ID_KEY = "titleIdKey";
    private static final String SINGLE_CHOICE_ITEMS_ID = "singleChoiceItemsId";
    private static final String SINGLE_CHOICE_ITEMS = "singleChoiceItemsArray";
    private static final String CHOSEN_OPTION_ID = "chosenOptionId";
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /**
     * Set only by the two factories that take items. With the title-only factory it stays null.
     */
    private DialogInterface.OnClickListener m_singleChoiceOnClickListener;

    /**
     * Creates new instances of WeFiAlertDialogFragment
     *
     * @param titleId Resource Id to be set as a title
     * @return WeFiAlertDialogFragment instance
     */
    public static WeFiAlertDialogFragment newInstance(int titleId) {
        WeFiAlertDialogFragment alertDialogFragment = new WeFiAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_ID_KEY, titleId);

        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    /**
     * Creates new instances of WeFiAlertDialogFragment
     *
     * @return WeFiAlertDialogFragment instance
     */
    public static WeFiAlertDialogFragment newInstance(int titleId, int singleChoiceItemsId,
                                                      int chosenOption, DialogInterface.OnClickListener singleChoiceOnClickListener) {
        // The items come from an array resource, and chosenOption is the index checked at first.
        WeFiAlertDialogFragment alertDialogFragment = new WeFiAlertDialogFragment();
        Bundle args = new Bundle();
        alertDialogFragment.m_singleChoiceOnClickListener = singleChoiceOnClickListener;

        args.putInt(TITLE_ID_KEY, titleId);
        args.putInt(SINGLE_CHOICE_ITEMS_ID, singleChoiceItemsId);
        args.putInt(CHOSEN_OPTION_ID, chosenOption);

        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    /**
     * Creates new instances of WeFiAlertDialogFragment
     *
     * @return WeFiAlertDialogFragment instance
     */
    public static WeFiAlertDialogFragment newInstance(int titleId, CharSequence[] singleChoiceItemsArray,
                                                      int chosenOption, DialogInterface.OnClickListener singleChoiceOnClickListener) {
        WeFiAlertDialogFragment alertDialogFragment = new WeFiAlertDialogFragment();
        Bundle args = new Bundle();
        alertDialogFragment.m_singleChoiceOnClickListener = singleChoiceOnClickListener;

        args.putInt(TITLE_ID_KEY, titleId);
        args.putCharSequenceArray(SINGLE_CHOICE_ITEMS, singleChoiceItemsArray);
        args.putInt(CHOSEN_OPTION_ID, chosenOption);

        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keys that no factory set read back as 0 or null. The checked index defaults to -1, so no
        // item is checked.
        int titleId = getArguments().getInt(TITLE_ID_KEY);
        int singleChoiceItemsId = getArguments().getInt(SINGLE_CHOICE_ITEMS_ID);
        CharSequence[] singleChoiceItemsArray = getArguments().getCharSequenceArray(SINGLE_CHOICE_ITEMS);
        int chosenOption = getArguments().getInt(CHOSEN_OPTION_ID, -1);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (titleId != 0) {
            builder.setTitle(titleId);
        }

        // Each factory sets either a resource id or an array, never both, so at most one of these
        // two blocks runs for fragments made through them.
        if (singleChoiceItemsId != 0) {
            builder.setSingleChoiceItems(singleChoiceItemsId, chosenOption, m_singleChoiceOnClickListener);
        }

        if(singleChoiceItemsArray != null){
            builder.setSingleChoiceItems(singleChoiceItemsArray, chosenOption, m_singleChoiceOnClickListener);
        }

        // The Cancel button is added only for choice lists, so a title-only dialog has no buttons.
        if (singleChoiceItemsId != 0 || singleChoiceItemsArray != null) {
            builder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alertDialog = builder.create();

        // Styling is applied when the dialog is shown, after its views have been created.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                customizeDialog((AlertDialog) dialog);
            }
        });

        return alertDialog;
    }


    /**
     * The context must be a FragmentActivity. Otherwise the cast failure is logged and nothing is
     * shown. Any other exception is reported. The fragment is added with a null tag.
     */
    public void show(Context context) {
        try {
            show(((FragmentActivity) context).getSupportFragmentManager(), null);
        } catch (ClassCastException classCastExeption) {
            LOG.e("WeFiAlertDialogFragment.show - class cast exception");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    /**
     * Applies the WeFi button background and title color to the shown AlertDialog.
     */
    private void customizeDialog(AlertDialog dialog) {
        DialogUtil.setAlertDialogButtonsBackground(dialog, R.drawable.actionbar_selected_background);
        DialogUtil.setAlertDialogTitleColor(dialog, dialog.getContext().getResources()
                .getColor(R.color.wefiPrimaryColor));

    }
}
