/*
 * Builds the main settings screen as a list of SettingsListItem rows and keeps those rows in step
 * with later setting and server-state callbacks. onCreate calls initSettingsList, which calls
 * prepareAndGetSettings. That method decides from GuiPrefs flags and m_wefiSettingChanger which
 * row factories to call, and in what order. Several factories store their row in a field, so that
 * onSettingsChange can refresh its value and serverStateChanged can remove or reinsert it. Row
 * actions write through m_wefiSettingChanger and usually clear the inherited
 * m_changedItemShowWaitingDialog flag. A connectivity-mode request shows
 * m_connectivityModeLoaderDialog, and the next serverStateChanged dismisses it.
 */
package com.bratenor.ui.main.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.connectivity.ClientModeSettings;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.IGuiPrefs;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.base.dialog.WeFiAlertDialog;
import com.bratenor.ui.main.BlacklistedNetworksActivity;
import com.bratenor.ui.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main settings screen. The row fields below are null whenever their row has not been built, and
 * the update callbacks check for that before touching them.
 */
public class MainSettingsActivity extends SettingsActivity
{
    /**
     * Set by connectivityModesItem(). initSettingsList passes it to extendedItemClicked when the
     * row was built.
     */
    private SettingsListItem m_connectivityModesItem;
    /**
     * Only child of the automatic connectivity row. Its value and title are recomputed whenever
     * the client mode changes.
     */
    private SettingsListItem m_connectivityModesValueItem;
    /**
     * Held so serverStateChanged can remove or re-add the row as off mode starts or ends. It is
     * set back to null on removal, so null means the row is not in the list.
     */
    private SettingsListItem m_approveAnyNetworkItem;
    private SettingsListItem m_moreSettingsItem;
    /**
     * Same null-means-absent rule as the approve row. accountsItem() reassigns it each time the
     * row is rebuilt.
     */
    private SettingsListItem m_accountsItem;
    /**
     * Checkbox child of the diagnostic row. onSettingsChange refreshes it on
     * DIAGNOSTIC_MODE_ENABLE.
     */
    private SettingsListItem m_enableDiagnosticModeItem;
    /**
     * Its value is an index into settingDiagnosticDurationVal, not the minutes string itself.
     */
    private SettingsListItem m_diagnosticDurationItem;
    /**
     * Built only when the diagnostic row includes it. The enable-diagnostic action toggles its
     * enabled flag.
     */
    private SettingsListItem m_sendLogItem;
    /**
     * Created inside connectivityModesValueItem(). It is shown after a new mode is requested and
     * dismissed at the end of serverStateChanged.
     */
    private LoaderDialog m_connectivityModeLoaderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any Throwable, from the superclass or from building the list, is reported and swallowed,
        // so the activity keeps running even if the list could not be set up.
        try
        {
            super.onCreate(savedInstanceState);
            initSettingsList();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    // update UI when changes
    @Override
    public void onSettingsChange(WeFiExtendedState wefiState, SettingsProperties property, WeFiSettingsData data)
    {
        // Lets the superclass handle the change first, then updates only the cached row matching
        // the property. After any property, including ones the switch ignores, it refreshes the
        // adapter and records the change in TempSettingPrefs.
        try
        {
            super.onSettingsChange(wefiState, property, data);

            switch (property)
            {
                // The checkbox follows the stored setting, so a change made elsewhere also shows
                // up here.
                case CROSS_WfApproveOpenNetworksEnabled:
                    if (m_approveAnyNetworkItem != null)
                        m_approveAnyNetworkItem.value = m_wefiSettingChanger.getWfApproveOpenNetworksEnabled();
                    break;
                // These three properties all fall through to one path that recomputes the
                // connectivity row's value and its displayed mode name.
                case SHOW_OPEN_NETWORK_NOTIF:
                case LAST_CLIENT_MODE_REQUESTED_BY_API:
                case CLIENT_MODE:
                    // Update AutomaticConnectivity Mode value
                    ProvisionClientMode clientMode = getClientMode();
                    LOG.d("MainSettingsActivity.onSettingsChange - clientMode=", clientMode);
                    // The value row exists only when the automatic connectivity row was shown.
                    // Breaking out early still reaches the adapter refresh and the
                    // TempSettingPrefs update below.
                    if (m_connectivityModesValueItem == null)
                        break;
                    m_connectivityModesValueItem.value = clientMode;
                    // intArrayIndexOf finds the position of the client mode's int value in
                    // connectivityModesValues. The label at that same position in
                    // connectivityModes becomes the title, so the two arrays must stay aligned
                    // entry for entry.
                    int[] connectivityModesValuesArray = getResources().getIntArray(R.array.connectivityModesValues);
                    m_connectivityModesValueItem.title = getResources().getStringArray(R.array.connectivityModes)[intArrayIndexOf(connectivityModesValuesArray,
                            getClientMode().value())];
                    break;
                case DIAGNOSTIC_MODE_ENABLE:
                    if (m_enableDiagnosticModeItem != null)
                        m_enableDiagnosticModeItem.value = m_wefiSettingChanger.getDiagnosticMode();
                    break;
                case DIAGNOSTIC_DURATION_IN_MINUTES:
                    // The stored duration is a string, and List.indexOf compares with equals. For
                    // example, a stored value matching the third entry of
                    // settingDiagnosticDurationVal gives index 2. A string found nowhere in the
                    // array gives -1.
                    String durationMinutes = m_wefiSettingChanger.getDiagnosticDurationInMinutes();
                    if (m_diagnosticDurationItem != null)
                        m_diagnosticDurationItem.value = Arrays.asList(getResources().getStringArray(R.array.settingDiagnosticDurationVal)).indexOf(durationMinutes);
                    break;
            }
            // Redraws the list even for properties that changed no row, so any row object mutated
            // elsewhere is shown as it now is.
            m_settingsListViewAdapter.notifyDataSetChanged();
            // Persists after the UI update. A throw earlier in this block skips this step and
            // lands in the catch.
            TempSettingPrefs.getInstance().setProperty(property, data);
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void serverStateChanged(WeFiExtendedState wefiState)
    {
        // Reconciles the optional rows with the new server state: the accounts row is kept at the
        // top, and the approve-open-networks row is appended at the end. It then forces
        // open-network approval off while in off mode, and finally dismisses the loader dialog
        // shown after a mode request.
        try
        {
            super.serverStateChanged(wefiState);

            // Adding or removing is decided by comparing whether the row exists with whether it
            // should be shown, so repeated callbacks with the same state change nothing. Inserting
            // through accountsItem() also sets m_accountsItem again.
            LOG.d("MainSettingsActivity.serverStateChanged - showAccountsItem=",showAccountsItem()," m_accountsItem is null=",m_accountsItem==null);
            if (m_accountsItem != null && !showAccountsItem())
            {
                // Accounts sign In/ Out item
                m_settingsListViewAdapter.remove(m_accountsItem);
                m_accountsItem = null;
            }
            else if (m_accountsItem == null && showAccountsItem())
            {
                // Accounts sign In/ Out item
                m_settingsListViewAdapter.insertSettingItem(0, accountsItem());
            }
            // Uses the same off-mode test as prepareAndGetSettings. Re-adding also requires the
            // show-open-networks preference, matching the initial build.
            LOG.d("MainSettingsActivity.serverStateChanged - isOffMode=",isOffMode()," m_aproveAnyNetworkItem is null=",m_approveAnyNetworkItem==null);
            if (m_approveAnyNetworkItem != null && isOffMode())
            {
                // Approve any Open network item
                m_settingsListViewAdapter.remove(m_approveAnyNetworkItem);
                m_approveAnyNetworkItem = null;
            }
            else if (m_approveAnyNetworkItem == null && !isOffMode() && GuiPrefs.getInstance().getShowOpenNetworksPref())
            {
                // Approve any Open network item
                int aproveAnyNetworkPosition = m_settingsListViewAdapter.getCount();
                m_settingsListViewAdapter.insertSettingItem(aproveAnyNetworkPosition, approveAnyNetworkItem());
            }

            // In off mode the approve-open-networks flag is cleared on the current
            // ClientModeSettings object, even when the row itself was just removed.
            if (isOffMode() && m_wefiSettingChanger.getWfApproveOpenNetworksEnabled())
            {
                m_wefiSettingChanger.getCurrentClientModeSettings().setApproveOpenNetworksEnabled(false);
            }
            // Dismisses the loader that the connectivity-mode choice showed. The server-state
            // callback is what signals that the requested mode was processed.
            m_connectivityModeLoaderDialog.dismiss();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void initSettingsList()
    {
        // Builds a fresh row list, which also refills the row fields, and wraps it in a new
        // adapter. The connectivity row is passed to extendedItemClicked only if
        // prepareAndGetSettings created it.
        m_settingsListViewAdapter = new SettingsListAdapter(this, 0, prepareAndGetSettings());
        if (m_connectivityModesItem != null)
            m_settingsListViewAdapter.extendedItemClicked(m_connectivityModesItem);

        m_settingsListView.setAdapter(m_settingsListViewAdapter);
    }

    private List<SettingsListItem> prepareAndGetSettings()
    {
        // Row order here is display order: accounts first, More settings and About last. Each
        // block adds its row only when its conditions hold.
        List<SettingsListItem> settingsItems = new ArrayList<SettingsListItem>();

        // Falls back to the TempSettingPrefs singleton if no changer was set. This must run first,
        // because every check below reads m_wefiSettingChanger.
        if (m_wefiSettingChanger == null)
            m_wefiSettingChanger = TempSettingPrefs.getInstance();

        // Accounts sign In/ Out item
        if(showAccountsItem())
        {
            settingsItems.add(accountsItem());
        }

        // Automatic connectivity extended items
        boolean isServerModeDontCare = m_wefiSettingChanger.getServerProvisionClientMode().equals(ProvisionClientMode.DONT_CARE);
        IGuiPrefs.ShowManagedConnection showManage = GuiPrefs.getInstance().getShowManagedConnections();
        boolean showAutomaticConnectivity = showManage.equals(IGuiPrefs.ShowManagedConnection.SHOW_ALWAYS) ||
                (showManage.equals(IGuiPrefs.ShowManagedConnection.SHOW_DEPEND_SERVER) && isServerModeDontCare);
        LOG.d("MainSettingsActivity.prepareAndGetSettings - showManagedConnection=",showManage,",isServerModeDontCare=",isServerModeDontCare,",showAutomaticConnectivity=",showAutomaticConnectivity);
        if (showAutomaticConnectivity)
        {
            settingsItems.add(connectivityModesItem());
        }

        // Approve any Open network item
        if (GuiPrefs.getInstance().getShowOpenNetworksPref() && !isOffMode())
        {
            // Same conditions serverStateChanged later uses to re-add the row. Off mode hides it
            // even when the preference allows it.
            settingsItems.add(approveAnyNetworkItem());
        }

        // Blacklisted networks
        if (GuiPrefs.getInstance().getEnableBlacklist() && GuiPrefs.getInstance().getShowBlacklistedNetworks())
        {
            // Needs both the blacklist feature and its display flag. This row is not stored in a
            // field, so later callbacks never update it.
            settingsItems.add(blacklistedNetworksItem());
        }

        // Wefi on statup
        if (GuiPrefs.getInstance().getShowWefiOnStartup())
        {
            // Shown only when GuiPrefs asks for it.
            settingsItems.add(wefiOnStartupItem());
        }

        // Sound
        if (GuiPrefs.getInstance().getShowSoundCheckbox())
        {
            settingsItems.add(soundItem());
        }

        // Distance units
        if (GuiPrefs.getInstance().getShowDistanceUnits())
        {
            settingsItems.add(distanceUnitsItem());
        }

        // Automatic Wifi Item
        if (m_wefiSettingChanger.getWfCarrierAutomaticWiFiOnEnabled() && GuiPrefs.getInstance().getShowAutomaticWiFi())
            settingsItems.add(automaticWiFiItem());

        // Diagnostic mode settings
        if (GuiPrefs.getInstance().getShowDiagnosticSettings())
            settingsItems.add(diagnosticModeItem());

        // The Wi-Fi sleep-policy and Wi-Fi-on-startup rows each depend on their own GuiPrefs flag.
        if (GuiPrefs.getInstance().getShowWiFiSleepPolicySettings())
            settingsItems.add(wifiOnStandbyItem());
        if (GuiPrefs.getInstance().getShowWiFiOnStartupSettings())
            settingsItems.add(wifiOnStartupItem());

        // More settings, the way to the advanced settings
        settingsItems.add(moreSettingsItem());

        // About dialog item
        if (GuiPrefs.getInstance().getShowAboutSettings())
            settingsItems.add(aboutItem());

        // Among the rows added here, only More settings has no condition, so the returned list is
        // never empty.
        return settingsItems;

    }

    private boolean showAccountsItem()
    {
        // The accounts row is hidden in off mode. With no current state it is shown. Otherwise it
        // is shown only when the realm list is non-empty; for example, a state with a realm list
        // size of 0 hides it.
        boolean isOffMode = isOffMode();
        LOG.d("MainSettingsActivity.showAccountsItem - isOffMode=",isOffMode,", realmListSize=",getCurrentState()==null
                ?"state is null":getCurrentState().getRealmListSize());
        return (!isOffMode && (getCurrentState()==null || (getCurrentState()!=null && getCurrentState().getRealmListSize()!=0)));
    }

    private boolean isOffMode()
    {
        // Off mode is judged by the last mode requested through the API, not by getClientMode().
        // Both USER_OFF_MODE and BATTERY_OFF_MODE count.
        return m_wefiSettingChanger.getLastClientModeRequestedByApi().equals(ProvisionClientMode.USER_OFF_MODE) || m_wefiSettingChanger.getLastClientModeRequestedByApi().equals(ProvisionClientMode.BATTERY_OFF_MODE);
    }

    private SettingsListItem connectivityModesItem()
    {
        // An extended row with a single child, the mode value row. Building it also creates that
        // child and, as a side effect, the loader dialog.
        m_connectivityModesItem = new SettingsListItem()
        {
            {
                title = getString(R.string.automaticConnectivityTitle);
                summary = getString(R.string.automaticConnectivitySummary);
                type = Type.EXTENDED;
                value = false;
                enabled = false;
                // add all extended items to the list
                extendedItems = new ArrayList<SettingsListItem>();
                extendedItems.add(connectivityModesValueItem());

                action = new Action(){
                    @Override
                    public void onClick(Object value)
                    {
                        // Clicking the parent only clears the waiting-dialog flag; the child row
                        // does the actual mode change.
                        m_changedItemShowWaitingDialog = false;
                    }};
            }
        };
        return m_connectivityModesItem;
    }

    private SettingsListItem connectivityModesValueItem()
    {
        // A new loader dialog is created every time this factory runs, replacing the one the field
        // held before.
        m_connectivityModeLoaderDialog = new LoaderDialog(MainSettingsActivity.this);
        // Held in a final local so the click listeners below can map dialog positions back to mode
        // values.
        final int []connectivityModesValuesArray = getResources().getIntArray(R.array.connectivityModesValues);
        m_connectivityModesValueItem = new SettingsListItem()
        {
            {
                // The initial title is the label for getClientMode(). The value below is taken
                // from the last mode requested through the API instead.
                title = getResources().getStringArray(R.array.connectivityModes)[intArrayIndexOf(
                        connectivityModesValuesArray,getClientMode().value())];
                summary = getString(R.string.connectivityModesValueSummary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.SIMPLE;
                value = m_wefiSettingChanger.getLastClientModeRequestedByApi();

                action = new Action(){
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;
                        // Pre-selects the current mode in the choice dialog, using its position in
                        // connectivityModesValues.
                        final ProvisionClientMode clientMode = getClientMode();
                        int chosen = intArrayIndexOf(connectivityModesValuesArray, clientMode.value());

                        showChoiceDialog(R.string.automaticConnectivityTitle,R.array.connectivityModesDescription,chosen,new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, final int which)
                            {
                                // which is a position in connectivityModesDescription, turned into
                                // a mode through connectivityModesValues at the same position. So
                                // the description array must be ordered like the values array.
                                final ProvisionClientMode newMode = ProvisionClientMode.fromInt(connectivityModesValuesArray[which]);
                                // Choosing the mode already in effect changes nothing and simply
                                // closes the choice dialog.
                                if(newMode != getClientMode())
                                {
                                    WeFiAlertDialog modeAlertDialog = new WeFiAlertDialog(MainSettingsActivity.this);
                                    modeAlertDialog.setTitle(R.string.connectivityAlertDialogHeader);

                                    // A request for either active mode while the battery is under
                                    // the threshold is refused. The OK-only message dialog leaves
                                    // the mode unchanged.
                                    if ((newMode==ProvisionClientMode.ACTIVE_MODE || newMode==ProvisionClientMode.ACTIVE_MODE_SECONDARY) && underBatteryThreshold())
                                    {
                                        modeAlertDialog.setMessage(getString(R.string.connectivityAlertDialogContentOffMode));
                                        modeAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.dialogOK), new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                            }
                                        });
                                        modeAlertDialog.show();
                                    }
                                    else
                                    {
                                        // leaving user off-mode needs confirmation, any other change is applied directly
                                        if (newMode != ProvisionClientMode.USER_OFF_MODE && getClientMode()==ProvisionClientMode.USER_OFF_MODE)
                                        {
                                            // The confirmation text names the chosen mode, using
                                            // the label at the same position in connectivityModes.
                                            modeAlertDialog.setMessage(String.format(getString(R.string.connectivityAlertDialogContent), getResources().getStringArray(R.array.connectivityModes)[which]));
                                            modeAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.dialogOK), new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    // The request is sent before the loader is shown.
                                                    // serverStateChanged dismisses the loader when the
                                                    // new state arrives.
                                                    m_wefiSettingChanger.setLastClientModeRequestedByApi(newMode);
                                                    m_connectivityModeLoaderDialog.show();
                                                    dialog.dismiss();
                                                }
                                            });
                                            modeAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.dialogCancel), new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                }
                                            });
                                            modeAlertDialog.show();
                                        }
                                        else
                                        {
                                            // Any change that does not leave user off mode is
                                            // requested at once, with no confirmation.
                                            m_wefiSettingChanger.setLastClientModeRequestedByApi(newMode);
                                            m_connectivityModeLoaderDialog.show();
                                        }
                                    }
                                }
                                // The choice dialog is closed on every path, including after a
                                // confirmation or refusal dialog has been opened on top of it.
                                dialog.dismiss();
                            }
                        });
                    }};
            }
        };
        return m_connectivityModesValueItem;
    }

    private SettingsListItem approveAnyNetworkItem()
    {
        // Checkbox for approving any open network. It is disabled when getClientMode() is
        // USER_OFF_MODE, even though whether the row exists at all is decided by the last mode
        // requested.
        m_approveAnyNetworkItem = new SettingsListItem()
        {
            {
                title = getString(R.string.approveOpenNetworksTitle);
                summary = getString(R.string.approveOpenNetworksSummary);
                type = Type.CHECK_BOX;
                value = m_wefiSettingChanger.getWfApproveOpenNetworksEnabled();
                enabled = !getClientMode().equals(ProvisionClientMode.USER_OFF_MODE);
            }
        };

        m_approveAnyNetworkItem.action = new SettingsListItem.Action() {
            @Override
            public void onClick(Object value)
            {
                m_changedItemShowWaitingDialog = false;
                // The branch depends on the stored setting, not on the clicked value. Turning
                // approval on needs confirmation; turning it off is applied straight away.
                if(!m_wefiSettingChanger.getWfApproveOpenNetworksEnabled())
                {
                    // Keeps the checkbox unchecked while the dialog is open, so Cancel leaves it
                    // unchecked with no further work.
                    m_approveAnyNetworkItem.value = false;
                    WeFiAlertDialog approveAnyNetworkDialog = new WeFiAlertDialog(MainSettingsActivity.this);
                    approveAnyNetworkDialog.setMessage(getText(R.string.aprroveOpenNetworksDialogMessage));
                    approveAnyNetworkDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.dialogOK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setApproveAnyNetworkClientModeSettings(true);
                            dialog.dismiss();
                            LoaderDialog.showWaitingDialog(MainSettingsActivity.this);
                            LOG.d("AdvancedSettingsActivity.approveAnyNetworkItem, aprrove dialog click OK ");
                        }
                    });

                    approveAnyNetworkDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.dialogCancel), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

                    // The dialog cannot be dismissed by back or an outside touch; the user must
                    // press OK or Cancel.
                    approveAnyNetworkDialog.setCancelable(false);
                    approveAnyNetworkDialog.show();
                }
                else
                {
                    // Turning approval off skips confirmation but still shows the waiting dialog.
                    setApproveAnyNetworkClientModeSettings(false);
                    LoaderDialog.showWaitingDialog(MainSettingsActivity.this);
                }
            }

            private void setApproveAnyNetworkClientModeSettings(boolean enabled)
            {
                // Marks CROSS_WfApproveOpenNetworksEnabled as the last change and sets approval
                // together with both notification flags from getUserSettingValue(enabled). It then
                // writes the whole settings object back through setCurrentClientModeSettings and
                // mirrors the new state on the row.
                ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();
                clientModeSettings.setLastChanged(SettingsProperties.CROSS_WfApproveOpenNetworksEnabled);
                clientModeSettings.setApproveOpenNetworksEnabled(enabled);

                clientModeSettings.setShowOpenNetworkNotif(getUserSettingValue(enabled));
                clientModeSettings.setShowCaptiveNetworkNotif(getUserSettingValue(enabled));
                m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);
                m_approveAnyNetworkItem.value = enabled;
            }
        };

        return m_approveAnyNetworkItem;
    }

    private SettingsListItem moreSettingsItem()
    {
        m_moreSettingsItem = new SettingsListItem()
        {
            {
                title = getString(R.string.settingsMoreSettingsTitle);
                summary = getString(R.string.settingsMoreSettingsSummary);
                type = Type.SIMPLE;

                action = new Action(){
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;
                        // Opens AdvancedSettingsActivity; nothing on this screen changes.
                        startActivity(new Intent(MainSettingsActivity.this,AdvancedSettingsActivity.class));
                    }};
            }
        };
        return m_moreSettingsItem;
    }

    private boolean underBatteryThreshold()
    {
        // Used only to block switching into the active modes. The level and threshold come from
        // the current state and the changer.
        WeFiExtendedState state = getCurrentState();
        // A level equal to the threshold does not count as under it. Without a current state the
        // battery is not treated as under the threshold.
        return (state != null && state.getBatteryInfo().getLevel() < m_wefiSettingChanger.getBatteryThresholdForMonitor());
    }

    private SettingsListItem accountsItem()
    {
        // Stores the row in m_accountsItem, which serverStateChanged uses to decide whether to add
        // or remove it.
        m_accountsItem = new SettingsListItem()
        {
            {
                title = getString(R.string.settingsAcountsTitle);
                summary = getString(R.string.settingsAcountsSummary);
                type = Type.SIMPLE;
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;
                        // Clears the waiting-dialog flag before leaving for AccountsActivity.
                        startActivity(new Intent(MainSettingsActivity.this,AccountsActivity.class));
                    }
                };
            }
        };
        return m_accountsItem;
    }

    private SettingsListItem blacklistedNetworksItem()
    {
        // Plain link to BlacklistedNetworksActivity. It has no value to keep in sync.
        return new SettingsListItem()
        {
            {
                title = getString(R.string.settingsBlacklistedNetworksTitle);
                summary = getString(R.string.settingsBlacklistedNetworksSummary);
                type = Type.SIMPLE;
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;
                        startActivity(new Intent(MainSettingsActivity.this, BlacklistedNetworksActivity.class));
                    }
                };
            }
        };
    }

    private SettingsListItem wefiOnStartupItem()
    {
        return new SettingsListItem()
        {
            {
                title = getString(R.string.wefiOnStartTitle);
                summary = getString(R.string.wefiOnStartSummary);
                type = Type.CHECK_BOX;
                // The click flips the stored flag by negating its current stored value, without
                // reading the clicked value.
                value = m_wefiSettingChanger.getWeFiOnStartup();
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_wefiSettingChanger.setWeFiOnStartup(!m_wefiSettingChanger.getWeFiOnStartup());
                    }
                };
            }
        };
    }

    private SettingsListItem soundItem()
    {
        return new SettingsListItem()
        {
            {
                title = getString(R.string.soundTitle);
                summary = getString(R.string.soundSummary);
                type = Type.CHECK_BOX;
                // Same toggle pattern as WeFi on startup, applied to the play-sound setting.
                value = m_wefiSettingChanger.playSound();
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_wefiSettingChanger.setPlaySound(!m_wefiSettingChanger.playSound());
                    }
                };
            }
        };
    }

    private SettingsListItem distanceUnitsItem()
    {
        // The units are read once, when the row is built. After that the row's value and summary
        // are updated by the dialog listener.
        final IGuiPrefs.DistanceUnits units = GuiPrefs.getInstance().getDistanceUnits();
        final SettingsListItem distanceUnitsItem = new SettingsListItem()
        {
            {
                title = getString(R.string.distnaceUnitsTitle);
                summary = getString(units == IGuiPrefs.DistanceUnits.US ? R.string.settingDistaceUnitsUS : R.string.settingDistaceUnitsMetric);
                type = Type.SIMPLE;
                value = units;
            }
        };
        distanceUnitsItem.action = new SettingsListItem.Action()
        {
            @Override
            public void onClick(Object value)
            {
                m_changedItemShowWaitingDialog = false;
                // The units' getValue() pre-selects the dialog entry, and getDistanceUnits(which)
                // converts the chosen entry back. So distanceUnitsStr must be ordered to match
                // those numbers.
                showChoiceDialog(R.string.distnaceUnitsTitle, R.array.distanceUnitsStr, ((IGuiPrefs.DistanceUnits) value).getValue(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        IGuiPrefs.DistanceUnits units = IGuiPrefs.DistanceUnits.getDistanceUnits(which);
                        // Saved straight to GuiPrefs and shown at once through
                        // notifyDataSetChanged, with no waiting dialog.
                        GuiPrefs.getInstance().setDistanceUnits(units);
                        distanceUnitsItem.summary = getString(units == IGuiPrefs.DistanceUnits.US ? R.string.settingDistaceUnitsUS : R.string.settingDistaceUnitsMetric);
                        distanceUnitsItem.value = units;
                        m_settingsListViewAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        };
        return distanceUnitsItem;
    }

    private SettingsListItem automaticWiFiItem()
    {
        return new SettingsListItem()
        {
            {
                title = getString(R.string.automaticWifiOnTitle);
                summary = getString(R.string.automaticWifiOnSummary);
                type = Type.CHECK_BOX;
                // The checkbox is unchecked when the battery-optimization request is DISABLE. It
                // follows getWfAutomaticWiFiOnEnabled() when the request is DONT_CARE, and it is
                // checked for any other status.
                BatteryOptimizationStatus batStatus = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
                boolean newVal = true;
                if (batStatus==BatteryOptimizationStatus.DISABLE)
                {
                    newVal = false;
                }
                else if (batStatus==BatteryOptimizationStatus.DONT_CARE)
                {
                    if (m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled()==false)
                        newVal = false;
                }
                value = newVal;
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        // The clicked checkbox value becomes an explicit ENABLE or DISABLE
                        // request, so a click never writes DONT_CARE.
                        boolean autoWifiOn = ((Boolean) value).booleanValue();
                        BatteryOptimizationStatus batStatus = BatteryOptimizationStatus.DISABLE;
                        if (autoWifiOn==true)
                            batStatus = BatteryOptimizationStatus.ENABLE;
                        m_wefiSettingChanger.setLastBatteryOptRequestedByApi(batStatus);
                    }
                };
            }
        };
    }

    private SettingsListItem diagnosticModeItem()
    {
        // The enable and duration children are always added; the send-log child is added only when
        // getPrimaryActivity() returns 3. The children are built before the parent, so their
        // fields are already set when the parent row exists.
        List<SettingsListItem> extendedList = new ArrayList<>();
        extendedList.add(enableDiagnosticModeItem());
        extendedList.add(diagnosticModeDurationItem());
        if (GuiPrefs.getInstance().getPrimaryActivity()==3)
            extendedList.add(sendLogItem());
        return new SettingsListItem()
        {
            {
                title = getString(R.string.diagnosticModeTitle);
                summary = getString(R.string.diagnosticModeSummary);
                type = Type.EXTENDED;
                value = false;
                extendedItems = extendedList;

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        // As with the connectivity row, the parent only clears the waiting-dialog
                        // flag.
                        m_changedItemShowWaitingDialog = false;
                    }
                };
            }
        };
    }

    private SettingsListItem enableDiagnosticModeItem()
    {
        // Checkbox for diagnostic mode. Its value comes from the stored setting, and
        // onSettingsChange refreshes it later.
        m_enableDiagnosticModeItem = new SettingsListItem()
        {
            {
                title = getString(R.string.diagnosticModeEnableTitle);
                summary = getString(R.string.diagnosticModeEnableSummary);
                type = Type.CHECK_BOX;
                value = m_wefiSettingChanger.getDiagnosticMode();
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;
                        boolean diagnosticMode = ((Boolean) value).booleanValue();
                        // Enabling needs confirmation through a non-cancelable dialog that offers
                        // only OK. Disabling is applied at once. Either way the send-log row's
                        // enabled flag is kept in step.
                        if (diagnosticMode)
                        {
                            // If the activity is finishing, no dialog is shown and diagnostic mode
                            // stays off.
                            if (!isFinishing())
                            {
                                // confirm before enabling diagnostic mode
                                new AlertDialog.Builder(MainSettingsActivity.this)
                                        .setMessage(R.string.diagnostic_mode_change_message)
                                        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                m_wefiSettingChanger.setDiagnosticMode(true);
                                                if (m_sendLogItem != null)
                                                    m_sendLogItem.enabled = true;
                                                dialog.dismiss();
                                                LoaderDialog.showWaitingDialog(MainSettingsActivity.this);
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        }
                        else
                        {
                            m_wefiSettingChanger.setDiagnosticMode(false);
                            if (m_sendLogItem != null)
                                m_sendLogItem.enabled = false;
                            LoaderDialog.showWaitingDialog(MainSettingsActivity.this);
                        }
                    }
                };
            }
        };
        return m_enableDiagnosticModeItem;
    }

    private SettingsListItem diagnosticModeDurationItem()
    {
        // The row's value is the position of the stored minutes string in
        // settingDiagnosticDurationVal, or -1 when the string is absent.
        String durationMinutes = m_wefiSettingChanger.getDiagnosticDurationInMinutes();
        final int durationIndex = Arrays.asList(getResources().getStringArray(R.array.settingDiagnosticDurationVal)).indexOf(durationMinutes);
        m_diagnosticDurationItem = new SettingsListItem()
        {
            {
                title = getString(R.string.diagnosticDurationTitle);
                summary = getString(R.string.diagnosticDurationSummary);
                type = Type.SIMPLE;
                value = durationIndex;
            }
        };
        m_diagnosticDurationItem.action = new SettingsListItem.Action()
        {
            // One listener serves both the full and the trimmed dialog. which indexes
            // settingDiagnosticDurationVal, and because the trimmed list keeps the same leading
            // entries, positions still line up.
            private DialogInterface.OnClickListener m_diagnosticDurationChangedListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The minutes string is stored, while the row keeps the index. The waiting
                    // dialog is shown before the choice dialog closes.
                    m_wefiSettingChanger.setDiagnosticDurationInMinutes(getResources().getStringArray(R.array.settingDiagnosticDurationVal)[which]);
                    m_diagnosticDurationItem.value = which;
                    LoaderDialog.showWaitingDialog(MainSettingsActivity.this);
                    dialog.dismiss();
                    LOG.i("MainSettingsActivity.diagnosticModeDurationItem - onClick - set diagnostic mode duration to", getResources().getStringArray(R.array.settingDiagnosticDurationStr)[which]);
                }
            };

            @Override
            public void onClick(Object value)
            {
                m_changedItemShowWaitingDialog = false;
                String foreverStr = getResources().getString(R.string.settingDiagnosticDurationForever);
                CharSequence[] listItems = getResources().getStringArray(R.array.settingDiagnosticDurationStr);

                // For example, with five labels where the last one equals the forever string and
                // the forever option is not allowed, the first four labels are copied and the
                // dialog offers four choices.
                int listSize = listItems.length;
                // drop the trailing "forever" entry unless it may be shown
                if (foreverStr.equals(listItems[listSize - 1]) && !GuiPrefs.getInstance().getShowDiagnosticForeverDuration())
                {
                    CharSequence[] newListItems = new CharSequence[listSize - 1];
                    for (int i = 0; i < listSize - 1; i++)
                    {
                        newListItems[i] = listItems[i];
                    }
                    // The row's stored index pre-selects the entry in the trimmed list.
                    showChoiceDialog(R.string.diagnosticDurationTitle, newListItems, ((Integer) value).intValue(), m_diagnosticDurationChangedListener);
                }
                else
                {
                    // Used when the last label is not the forever string, or when forever
                    // durations may be shown.
                    showChoiceDialog(R.string.diagnosticDurationTitle, R.array.settingDiagnosticDurationStr, ((Integer) value).intValue(), m_diagnosticDurationChangedListener);
                }
            }
        };
        return m_diagnosticDurationItem;
    }

    private SettingsListItem sendLogItem()
    {
        // Enabled only while diagnostic mode is on when the row is built. The enable-diagnostic
        // action toggles the flag afterwards.
        m_sendLogItem = new SettingsListItem()
        {
            {
                title = getString(R.string.sendLogsTitle);
                summary = getString(R.string.sendLogsSummary);
                type = Type.SIMPLE;
                enabled = m_wefiSettingChanger.getDiagnosticMode();
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        // Asks the app's command object to send the log mail. It does not clear
                        // the waiting-dialog flag.
                        GuiSingleWefiApp.getInstance().cmds().sendLogMail();
                    }
                };
            }
        };
        return m_sendLogItem;
    }

    private SettingsListItem wifiOnStandbyItem()
    {
        return new SettingsListItem()
        {
            {
                title = getString(R.string.standbyTitle);
                summary = getString(R.string.standbySummary);
                type = Type.SIMPLE;
                // Each attempt below returns false only when launching its settings screen throws,
                // and only then is the next, broader screen tried.
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        // fall back to broader settings screens when the specific one is unavailable
                        if(!openSettings(android.provider.Settings.ACTION_WIFI_IP_SETTINGS,R.string.wifiOnStandby_IP_SETTINGS_ToastText))
                        if(!openSettings(android.provider.Settings.ACTION_WIFI_SETTINGS,R.string.wifiOnStandby_WIFI_SETTINGS_ToastText))
                        openSettings(android.provider.Settings.ACTION_WIRELESS_SETTINGS,R.string.wifiOnStandby_WIRELESS_SETTINGS_ToastText);
                    }

                    // Returns true once the intent starts without an exception and the toast has
                    // been shown. For example, if the Wi-Fi IP settings screen cannot be started,
                    // the error is reported, false is returned, and the caller tries the Wi-Fi
                    // settings screen next.
                    private boolean openSettings(String action, int msg)
                    {
                        boolean ok = true;
                        try
                        {
                            startActivity(new Intent(action));
                            Toast t = Toast.makeText(MainSettingsActivity.this, msg, Toast.LENGTH_LONG);
                            t.show();
                        }
                        catch (Exception e)
                        {
                            ErrorReportsMngr.errorReport(e);
                            ok = false;
                        }
                        return ok;
                    }
                };
            }
        };
    }

    private SettingsListItem wifiOnStartupItem() {


        final SettingsListItem wifiOnStatupItem = new SettingsListItem() {

            {
                title = getString(R.string.startupTitle);
                summary = getString(R.string.startupSummary);
                type = Type.SIMPLE;
                // The row's value is the stored TurnWiFiOnPref, which the click handler casts back
                // to that type.
                value = m_wefiSettingChanger.getTurnWiFiOnStartup();
            }
        };

        wifiOnStatupItem.action = new SettingsListItem.Action()
        {
            @Override
            public void onClick(Object value)
            {
                m_changedItemShowWaitingDialog = false;
                // value() pre-selects the dialog entry, and fromInt(which) converts the choice
                // back. So settingWifiOnStartupStr must be ordered to match those int values.
                showChoiceDialog(R.string.startupTitle, R.array.settingWifiOnStartupStr, ((TurnWiFiOnPref) value).value(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        TurnWiFiOnPref val = TurnWiFiOnPref.fromInt(which);
                        m_wefiSettingChanger.setWfTurnWiFiOnStartup(val);
                        // The row's value is updated directly; only the waiting dialog signals the
                        // change, with no adapter refresh here.
                        wifiOnStatupItem.value = val;
                        LoaderDialog.showWaitingDialog(MainSettingsActivity.this);
                        dialog.dismiss();
                        LOG.i("MainSettingsActivity.wifiOnStartupItem - onClick - set WiFi on startup to ", getResources().getStringArray(R.array.settingWifiOnStartupStr)[which]);
                    }
                });
            }
        };

        return wifiOnStatupItem;
    }

    private SettingsListItem aboutItem()
    {
        // The app's own label resource is formatted into the About summary once, when the row is
        // built.
        final String appName = getString(getApplicationInfo().labelRes);
        return new SettingsListItem()
        {
            {
                title = getString(R.string.settingsAboutTitle);
                summary = String.format(getString(R.string.settingsAboutSummary), appName);
                type = Type.SIMPLE;
                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        // Opens the About dialog through showAboutDialog after clearing the
                        // waiting-dialog flag.
                        m_changedItemShowWaitingDialog = false;
                        showAboutDialog();
                    }
                };
            }
        };
    }
}
