/*
 * Builds and keeps current an advanced settings screen made of SettingsListItem rows: a battery
 * threshold row, then either a battery optimization group or a single optimization checkbox, an
 * optional notifications group, and a reset row. Most row actions read the current
 * ClientModeSettings from m_wefiSettingChanger, change one field, mark it with setLastChanged and
 * write it back. The onSettingsChange callback that follows then patches the matching cached
 * m_…Item row and redraws the adapter, so those cached fields are the state shared between
 * building and updating. While battery optimization is off, a one-thread scheduler re-renders the
 * optimization row every 120 seconds with the remaining suspend time. It is started when rows are
 * built, in onStart and on settings changes, and shut down in onStop.
 */
package com.bratenor.ui.main.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.connectivity.ClientModeSettings;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.base.dialog.WeFiAlertDialog;
import com.bratenor.ui.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdvancedSettingsActivity extends SettingsActivity
{

    /**
     * Null until the first start call; replaced by a new one-thread executor whenever start finds
     * it null or already shut down, so at most one refresh task runs on a live executor at a time.
     */
    private ScheduledExecutorService m_batterySuspendTimeRefreshScheduler;

    /**
     * Cached references to rows made by the builder methods below; onSettingsChange writes a new
     * value, summary or enabled flag into them. A row whose GuiPrefs switch is off is never built,
     * so its field stays null.
     */
    private SettingsListItem         m_openNetworkNotificationItem;
    SettingsListItem                 m_captivePortalsNotificationItem;
    SettingsListItem                 m_provisionedNetworksNotificationItem;
    SettingsListItem                 m_manuallyConnectionsNotificationItem;
    private SettingsListItem         m_frequentlySeenNetworksNotificationItem;
    private SettingsListItem         m_connectedWiFiNotificationItem;

    /**
     * Built only when getShowSuspendBatteryOptimization is true and null otherwise, which is why
     * the CLIENT_MODE case checks it before use.
     */
    SettingsListItem                 m_batteryLifeOptimizationItem;
    /**
     * Set in both layouts, either as a top-level row or as the first child of the battery group,
     * so the optimization cases of onSettingsChange can always reach it.
     */
    private SettingsListItem         m_optimizeBatteryItem;
    /**
     * Its value holds a position in suspend_period_minutes_val, not a number of minutes; the
     * lookup gives -1 when the stored minutes match no entry.
     */
    private SettingsListItem         m_suspendOptimizationItem;

    private SettingsListItem         m_networkScanningIntervalItem;

    SettingsListItem                 m_notificationsItem;
    SettingsListItem                 m_resetToDefaultItem;
    /**
     * Its value holds the raw threshold from the settings; a negative threshold means no
     * percentage is shown in the summary.
     */
    private SettingsListItem         m_batteryLevelThresholdItem;

    /** default value which will be replaced by the appropriate application name */
    private String appName                            = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // The application label is resolved before anything else so appName is ready before
            // any row formats its summary with it; a failure here or while building the list is
            // sent to ErrorReportsMngr instead of being thrown.
            appName = getString(getApplicationInfo().labelRes);
            super.onCreate(savedInstanceState);

            // Rebuilds the adapter from the settings as they are now, which also re-runs every
            // builder method and refreshes the cached row fields.
            initSettingsList();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        try
        {
            // The countdown text only appears while optimization is off, so the scheduler is
            // resumed only in that state; if a live scheduler already exists the start call does
            // nothing.
            if (!isBatteryOptimizationEnabled())
            {
                startRefreshBatterySuspendScheduler();
            }
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    protected void onStop()
    {
        try
        {
            // The countdown timer is stopped whenever the screen stops. It is started again in
            // onStart, or when a settings change or a rebuilt item finds battery optimization off.
            stopRefreshBatterySuspendScheduler();

            WeFiActivity.addWeFiStoppedActivity(this);
            super.onStop();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void onSettingsChange(final WeFiExtendedState wefiState, final SettingsProperties property, final WeFiSettingsData data)
    {
        try
        {
            LOG.d("AdvancedSettingsActivity::onSettingsChange - property=", property);

            // The superclass handles the event first; this method then only patches cached rows,
            // and the single notifyDataSetChanged after the switch redraws whichever row changed.
            super.onSettingsChange(wefiState, property, data);

            switch (property)
            {
            // Each notification checkbox shows as checked only when its own setting is on and
            // isNotificationEnabled is true, so when the general preference is off, rows refreshed
            // here appear unchecked even if their own stored setting is on.
            case SHOW_OPEN_NETWORK_NOTIF:
                m_openNetworkNotificationItem.value = (getSettingEnabled(m_wefiSettingChanger.getWfShowOpenNetworkNotif()) && isNotificationEnabled()) ? true : false;
                break;
            case SHOW_CAPTIVE_NETWORK_NOTIF:
                m_captivePortalsNotificationItem.value = (getSettingEnabled(m_wefiSettingChanger.getWfShowCaptiveNetworkNotif()) && isNotificationEnabled()) ? true : false;
                break;
            case SHOW_OPN_NETWORK_NOTIF:
                m_provisionedNetworksNotificationItem.value = (getSettingEnabled(m_wefiSettingChanger.getWfShowOpnNetworkNotif()) && isNotificationEnabled()) ? true : false;
                break;
            case SHOW_MANUALLY_CONNECTION_NOTIF:
                // Unlike the other notification rows, the manual connection and frequently seen
                // values are plain booleans used directly, without passing through
                // getSettingEnabled.
                m_manuallyConnectionsNotificationItem.value = (m_wefiSettingChanger.getShowManuallyConnectionNotif() && isNotificationEnabled()) ? true : false;
                break;
            case CROSS_WfSPOCSettingEnabled:
                m_frequentlySeenNetworksNotificationItem.value = (m_wefiSettingChanger.getWfSPOCSettingEnabled() && isNotificationEnabled()) ? true : false;
                break;
            case SHOW_CONNECTED_WIFI_NOTIF:
                m_connectedWiFiNotificationItem.value = (getSettingEnabled(m_wefiSettingChanger.getWfShowConnectedWiFiNotif()) && isNotificationEnabled()) ? true : false;
                break;

            // Both properties can change the outcome of isBatteryOptimizationEnabled, so both
            // recompute the checkbox, start the countdown when optimization is off or stop it when
            // on, and then redraw the summary.
            case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
            case CROSS_WfAutomaticWiFiOnEnabled:
                m_optimizeBatteryItem.value = isBatteryOptimizationEnabled();
                if ((Boolean) m_optimizeBatteryItem.value)
                {
                    stopRefreshBatterySuspendScheduler();
                }
                else
                {
                    startRefreshBatterySuspendScheduler();
                }
                refreshBatteryOptimizationItem();
                break;
            case CROSS_WfSwitchWiFiSuspendMinutes:
                // The stored minutes are mapped back to a row index by string lookup in
                // suspend_period_minutes_val; if that array held "15", "30", "60" and 30 were
                // stored, the index would be 1, while an unlisted value gives -1.
                final int suspendMinutes = m_wefiSettingChanger.getWfSwitchWiFiSuspendMinutes();

                List<String> suspendMinutesStringArray = Arrays.asList(getResources().getStringArray(R.array.suspend_period_minutes_val));
                m_suspendOptimizationItem.value = suspendMinutesStringArray.indexOf(String.valueOf(suspendMinutes));

                // The suspend length is part of the timer text, so a new length needs the summary
                // recomputed even though the checkbox itself is unchanged.
                refreshBatteryOptimizationItem();
                break;

            case CLIENT_MODE:
                // In USER_OFF_MODE the battery group, notifications group and reset row are
                // disabled, and any group row whose value is true is passed to the adapter's
                // extendedItemClicked as if clicked.
                final boolean clientModeOff = getClientMode().equals(ProvisionClientMode.USER_OFF_MODE);
                if (m_batteryLifeOptimizationItem != null)
                {
                    m_batteryLifeOptimizationItem.enabled = !clientModeOff;
                }
                m_notificationsItem.enabled = !clientModeOff;
                m_resetToDefaultItem.enabled = !clientModeOff;

                if (m_batteryLifeOptimizationItem != null && (Boolean) m_batteryLifeOptimizationItem.value)
                {
                    m_settingsListViewAdapter.extendedItemClicked(m_batteryLifeOptimizationItem);
                }
                if ((Boolean) m_notificationsItem.value)
                {
                    m_settingsListViewAdapter.extendedItemClicked(m_notificationsItem);
                }

                break;
            case BATTERY_THRESHOLD_FOR_MONITOR:
                final int batteryThreshold = m_wefiSettingChanger.getBatteryThresholdForMonitor();
                // A threshold of 20 fills the second placeholder with "20%"; a negative threshold
                // fills it with an empty string, and the text is then cut before its first '(' so
                // no empty bracketed part remains.
                String summaryStr = String.format(getString(R.string.settingsBatteryLevelThresholdSummary), appName, (batteryThreshold < 0) ? "" : (String.valueOf(batteryThreshold) + "%"));
                if (batteryThreshold < 0 && summaryStr.indexOf('(') != -1)
                {
                    summaryStr = summaryStr.substring(0, summaryStr.indexOf('('));
                }

                m_batteryLevelThresholdItem.value = batteryThreshold;
                m_batteryLevelThresholdItem.summary = summaryStr;

                break;
            case SCAN_INTERVAL_IN_SECONDS:
                m_networkScanningIntervalItem.value = m_wefiSettingChanger.getScanIntervalInSeconds();
                m_networkScanningIntervalItem.summary = String.format(getString(R.string.settingsNetworkScanningIntervalSummary), m_wefiSettingChanger.getScanIntervalInSeconds());
                break;
            default:
                break;
            }

            m_settingsListViewAdapter.notifyDataSetChanged();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }

    }

    @Override
    protected void initSettingsList()
    {
        // A new adapter replaces any earlier one, so after a rebuild the cached m_…Item fields
        // point at rows of the newest list only.
        m_settingsListViewAdapter = new SettingsListAdapter(this, 0, prepareAndGetAdvancedSettings());
        m_settingsListView.setAdapter(m_settingsListViewAdapter);
    }

    private List<SettingsListItem> prepareAndGetAdvancedSettings()
    {
        // Rows are added in display order: threshold, battery optimization, optional notifications
        // group, then reset.
        List<SettingsListItem> settingsItems = new ArrayList<SettingsListItem>();

        settingsItems.add(batteryLevelThreshold());

        // One preference chooses between the expandable battery group holding the checkbox and
        // suspend rows, and the bare checkbox as a top-level row.
        if (GuiPrefs.getInstance().getShowSuspendBatteryOptimization())
        {
            settingsItems.add(batteryLifeOptimizationItem());
        }
        else
        {
            settingsItems.add(optimizeBatteryItem());
        }

        // notifications
        if (GuiPrefs.getInstance().getShowNotificationsSettings())
        {
            settingsItems.add(notificationsItem());
        }

        // reset-to-default
        settingsItems.add(resetToDefaultItem());

        return settingsItems;

    }

    private SettingsListItem batteryLevelThreshold()
    {
        // Each row is an anonymous SettingsListItem whose instance initializer fills its fields,
        // so the current settings are read once, when the row is built.
        m_batteryLevelThresholdItem = new SettingsListItem()
        {
            {
                final int batteryThreshold = m_wefiSettingChanger.getBatteryThresholdForMonitor();
                String summaryStr = String.format(getString(R.string.settingsBatteryLevelThresholdSummary), appName, (batteryThreshold < 0) ? "" : (String.valueOf(batteryThreshold) + "%"));
                // Same trimming as the BATTERY_THRESHOLD_FOR_MONITOR case: with a negative
                // threshold, a formatted text of the form "X (…)" is cut to "X ", and text with no
                // '(' is kept whole.
                if (batteryThreshold < 0 && summaryStr.indexOf('(') != -1)
                {
                    summaryStr = summaryStr.substring(0, summaryStr.indexOf('('));
                }

                title = getString(R.string.settingsBatteryLevelThresholdTitle);
                summary = summaryStr;

                type = Type.SIMPLE;
                value = m_wefiSettingChanger.getBatteryThresholdForMonitor();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;

                        // The row value is parsed through toString so the Integer stored at build
                        // time works; batteryThresholds labels and batteryThresholdsValues are
                        // paired by index, so the chosen position selects the value to store.
                        final int[] batteryThresholdValues = getResources().getIntArray(R.array.batteryThresholdsValues);
                        final int chosenIndex = intArrayIndexOf(batteryThresholdValues, Integer.parseInt(value.toString()));

                        showChoiceDialog(R.string.settingsBatteryLevelThresholdTitle,
                                R.array.batteryThresholds,
                                chosenIndex, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Read, change one field, tag it with setLastChanged and
                                        // write back; the tag is what the later onSettingsChange
                                        // receives as its property, which updates the row's value
                                        // and summary.
                                        final ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();

                                        clientModeSettings.setBatteryThresholdForMonitor(batteryThresholdValues[which]);
                                        clientModeSettings.setLastChanged(SettingsProperties.BATTERY_THRESHOLD_FOR_MONITOR);

                                        m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);
                                        LoaderDialog.showWaitingDialog(AdvancedSettingsActivity.this);

                                        dialog.dismiss();
                                    }
                                });
                    }
                };
            }
        };

        return m_batteryLevelThresholdItem;
    }

    private SettingsListItem networkScanningInterval()
    {
        m_networkScanningIntervalItem = new SettingsListItem()
        {
            {
                title = getString(R.string.settingsNetworkScanningIntervalTitle);
                summary = String.format(getString(R.string.settingsNetworkScanningIntervalSummary), m_wefiSettingChanger.getScanIntervalInSeconds());
                type = Type.SIMPLE;
                value = m_wefiSettingChanger.getScanIntervalInSeconds();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;

                        final int[] scanningIntervalValues = getResources().getIntArray(R.array.networkScanningIntervalsValues);
                        final int chosenIndex = intArrayIndexOf(scanningIntervalValues, Integer.parseInt(value.toString()));

                        showChoiceDialog(R.string.settingsNetworkScanningIntervalTitle,
                                R.array.networkScanningIntervals,
                                chosenIndex, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        m_wefiSettingChanger.setScanIntervalInSeconds(scanningIntervalValues[which]);
                                        dialog.dismiss();
                                    }
                                });
                    }
                };
            }
        };

        return m_networkScanningIntervalItem;
    }

    private SettingsListItem batteryLifeOptimizationItem()
    {
        // Children are built before the parent; building the checkbox here also starts the
        // countdown scheduler when optimization is off.
        List<SettingsListItem> extendedList = new ArrayList<SettingsListItem>();
        extendedList.add(optimizeBatteryItem());
        extendedList.add(suspendBatteryOptimizationItem());

        m_batteryLifeOptimizationItem = new SettingsListItem()
        {
            {
                title = getString(R.string.batteryLifeOptimizationTitle);
                summary = getString(R.string.batteryLifeOptimizationSummary);
                type = Type.EXTENDED;
                // Expandable rows start with value false; CLIENT_MODE hands the group to
                // extendedItemClicked only while its value is true.
                value = false;
                extendedItems = extendedList;

                // Enabled is computed once at build time; later client mode changes are applied by
                // the CLIENT_MODE case of onSettingsChange.
                enabled = !getClientMode().equals(ProvisionClientMode.USER_OFF_MODE);

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;
                    }
                };
            }
        };

        return m_batteryLifeOptimizationItem;
    }

    private SettingsListItem optimizeBatteryItem()
    {
        // The remaining time is computed before the row exists; it is null when there is no state
        // or the suspend period has already ended.
        final String suspend = getOptimizeBatterySuspendTime(getCurrentState());
        final boolean automaticWifiOn = isBatteryOptimizationEnabled();

        // Building this row has a side effect: the countdown scheduler starts when optimization is
        // off, so the timer in the summary keeps updating.
        if (!automaticWifiOn)
        {
            startRefreshBatterySuspendScheduler();
        }

        m_optimizeBatteryItem = new SettingsListItem()
        {
            {
                title = getString(R.string.optimizeBatteryTitle);
                // The timer suffix is added only when optimization is off and time remains, giving
                // for example the summary text, the timer prefix, then "1h16m".
                summary = (suspend != null && !automaticWifiOn) ? getString(R.string.optimizeBatterySummary) + getString(R.string.suspendBatteryOptimizationTimerPrefix) + suspend : getString(R.string.optimizeBatterySummary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.CHECK_BOX;
                value = automaticWifiOn;

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        // The value passed in is the new checkbox state; checked maps to ENABLE
                        // and unchecked to DISABLE.
                        final boolean autoWifiOn = (Boolean) value;
                        final BatteryOptimizationStatus batStatus = autoWifiOn ?
                                                                    BatteryOptimizationStatus.ENABLE :
                                                                    BatteryOptimizationStatus.DISABLE;

                        // The remaining time is read before the new status is written back, and
                        // the summary is rebuilt from it and the new state.
                        final String suspend = getOptimizeBatterySuspendTime(getCurrentState());

                        final ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();
                        clientModeSettings.setBatteryOptimizationStatus(batStatus);
                        // Tagging the change with LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API routes
                        // the callback into the shared battery case, which starts or stops the
                        // scheduler and refreshes the summary.
                        clientModeSettings.setLastChanged(SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API);

                        m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);

                        m_optimizeBatteryItem.summary = (suspend != null && !autoWifiOn) ? getString(R.string.optimizeBatterySummary) + getString(R.string.suspendBatteryOptimizationTimerPrefix) + suspend : getString(R.string.optimizeBatterySummary);

                    }
                };
            }
        };

        return m_optimizeBatteryItem;
    }

    private boolean isBatteryOptimizationEnabled()
    {
        // Optimization counts as off when the API last requested DISABLE, or when it requested
        // DONT_CARE and automatic WiFi on is off; ENABLE, any other status, or DONT_CARE with
        // automatic WiFi on counts as on.
        boolean newVal = true;

        BatteryOptimizationStatus batStatus = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
        if (batStatus == BatteryOptimizationStatus.DISABLE)
        {
            newVal = false;
        }
        else if (batStatus == BatteryOptimizationStatus.DONT_CARE && !m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled())
        {
            newVal = false;
        }
        return newVal;
    }

    private SettingsListItem suspendBatteryOptimizationItem()
    {
        final int suspendMinutes = m_wefiSettingChanger.getWfSwitchWiFiSuspendMinutes();
        // Converts the stored minutes to the row index the choice dialog expects, by looking up
        // its string form in suspend_period_minutes_val.
        final int suspendIndex = Arrays.asList(getResources().getStringArray(R.array.suspend_period_minutes_val)).indexOf(String.valueOf(suspendMinutes));
        m_suspendOptimizationItem = new SettingsListItem()
        {
            {

                title = getString(R.string.suspendBatteryOptimizationTitle);
                summary = getString(R.string.suspendBatteryOptimizationSummary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.SIMPLE;
                value = suspendIndex;
            }
        };

        m_suspendOptimizationItem.action = new Action()
        {
            @Override
            public void onClick(Object value)
            {
                try
                {
                    m_changedItemShowWaitingDialog = false;

                    String[] suspendPriodArray = getResources().getStringArray(R.array.suspend_period_str);

                    // drop the last ("forever") entry when it should not be offered
                    if (!GuiPrefs.getInstance().getShowDiagnosticForeverDuration())
                    {
                        // Copies all but the last label, so with five labels the dialog offers
                        // four; because positions are unchanged, label i still maps to
                        // suspend_period_minutes_val[i].
                        String[] tempArray = suspendPriodArray;
                        suspendPriodArray = new String[suspendPriodArray.length - 1];
                        for (int i = 0; i < suspendPriodArray.length; i++)
                        {
                            suspendPriodArray[i] = tempArray[i];
                        }
                    }

                    // The row's stored index is passed as the checked position of the dialog.
                    showChoiceDialog(R.string.suspendBatteryOptimizationTitle, suspendPriodArray, (Integer) value, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            final ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();

                            // The minutes are parsed from the value array at the same position as
                            // the chosen label, relying on suspend_period_str and
                            // suspend_period_minutes_val being in the same order.
                            clientModeSettings.setBatteryOptimizationSuspendMinutes(Integer.valueOf(getResources().getStringArray(R.array.suspend_period_minutes_val)[which]));
                            clientModeSettings.setLastChanged(SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes);

                            m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);

                            // The row index is updated at once, so reopening the dialog checks the
                            // new choice even before the settings callback arrives.
                            m_suspendOptimizationItem.value = which;

                            LoaderDialog.showWaitingDialog(AdvancedSettingsActivity.this);

                            dialog.dismiss();

                            LOG.i("AdvancedSettingsActivity.suspendBatteryOptimizationItem - onClick - set suspend period of Automatic WiFi to ", getResources().getStringArray(R.array.suspend_period_minutes_val)[which], " minutes.");
                        }
                    });
                }
                catch (Throwable th)
                {
                    ErrorReportsMngr.errorReport(th);
                }
            }
        };

        return m_suspendOptimizationItem;
    }

    private SettingsListItem aboutBatteryOptimizationItem()
    {
        final SettingsListItem aboutOptimizationItem = new SettingsListItem()
        {
            {
                title = BaseUtil.buildStr(getString(R.string.aboutMenuStr), " ", getString(R.string.suspendBatteryOptimizationTitle));
                type = Type.SIMPLE;
            }
        };

        aboutOptimizationItem.action = new Action()
        {
            @Override
            public void onClick(Object value)
            {
                m_changedItemShowWaitingDialog = false;

                new AlertDialog.Builder(AdvancedSettingsActivity.this)
                        .setTitle(aboutOptimizationItem.title)
                        .setMessage(R.string.aboutSuspendBatteryOptimizationTitle)
                        .setPositiveButton(R.string.dialogOK, (DialogInterface.OnClickListener) null)
                        .show();
            }
        };

        return aboutOptimizationItem;
    }

    private SettingsListItem notificationsItem()
    {
        // Children appear in the order added; the general notification preference, provisioned
        // networks and frequently seen networks rows are each included only when their GuiPrefs
        // switch is on.
        List<SettingsListItem> extendedList = new ArrayList<SettingsListItem>();

        if (GuiPrefs.getInstance().getShowNotificationPref())
        {
            extendedList.add(showNotificationsItem());
        }

        extendedList.add(openNetworkNotificationItem());
        extendedList.add(captivePortalsNotificationItem());

        if (GuiPrefs.getInstance().getShowProvisionedNetworksNotificationSettings())
        {
            extendedList.add(provisionedNetworksNotificationItem());
        }

        extendedList.add(manuallyConnectionsNotificationItem());

        if (GuiPrefs.getInstance().getShowFrequentlySeenNetworksNotificationSettings())
        {
            extendedList.add(frequentlySeenNetworksNotificationItem());
        }

        extendedList.add(connectedWiFiNotificationItem());

        m_notificationsItem = new SettingsListItem()
        {
            {
                title = getString(R.string.notificationsSettingsTitle);
                summary = getString(R.string.notificationsSettingsSummary);

                type = Type.EXTENDED;
                value = false;
                extendedItems = extendedList;

                enabled = !getClientMode().equals(ProvisionClientMode.USER_OFF_MODE);

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;
                    }
                };
            }
        };

        return m_notificationsItem;
    }

    private SettingsListItem showNotificationsItem()
    {
        return new SettingsListItem()
        {
            {
                title = getString(R.string.notifPrefTitle);
                summary = getString(R.string.notifPrefSummary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.SIMPLE;
                // The value is the stored preference string; the dialog preselects the position
                // parsed from it, and a choice is saved back as its position in string form, so
                // choosing the third entry stores "2", the value isNotificationEnabled treats as
                // off.
                value = m_wefiSettingChanger.getCurInetNotif();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;
                        showChoiceDialog(R.string.notifPrefTitle, R.array.settingNotifStr, Integer.parseInt(m_wefiSettingChanger.getCurInetNotif()), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                m_wefiSettingChanger.setCurInetNotif(String.valueOf(which));
                                LoaderDialog.showWaitingDialog(AdvancedSettingsActivity.this);
                                dialog.dismiss();
                            }
                        });
                    }
                };
            }
        };
    }

    private SettingsListItem openNetworkNotificationItem()
    {
        m_openNetworkNotificationItem = new SettingsListItem()
        {
            {
                title = getString(R.string.open_networks_notification_title);
                summary = getString(R.string.open_networks_notification_summary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.CHECK_BOX;
                value = (getSettingEnabled(m_wefiSettingChanger.getWfShowOpenNetworkNotif()) && isNotificationEnabled());
                // Enabled follows the general notification preference only at build time;
                // onSettingsChange refreshes the checked value but not this flag.
                enabled = isNotificationEnabled();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        final ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();

                        // The checkbox boolean is converted with getUserSettingValue before
                        // storing, the counterpart of getSettingEnabled used when reading it back.
                        clientModeSettings.setShowOpenNetworkNotif(getUserSettingValue((boolean) value));
                        clientModeSettings.setLastChanged(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF);

                        m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);
                    }
                };
            }
        };

        return m_openNetworkNotificationItem;
    }

    private SettingsListItem captivePortalsNotificationItem()
    {
        m_captivePortalsNotificationItem = new SettingsListItem()
        {
            {
                title = getString(R.string.captive_portals_notification_title);
                summary = getString(R.string.captive_portals_notification_summary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.CHECK_BOX;
                value = (getSettingEnabled(m_wefiSettingChanger.getWfShowCaptiveNetworkNotif()) && isNotificationEnabled());
                enabled = isNotificationEnabled();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        final ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();

                        clientModeSettings.setShowCaptiveNetworkNotif(getUserSettingValue((boolean) value));
                        clientModeSettings.setLastChanged(SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF);

                        m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);
                    }
                };
            }
        };

        return m_captivePortalsNotificationItem;
    }

    private SettingsListItem provisionedNetworksNotificationItem()
    {
        m_provisionedNetworksNotificationItem = new SettingsListItem()
        {
            {
                title = getString(R.string.provisioned_networks_notification_title);
                summary = getString(R.string.provisioned_networks_notification_summary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.CHECK_BOX;
                value = (getSettingEnabled(m_wefiSettingChanger.getWfShowOpnNetworkNotif()) && isNotificationEnabled());
                enabled = isNotificationEnabled();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        final ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();

                        clientModeSettings.setShowOpnNetworkNotif(getUserSettingValue((boolean) value));
                        clientModeSettings.setLastChanged(SettingsProperties.SHOW_OPN_NETWORK_NOTIF);

                        m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);
                    }
                };
            }
        };

        return m_provisionedNetworksNotificationItem;
    }

    private SettingsListItem manuallyConnectionsNotificationItem()
    {
        m_manuallyConnectionsNotificationItem = new SettingsListItem()
        {
            {
                title = getString(R.string.manually_connections_notification_title);
                summary = getString(R.string.manually_connections_notification_summary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.CHECK_BOX;
                value = (m_wefiSettingChanger.getShowManuallyConnectionNotif() && isNotificationEnabled());
                enabled = isNotificationEnabled();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        final ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();

                        // This setting is stored as the plain checkbox boolean, with no
                        // getUserSettingValue conversion.
                        clientModeSettings.setShowManuallyConnectionNotif((boolean) value);
                        clientModeSettings.setLastChanged(SettingsProperties.SHOW_MANUALLY_CONNECTION_NOTIF);

                        m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);
                    }
                };
            }
        };

        return m_manuallyConnectionsNotificationItem;
    }

    private SettingsListItem frequentlySeenNetworksNotificationItem()
    {
        m_frequentlySeenNetworksNotificationItem = new SettingsListItem()
        {
            {
                title = getString(R.string.suggest_spots_settings_title);
                summary = getString(R.string.suggest_spots_settings_summary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.CHECK_BOX;
                value = (m_wefiSettingChanger.getWfSPOCSettingEnabled() && isNotificationEnabled());
                enabled = isNotificationEnabled();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        // Written straight through the setter, with no ClientModeSettings round
                        // trip and no setLastChanged tag.
                        m_wefiSettingChanger.setWfSPOCSettingEnabled((boolean) value);
                    }
                };
            }
        };

        return m_frequentlySeenNetworksNotificationItem;
    }

    private SettingsListItem connectedWiFiNotificationItem()
    {
        m_connectedWiFiNotificationItem = new SettingsListItem()
        {
            {
                title = getString(R.string.connected_wifi_notification_title);
                summary = getString(R.string.connected_wifi_notification_summary);
                indent = getResources().getDimensionPixelOffset(R.dimen.settingsExtendedLeftIndent);
                type = Type.CHECK_BOX;
                value = (getSettingEnabled(m_wefiSettingChanger.getWfShowConnectedWiFiNotif()) && isNotificationEnabled());
                enabled = isNotificationEnabled();

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        final ClientModeSettings clientModeSettings = m_wefiSettingChanger.getCurrentClientModeSettings();

                        clientModeSettings.setShowConnectedWiFiNotif(getUserSettingValue((boolean) value));
                        clientModeSettings.setLastChanged(SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF);

                        m_wefiSettingChanger.setCurrentClientModeSettings(clientModeSettings);
                    }
                };
            }
        };

        return m_connectedWiFiNotificationItem;
    }

    private SettingsListItem resetToDefaultItem()
    {
        m_resetToDefaultItem = new SettingsListItem()
        {
            {
                title = getString(R.string.settingsResetDefaultTitle);
                // appName fills the summary placeholder; the confirmation dialog reuses the same
                // formatted text as its message.
                summary = String.format(getString(R.string.settingsResetDefaultSummary), appName);
                type = Type.SIMPLE;

                enabled = !getClientMode().equals(ProvisionClientMode.USER_OFF_MODE);

                action = new Action()
                {
                    @Override
                    public void onClick(Object value)
                    {
                        m_changedItemShowWaitingDialog = false;

                        // A confirmation step guards the reset: cancel only dismisses, while OK
                        // calls resetClientModeSettings on the application singleton before
                        // dismissing.
                        WeFiAlertDialog resetDialog = new WeFiAlertDialog(AdvancedSettingsActivity.this);
                        resetDialog.setMessage(String.format(getString(R.string.settingsResetDefaultSummary), appName));

                        resetDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.dialogCancel), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });

                        resetDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.dialogOK), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                GuiSingleWefiApp.getInstance().resetClientModeSettings();
                                dialog.dismiss();
                            }
                        });

                        resetDialog.show();
                    }
                };
            }
        };

        return m_resetToDefaultItem;
    }

    private boolean isNotificationEnabled()
    {
        // Only the exact string "2" means notifications are off; every other stored value,
        // including one that is not a number, counts as on.
        return !m_wefiSettingChanger.getCurInetNotif().equals("2");
    }

    private void refreshBatteryOptimizationItem()
    {
        try
        {
            {
                // Applies the same rule as isBatteryOptimizationEnabled inline: off for DISABLE,
                // or for DONT_CARE with automatic WiFi on disabled.
                boolean newVal = true;

                BatteryOptimizationStatus batStatus = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
                if (batStatus == BatteryOptimizationStatus.DISABLE)
                {
                    newVal = false;
                }
                else if (batStatus == BatteryOptimizationStatus.DONT_CARE && !m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled())
                {
                    newVal = false;
                }
                if (!newVal)
                {
                    final String suspend = getOptimizeBatterySuspendTime(getCurrentState());
                    LOG.d("AdvancedSettingsActivity.refreshBatteryOptimizationItem - suspend=", suspend);
                    // With optimization off the summary gets the timer prefix plus the remaining
                    // time; once the suspend period has ended the time is null and the plain
                    // summary is used.
                    m_optimizeBatteryItem.summary = getString(R.string.optimizeBatterySummary) + ((suspend == null) ? "" : (getString(R.string.suspendBatteryOptimizationTimerPrefix) + suspend));
                }
                else
                {
                    m_optimizeBatteryItem.summary = getString(R.string.optimizeBatterySummary);
                }
            }

            // Redraws the list, so this method also serves as the scheduler's refresh step on the
            // UI thread.
            m_settingsListViewAdapter.notifyDataSetChanged();
        }
        catch (final Exception e)
        {
            // Only Exception is caught here, so a failure during a scheduled refresh is reported
            // rather than propagated.
            ErrorReportsMngr.errorReport(e);
        }
    }

    private String getOptimizeBatterySuspendTime(final WeFiExtendedState state)
    {
        final String result;
        // Without a state there is no last suspend time, so null is returned and callers show the
        // summary without a timer.
        if (state == null)
        {
            result = null;
        }
        else
        {
            final int suspendInMinutes = m_wefiSettingChanger.getWfSwitchWiFiSuspendMinutes();
            // The due time is the last suspend time plus the suspend length; the code adds minutes
            // converted to milliseconds, so getLastSuspendTime is used as a millisecond time on
            // the same clock as WeFiTimeType.localTimeInMillis.
            final long dueTimeMillis = (suspendInMinutes * 60 * 1000) + state.getLastSuspendTime();
            final long timeLeftMillis = dueTimeMillis - WeFiTimeType.localTimeInMillis();
            LOG.d("AdvancedSettingsActivity.getOptimizeBatterySuspendTime - timeLeftMillis = ", timeLeftMillis);
            // Zero or negative time left means the suspend period is over, so null tells callers
            // to omit the timer.
            if (timeLeftMillis <= 0)
            {
                result = null;
            }
            else
            {
                final StringBuilder timerStr = new StringBuilder();
                // Whole minutes plus one: 4,530,000 ms left gives 75 + 1 = 76 minutes, shown as
                // "1h16m"; 7,170,000 ms gives 119 + 1 = 120, shown as "2h" because a zero minutes
                // part is skipped.
                final long timerInMinutes = (timeLeftMillis / (60 * 1000)) + 1;

                final long timerHours = timerInMinutes / 60;
                if (timerHours > 0)
                {
                    timerStr.append(timerHours).append("h");
                }

                final long timerMinutes = timerInMinutes - (60 * timerHours);
                if (timerMinutes > 0)
                {
                    timerStr.append(timerMinutes).append("m");
                }

                result = timerStr.toString();
            }
        }
        return result;
    }

    private void startRefreshBatterySuspendScheduler()
    {
        // Only creates and schedules when no live executor exists, so repeated calls from onStart,
        // settings changes and row building never stack a second refresh task.
        if ((m_batterySuspendTimeRefreshScheduler == null) || m_batterySuspendTimeRefreshScheduler.isShutdown())
        {
            m_batterySuspendTimeRefreshScheduler = Executors.newScheduledThreadPool(1);
            // The first run is immediate and later runs follow every 120 seconds; each run posts
            // the refresh through runOnUiThread because the adapter and its rows must be changed
            // on the UI thread.
            m_batterySuspendTimeRefreshScheduler.scheduleAtFixedRate(
                    new Runnable()
                    {
                        public void run()
                        {
                            runOnUiThread(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            refreshBatteryOptimizationItem();
                                            LOG.d("AdvancedSettingsActivity.startRefreshBatterySuspendScheduler - run refreshBatteryOptimizationItem()");
                                        }
                                    });
                        }
                    }, 0, 120, TimeUnit.SECONDS);
        }
    }

    private void stopRefreshBatterySuspendScheduler()
    {
        if ((m_batterySuspendTimeRefreshScheduler != null) && !m_batterySuspendTimeRefreshScheduler.isShutdown())
        {
            // shutdown stops future runs; a refresh already posted to the UI thread may still
            // execute, and a later start sees isShutdown and creates a new executor.
            m_batterySuspendTimeRefreshScheduler.shutdown();
        }
    }
}
