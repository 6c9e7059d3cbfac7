/*
 * Shows the client's current operation mode in the home screen's operation-mode segment.
 * onCreateView inflates the layout and caches its two text views, and updateFragment needs them.
 * Each update reads the last client mode requested through the app's setting changer and turns it
 * into a label. It then shows the assistance text only in the two off modes, after
 * getCurrentModeStr has filled that text.
 */
package com.bratenor.ui.main.homescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.main.R;

/**
 * A fragment that represents the content of the operation mode segment of the
 * home screen.
 */
public class HomeScreenOperationModeFragment extends HomeScreenFragment {
    private TextView m_currentOperationMode;
    private TextView m_operationModeEnjoyAutomaticConnectivityTextView;

    public HomeScreenOperationModeFragment() {
    }


    /**
     * Inflates without attaching to the container. Any failure, including a view that
     * findViewCheckNoNull rejects, is reported, and the view field is returned as it stands.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            m_fragmentView = inflater.inflate(R.layout.home_screen_operation_mode_fragment_layout, container, false);
            findComponents();
        } catch (Throwable e1) {
            ErrorReportsMngr.errorReport(e1);
        }

        return m_fragmentView;
    }

    @Override
    void initFragment(WeFiExtendedState wefiState) {
    }

    @Override
    void updateFragment(WeFiExtendedState wefiState) {
        setCurrentOperationMode(wefiState);
    }

    private void findComponents() {
        m_currentOperationMode = (TextView) findViewCheckNoNull(R.id.currentOperationModeTextView);
        m_operationModeEnjoyAutomaticConnectivityTextView = (TextView) findViewCheckNoNull(R.id.operationModeEnjoyAutomaticConnectivityTextView);
    }

    private void setCurrentOperationMode(WeFiExtendedState wefiState) {
        // The label follows the mode last requested through the API, not the incoming wefiState,
        // which this method never reads.
        ProvisionClientMode clientMode = GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getLastClientModeRequestedByApi();
        String currentModeStr = getCurrentModeStr(clientMode);
        m_currentOperationMode.setText(currentModeStr);
        // Both off modes show the assistance line whose text getCurrentModeStr has just set. Every
        // other mode hides it with GONE.
        showAssitanceTextView(clientMode.equals(ProvisionClientMode.USER_OFF_MODE) || clientMode.equals(ProvisionClientMode.BATTERY_OFF_MODE));
    }

    private String getCurrentModeStr(ProvisionClientMode clientMode) {
        String currentModeStr = getString(R.string.connectivityPreferredWiFi);
        if (clientMode.equals(ProvisionClientMode.ACTIVE_MODE_SECONDARY)) {
            currentModeStr = getString(R.string.connectivityAuto);
        }
        // The off check runs last, so it overrides the earlier label. For example,
        // BATTERY_OFF_MODE with a threshold of 20 formats 20 into the battery message and returns
        // the off label.
        boolean isOffMode = false;
        if (clientMode.equals(ProvisionClientMode.USER_OFF_MODE)) {
            m_operationModeEnjoyAutomaticConnectivityTextView.setText(getString(R.string.operationModeEnjoyAutomaticConnectivity));
            isOffMode = true;
        }
        if (clientMode.equals(ProvisionClientMode.BATTERY_OFF_MODE)) {
            int batteryThreshold = GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getBatteryThresholdForMonitor();
            String batteryText = String.format(getString(R.string.operationModeBatteryLow), batteryThreshold);
            m_operationModeEnjoyAutomaticConnectivityTextView.setText(batteryText);
            isOffMode = true;
        }

        if (isOffMode) {
            currentModeStr = getString(R.string.connectivityOff);
        }
        return currentModeStr;
    }

    private void showAssitanceTextView(boolean show) {
        m_operationModeEnjoyAutomaticConnectivityTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
