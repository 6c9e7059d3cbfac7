package com.bratenor.ui.main.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.base.dialog.WeFiAlertDialogFragment;
import com.bratenor.ui.main.R;

/**
 * Base for settings screens. Subclasses build the list in initSettingsList(). Until the client is
 * initialized, settings go through TempSettingPrefs, and the last clicked item is replayed in
 * init().
 */
public abstract class SettingsActivity extends WeFiActionBarActivity {
    protected IWefiSettingChanger m_wefiSettingChanger;

    protected ListView m_settingsListView;
    protected SettingsListAdapter m_settingsListViewAdapter;

    private SettingsListItem.Type m_changedItemViewType; // The type of the changed settings item.
    private View m_changedItemView; // The settings item changed by the user.
    protected boolean m_changedItemShowWaitingDialog = true; // By default,most of the time, a dialog is
    // shown when changed item is pushed.

    private SettingsListItem m_lastSelectedItemWhileNotInitialized = null; // The last selected settings item
    // while the wefi client is not "connected" to the wefi service.
    // This is needed because some operation cannot be done while not initialized,
    // but we want to postpone the operation and complete it when we we
    // will be initialized.

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            // Set screen background color.
            View androidContent = findViewById(android.R.id.content);
            androidContent.setBackgroundResource(R.color.screenBackground);

            // Set the action bar.
            setActionBar();

            // Init the settings list view.
            m_settingsListView = new ListView(this);
            setOnClickSettingsItem();
            addContentView(m_settingsListView, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT)
            );
            // If already initialized, the waiting dialog stays up until init() or initFailed()
            // dismisses it. Otherwise it is dismissed at once.
            LoaderDialog.showWaitingDialog(this);


            if (!GuiSingleWefiApp.getInstance().isInitialized()) {
                LoaderDialog.dismissWaitingDialog();
                m_wefiSettingChanger = TempSettingPrefs.getInstance();
            } else {
                m_wefiSettingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();
            }

        } catch (Throwable e1) {
            ErrorReportsMngr.errorReport(e1);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Stopped-activity bookkeeping: added in onStop, removed in onResume and onDestroy, so
            // this activity is not left registered after it is destroyed.
            WeFiActivity.removeWeFiStoppedActivity(this);
        } catch (Throwable e1) {
            ErrorReportsMngr.errorReport(e1);
        }
    }

    @Override
    protected void onStop() {

        try {
            WeFiActivity.addWeFiStoppedActivity(this);
            super.onStop();
        } catch (Throwable e1) {
            ErrorReportsMngr.errorReport(e1);
        }
    }

    @Override

    protected void onDestroy() {
        try {
            WeFiActivity.removeWeFiStoppedActivity(this);
            super.onDestroy();
        } catch (Throwable e1) {
            ErrorReportsMngr.errorReport(e1);
        }
    }






    @Override
    public void init(WeFiExtendedState wefiState) {
        try {
            super.init(wefiState);

            m_wefiSettingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();

            LOG.d("MainSettingsActivity.init, m_lastSelectedItemWhileNotInitialized:", m_lastSelectedItemWhileNotInitialized);
            // A click made before initialization is replayed with its stored value, which was
            // already toggled by preChangeSettings. On that path initSettingsList() is not called
            // here and the waiting dialog is not dismissed.
            if ( m_lastSelectedItemWhileNotInitialized != null ) {
                m_lastSelectedItemWhileNotInitialized.action.onClick(m_lastSelectedItemWhileNotInitialized.value);
            } else {
                LoaderDialog.dismissWaitingDialog();
                initSettingsList();
            }

            // Cleared so a later init() does not replay the same click again.
            m_lastSelectedItemWhileNotInitialized = null;
        } catch (Throwable e1) {
            ErrorReportsMngr.errorReport(e1);
        }
    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription) {
        // Dismiss waiting dialog.
        LoaderDialog.dismissWaitingDialog();

        super.initFailed(failedReason, failedDescription);
    }

    @Override
    public void onSettingsChange(WeFiExtendedState wefiState, SettingsProperties property, WeFiSettingsData data) {
        try {
            super.onSettingsChange(wefiState, property, data);

            LOG.d("SettingsActivity.onSettingsChange, property: ", property);
            // Any settings change ends the wait started by a click.
            LoaderDialog.dismissWaitingDialog();
        } catch (Throwable e1) {
            ErrorReportsMngr.errorReport(e1);
        }
    }

    /*********************************
     * Returns the type of the activity
     *********************************/
    @Override
    public com.bratenor.sdk.common.WeFiActivityType getActivityType() {
        return WeFiActivityType.SETTINGS_ACTIVITY;
    }


    /*********************************
     * Return client mode. Both off modes are reported as USER_OFF_MODE.
     * @return USER_OFF_MODE if the client is off, otherwise the last requested client mode
     ************************************/

    protected ProvisionClientMode getClientMode() {
        boolean isOff;
        ProvisionClientMode clientMode = m_wefiSettingChanger.getLastClientModeRequestedByApi();
        isOff = clientMode.equals(ProvisionClientMode.USER_OFF_MODE) ||
                clientMode.equals(ProvisionClientMode.BATTERY_OFF_MODE);

        if (isOff) {
            clientMode = ProvisionClientMode.USER_OFF_MODE;
        }

        LOG.d("MainSettingsActivity.getClientMode returns ", clientMode);
        return clientMode;
    }

    /*********************************
     * Show a choice dialog.
     * @param titleId - a resource id of the dialog title.
     * @param optionsId - a resource id of the options choices array.
     * @param chosenOption - number of the option chosen.
     * @param choiceListener - the listener to be invoked after selection of an option.
     ************************************/
    protected Dialog showChoiceDialog(int titleId, int optionsId, int chosenOption, DialogInterface.OnClickListener choiceListener) {
        WeFiAlertDialogFragment choiceDialog = WeFiAlertDialogFragment.newInstance(titleId, optionsId, chosenOption, choiceListener);
        choiceDialog.show(this);

        return choiceDialog.getDialog();
    }

    /*********************************
     * Show a choice dialog.
     * @param titleId - a resource id of the dialog title.
     * @param options - the options choices array.
     * @param chosenOption - number of the option chosen.
     * @param choiceListener - the listener to be invoked after selection of an option.
     ************************************/
    protected Dialog showChoiceDialog(int titleId, CharSequence[] options, int chosenOption, DialogInterface.OnClickListener choiceListener) {
        WeFiAlertDialogFragment choiceDialog = WeFiAlertDialogFragment.newInstance(titleId, options, chosenOption, choiceListener);
        choiceDialog.show(this);

        return choiceDialog.getDialog();
    }


    /*********************************
     * Translate the provided config value to a boolean.
     * @param configValue - the configuration value
     * @return - true if the last decimal digit of the value is 1, otherwise false.
     ************************************/
    protected boolean getSettingEnabled(int configValue) {
        // Only the last decimal digit counts: 11 and 21 give true, 10 and 12 give false. Negative
        // values give false, because -1 % 10 is -1.
        return ( configValue % 10 == 1);
    }


    /*********************************
     * Get a user configuration value from the boolean provided.
     * @param enabled - the boolean value to translate to the a user configuration setting value.
     * @return - the configuration setting value.
     ************************************/
    protected int getUserSettingValue(boolean enabled) {
        // Produces values whose last digit getSettingEnabled reads back: 11 is true, 10 is false.
        return (enabled? 11 : 10);
    }

    /**
     * Returns the first matching index, or -1 when the value is absent or the array is empty.
     */
    protected int intArrayIndexOf(int[] arr, int val)
    {
        for(int i=0; i<arr.length; i++) {
            if (val == arr[i])
                return i;
        }

        return -1;
    }

    /*********************************
     * Set the action bar.
     ************************************/
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        setActionBarTitle(R.string.settingsMenuStr);
        // A null support action bar throws here. The catch in onCreate then skips creating the
        // list view.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /*********************************
     * Initiate the settings list.
     ************************************/
    protected abstract void initSettingsList();

    /*********************************
     * Set the on/click listener to the settings list items.
     ************************************/
    private void setOnClickSettingsItem() {
        m_settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Type and view are recorded before pre/postChangeSettings, which read
                    // m_changedItemViewType.
                    SettingsListItem item = (SettingsListItem) m_settingsListView.getItemAtPosition(position);
                    m_changedItemViewType = item.type;
                    m_changedItemView = view;

                    // Toggling happens even when not initialized, so the queued item already holds
                    // the new value.
                    preChangeSettings(item);
                    boolean isClientInitialized = GuiSingleWefiApp.getInstance().isInitialized();
                    if ( !isClientInitialized && !item.type.equals(SettingsListItem.Type.EXTENDED) ) {
                        // Only the latest click is kept; earlier unprocessed clicks are dropped.
                        m_lastSelectedItemWhileNotInitialized = item;
                        LOG.d("SettingsActivity.onItemClick, m_lastSelectedItemWhileNotInitialized:", m_lastSelectedItemWhileNotInitialized, ",m_changedItemView:", m_changedItemView);
                    }

                    // Before initialization only EXTENDED items run their action now. Others wait
                    // for init() to replay them.
                    if ( item.action != null &&
                         ( isClientInitialized || ( !isClientInitialized && item.type.equals(SettingsListItem.Type.EXTENDED) ) ) ) {
                        item.action.onClick(item.value);
                    }

                    // An action may clear m_changedItemShowWaitingDialog to skip the dialog for
                    // this one click. The flag then resets to true for the next click.
                    if (m_changedItemShowWaitingDialog) {
                        LoaderDialog.showWaitingDialog(SettingsActivity.this);
                    } else {
                        m_changedItemShowWaitingDialog = true;
                    }
                    // For EXTENDED items the action above ran before extendedItemClicked toggles
                    // value, so it saw the pre-toggle state.
                    postChangeSettings(item);

                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        });
    }

    /*********************************
     * Prepare for settings change according to its type, checked state and action.
     * For example, if the settings item is of type checkbox, this method will negate the current
     * state of the item.
     * @param item - the changed settings item.
     ************************************/
    private void preChangeSettings(SettingsListItem item) {
        if (m_changedItemViewType .equals(SettingsListItem.Type.CHECK_BOX)) {
            // CHECK_BOX items must hold a Boolean value. Anything else throws ClassCastException,
            // which the click handler reports.
            item.value = !((Boolean) item.value);
        }
    }


    /*********************************
     * Update UI after a change in settings type, checked state and action took place.
     * @param item - the changed settings item.
     ************************************/
    private void postChangeSettings(SettingsListItem item) {
        if (m_changedItemViewType .equals(SettingsListItem.Type.EXTENDED)) {
            m_settingsListViewAdapter.extendedItemClicked(item);
        }
    }
}
