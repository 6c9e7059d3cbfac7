/*
 * Shows the home screen's current connection as a status line, a network name, a status or tag
 * line with an icon, and one action button. updateFragment drives each refresh. It resets
 * visibility to defaults, classifies the state with ConnectivityUtils.getNetwork, then fills the
 * status text, the name, the status/tag views and the button in that order, so later steps can
 * re-show views the reset hid. On every refresh the button gets one of three click listeners: open
 * the tag/retag dialog, disconnect, or turn WiFi on. The tag dialog is started for result under
 * UGM_DIALOG_ACTIVITY; onActivityResult shows a waiting dialog that onUGMUpdateFinished dismisses.
 * m_isRetag passes the tag-versus-retag choice from setConnectionButton to the tag button's
 * listener.
 */
package com.bratenor.ui.main.homescreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.dialog.UgmDialogActivity;
import com.bratenor.ui.main.ConnectivityUtils;
import com.bratenor.ui.main.R;

@SuppressWarnings("ResourceAsColor")
public class HomeScreenConnectionStatusFragment extends HomeScreenFragment {

    private TextView m_statusTextView;

    private View m_networkLayout;
    private TextView m_networkNameTextView;
    private TextView m_networkStatusTextView;
    private ImageView m_tagImage;

    private Button m_connectionButton;
    /**
     * Request code that ties the tag dialog launched by the tag button's listener to the handling
     * in onActivityResult.
     */
    private static final int UGM_DIALOG_ACTIVITY = 1;

    /**
     * Rewritten by setConnectionButton on every refresh and read later, at click time, by the tag
     * button's listener to choose between the TAG and RETAG dialog types.
     */
    private boolean m_isRetag = false;

    private View m_connectionDetailsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation or view lookup failures are reported instead of thrown, and m_fragmentView is
        // returned as it stands in either case.
        try {
            m_fragmentView = inflater.inflate(R.layout.home_screen_connection_status_fragment_layout, container, false);
            findComponents();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
        return m_fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    void initFragment(WeFiExtendedState state) {
        // Only reveals the details layout; the values inside it are written by updateFragment.
        m_connectionDetailsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateFragment(WeFiExtendedState state) {
        checkFragment();
        // Reset on each refresh: the name area and status line are shown, and the tag icon and
        // button are hidden. The setters below re-show them only when their case applies, so an
        // icon or button from the previous state does not linger.
        setVisible(View.VISIBLE ,m_networkLayout,m_statusTextView);
        setVisible(View.GONE,m_tagImage, m_connectionButton);

        // This network kind decides the branch taken in each of the four setters below.
        ConnectivityUtils.Network network = ConnectivityUtils.getNetwork(state);

        // set status text view
        setStatusTextView(network, state);

        // set icons, texts and visibility - for network name and wireless technology
        setNetworkNameTextView(network, state);

        // set icons, texts and visibility - for network status/tagging information
        setNetworkStatusViews(network,state);

        // set connection/retag button if needed
        setConnectionButton(network, state);
    }


    /**
     * Closes the waiting dialog opened in onActivityResult whether or not tagging succeeded; the
     * tag line is redrawn from the new AP and server state only on success.
     */
    void onUGMUpdateFinished(WeFiExtendedState state) {
        dismissWaitingDialog();
        if (state.isUgmSuccess()) {
            setWiFiTaggingViewsAccordingToUgmStatus(state.getActiveAP(), state.getServerState());
        }
    }

    /**
     * Looks up every view once per inflation; all setters below dereference these fields without
     * null checks.
     */
    private void findComponents() {

        m_connectionDetailsLayout = findViewCheckNoNull(R.id.homeScreenConnectionDetailsLayout);

        m_networkLayout = findViewCheckNoNull(R.id.networkLayout);
        m_statusTextView = (TextView) findViewCheckNoNull(R.id.statusTextView);
        m_networkNameTextView = (TextView) findViewCheckNoNull(R.id.networkNameTextView);
        m_networkStatusTextView = (TextView) findViewCheckNoNull(R.id.networkStatusTextView);
        m_tagImage = (ImageView) findViewCheckNoNull(R.id.tagImage);
        m_connectionButton = (Button) findViewCheckNoNull(R.id.connectionButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The waiting dialog appears only when the tag dialog returns RESULT_OK. The button is
        // made clickable again for any result of that request, including a cancel, because the tag
        // listener disabled it before launching.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UGM_DIALOG_ACTIVITY) {
                showWaitingDialog();
            }
        }
        if (requestCode == UGM_DIALOG_ACTIVITY) {
            m_connectionButton.setClickable(true);
        }
    }

    /**
     * The default is the "connected to" text. NONE gives "not connected". For WIFI, checking
     * internet is tested before connecting, so when both hold the checking-internet text wins.
     */
    private void setStatusTextView(ConnectivityUtils.Network network, WeFiExtendedState state) {

        // set default
        String connectionStatus = getString(R.string.connectedTo);

        // modify status text view if needed
        if (network.equals(ConnectivityUtils.Network.NONE)) {
            connectionStatus = getString(R.string.notConnected);
        } else if (network.equals(ConnectivityUtils.Network.WIFI) && ConnectivityUtils.isCheckingInternetWifi(state)) {
            connectionStatus = getString(R.string.checkingInternetOnWifi);
        }else if (network.equals(ConnectivityUtils.Network.WIFI) && ConnectivityUtils.isConnectingWifi(state.getActiveAP(), state)) {
            connectionStatus = getString(R.string.connectingTo);
        }

        m_statusTextView.setText(connectionStatus);

        LOG.d("HomeScreenConnectionStatusFragment.setStatusTextView: connection status - ",connectionStatus);
    }


    private void setNetworkNameTextView(ConnectivityUtils.Network network, WeFiExtendedState state) {
        // Both views are made visible first because a previous NONE refresh left them INVISIBLE.
        setVisible(View.VISIBLE ,m_networkNameTextView, m_networkStatusTextView);

        switch (network) {

            case WIFI:
                String ssid = state.getActiveAP().getSSID();
                // A whitespace-only SSID such as "  " trims to empty and is shown as the
                // unknown-SSID string instead.
                if (TextUtils.isEmpty(ssid.trim())) {
                    ssid = getString(R.string.unknownSsid);
                }
                m_networkNameTextView.setText(ssid);
                break;

            case WIMAX:
                // INVISIBLE rather than GONE keeps the name's space in the layout while hiding it.
                m_networkNameTextView.setVisibility(View.INVISIBLE);
                break;

            case CELL:
                m_networkNameTextView.setText(state.getActiveCell().getCurrentNetworkOperatorName());
                break;

            case NONE:
                // Hides both the name and the status line; setNetworkStatusViews then keeps the
                // status line hidden through its default branch.
                setVisible(View.INVISIBLE, m_networkNameTextView, m_networkStatusTextView);
                break;

            default:
                break;
        }

        LOG.d("HomeScreenConnectionStatusFragment.setNetworkNameTextView: network name - ",m_networkNameTextView.getText()
                ,", visible - ",m_networkNameTextView.getVisibility());
    }


    /**
     * Writes the second line: tag information, a network type, or an internet problem. The
     * secondary color set first is the default, and the internet-problem path replaces it with the
     * warning color.
     */
    private void setNetworkStatusViews(ConnectivityUtils.Network network, WeFiExtendedState state) {
        m_networkStatusTextView.setVisibility(View.VISIBLE);

        // default color
        m_networkStatusTextView.setTextColor(getResources().getColor(R.color.weFiSecondaryColor));

        switch (network) {
            case WIFI:
                // Only WiFi with internet shows tag information: with UGM enabled it comes from
                // the AP's UGM status, otherwise it is a generic WiFi label and icon. Any other
                // WiFi state is described by setNetworkStatusTextViewInternetStatus.
                if (state.getWiFiState().equals(WeFiWiFiState.INTERNET)){
                    if (SingleWeFiApp.settingChanger().getUgmEnabled())
                        setWiFiTaggingViewsAccordingToUgmStatus(state.getActiveAP(), state.getServerState());
                    else
                        setTagValues(getResources().getString(R.string.wifiNetwork) , R.drawable.wifi_network_connected);
                }else
                    setNetworkStatusTextViewInternetStatus(network, state);
                break;

            case WIMAX: // means 4G.
                m_networkStatusTextView.setText(String.format(getString(R.string.cellularNetworkType), getString(R.string.network4G)));
                break;

            case CELL:
                // Cell details are written only when WiFi is not connected. With UGM enabled the
                // cell generation text is set without an icon; with UGM disabled it goes through
                // setTagValues with the cell icon.
                if (!state.isWiFiConnected()) {
                    if (SingleWeFiApp.settingChanger().getUgmEnabled())
                        m_networkStatusTextView.setText(String.format(getString(R.string.cellularNetworkType), state.getActiveCell().getCellType().getCellGType()));
                    else
                        setTagValues(String.format(getString(R.string.cellularNetworkType), state.getActiveCell().getCellType().getCellGType()) , R.drawable.cell_network_connected);
                }
                break;

            default:
                // NONE, and any kind without its own case, hides the status line.
                m_networkStatusTextView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Does nothing for a null AP. For UGMS_UNKNOWN_YET: server state LAST_PACKET_FAILED or NONE
     * falls back to affinity-based tags; CONVERSATION_SUCCEEDED is reported as a developer error
     * and the line is hidden; any other server state shows the retrieving-info text with no icon.
     * NOT_ALLOWED shows validated public, and ALLOWED uses the affinity.
     */
    private void setWiFiTaggingViewsAccordingToUgmStatus(WeFiAPInfo ap, WeFiServerState serverState) {

        if (ap != null) {
            LOG.d("HomeScreenConnectionStatusFragment.setWiFiTaggingViewsAccordingToUgmStatus - ugm status = ",ap.getUgmStatus() ,",serverState=",serverState);
            switch (ap.getUgmStatus()) {

                case UGMS_UNKNOWN_YET:
                    if (serverState.equals(WeFiServerState.LAST_PACKET_FAILED) || serverState.equals(WeFiServerState.CONVERSATION_SUCCEEDED) || serverState.equals(WeFiServerState.NONE)){
                        if (serverState.equals(WeFiServerState.CONVERSATION_SUCCEEDED)) {
                            ErrorReportsMngr.developerForcedError(new Exception("HomeScreenConnectionStatusFragment.setWiFiTaggingViewsAccordingToUgmStatus - ServerState=CONVERSATION_SUCCEEDED and UGMS_UNKNOWN_YET for ap=" + ap));
                            m_networkStatusTextView.setVisibility(View.INVISIBLE);
                        }
                        else
                            setWiFiTaggingViews(ap);
                    }
                    else
                        setTagValues(getResources().getString(R.string.tagStringRetrievingInfo), 0);
                    break;

                case UGMS_NOT_ALLOWED:
                    setTagValues(getResources().getString(R.string.tagStringValidatedPublic), R.drawable.ugm_public_small);
                    break;

                 case UGMS_ALLOWED:
                     setWiFiTaggingViews(ap);
                     break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the AP's affinity to a label and icon. For APA_NONE the category decides: NONE gives
     * "not tagged" with no icon, ONBOARD gives transport, and any other category gives public.
     * Affinities without a case leave the views as they were.
     */
    private void setWiFiTaggingViews(WeFiAPInfo activeAP) {
        switch (activeAP.getAffinity()) {

            case APA_HOME_OR_FRIEND:
                setTagValues(getResources().getString(R.string.tagStringResidential), R.drawable.ugm_home_small);
                break;

            case APA_WORKPLACE:
                setTagValues(getResources().getString(R.string.tagStringOffice), R.drawable.ugm_work_small);
                break;

            case APA_MOBILE_HOTSPOT:
                setTagValues(getResources().getString(R.string.tagStringMobileHotspot), R.drawable.ugm_mobile_hotspot_small);
                break;

            case APA_OTHER_LOCAL:
                setTagValues(getResources().getString(R.string.tagStringOther), R.drawable.ugm_other_small);
                break;

            case APA_NONE:
                if (activeAP.getCategory().equals(WeANDSFApCategories.NONE))
                    setTagValues(getResources().getString(R.string.tagStringNotTagged), 0);
                else if(activeAP.getCategory().equals(WeANDSFApCategories.ONBOARD))
                    setTagValues(getResources().getString(R.string.tagStringTransport), R.drawable.ugm_transport_wifi_small);
                else
                    setTagValues(getResources().getString(R.string.tagStringPublic), R.drawable.ugm_public_small);
                break;

            default:
                break;
        }
    }

    /**
     * An id of 0 clears the image and leaves the icon's visibility unchanged. The icon is never
     * hidden here, which depends on updateFragment having set it GONE first; e.g.
     * setTagValues(notTagged, 0) leaves an empty, hidden icon.
     */
    private void setTagValues(String tagString, int tagIconId){
        m_networkStatusTextView.setText(tagString);
        m_tagImage.setImageResource(tagIconId);
        if (tagIconId != 0){
            m_tagImage.setVisibility(View.VISIBLE);
        }
        LOG.d("HomeScreenConnectionStatusFragment.setTagValues - tagged as: " ,tagString);
    }

    /**
     * Checks run in order and the first match sets the text: wrong credentials, credentials
     * required, web login required, then no internet. If none matches, the line is hidden. A
     * non-WIFI network leaves the view untouched and only logs.
     */
    private void setNetworkStatusTextViewInternetStatus(ConnectivityUtils.Network network, WeFiExtendedState state) {
        if (network.equals(ConnectivityUtils.Network.WIFI)) {
            // set color
            m_networkStatusTextView.setTextColor(getResources().getColor(R.color.weFiWarningColor));

            // set text
            if (ConnectivityUtils.isWrongCredentials(state)) {
                m_networkStatusTextView.setText(getString(R.string.wrongUsernamePassword));
            } else if (ConnectivityUtils.isOpnNoCredentials(state.getActiveAP(),state)) {
                m_networkStatusTextView.setText(getString(R.string.usernamePasswordRequired));
            } else if (ConnectivityUtils.isCaptiveNoCredentials(state.getActiveAP(),state)) {
                m_networkStatusTextView.setText(getString(R.string.webLoginRequired));
            }else if (ConnectivityUtils.isNoInternet(state)){
                m_networkStatusTextView.setText(getString(R.string.noInternet));
            }else{
                m_networkStatusTextView.setVisibility(View.INVISIBLE);
            }
        }

        LOG.d("HomeScreenConnectionStatusFragment.setNetworkStatusTextViewInternetStatus: Internet status - ",m_networkStatusTextView.getText()
                ,", visible - ",m_networkStatusTextView.getVisibility());
    }


    /**
     * The defaults are a hidden button with retag text and a blue background. The tag/retag button
     * needs WiFi with an ALLOWED UGM status, internet and UGM enabled. Otherwise no internet, a
     * captive portal without credentials, or wrong credentials shows an orange reselect button
     * wired to disconnect. The turn-WiFi-on check at the end can override either choice.
     */
    private void setConnectionButton(ConnectivityUtils.Network network, WeFiExtendedState state) {

        boolean buttonVisibility = false;
        String buttonString = getResources().getString(R.string.connectionButtonRetag);
        int buttonBackground = R.drawable.wefi_blue_rectangular_button;

        // Reset to true on each call, so it stays false only on the untagged path below.
        m_isRetag = true;
        // TAG/RETAG button is visible only if wifi is connected with internet, its UGM status = ALLOWED, and UGM is enabled
        if (network.equals(ConnectivityUtils.Network.WIFI)) {

            WeFiAPInfo ap = state.getActiveAP();

            // Returns before the turn-WiFi-on check, so with a null AP the button stays GONE from
            // the reset in updateFragment.
            if (ap == null)
                return;

            if (ap.getUgmStatus().equals(WeFiUgmStatus.UGMS_ALLOWED) && state.getWiFiState().equals(WeFiWiFiState.INTERNET) && SingleWeFiApp.settingChanger().getUgmEnabled()) {

                // The id check reads the activity's current state, not the state passed in. The
                // button is shown only if that state's active AP has a nonzero WeFi AP id.
                boolean activeApNotNull = m_homeScreenActivity.getState() != null && m_homeScreenActivity.getState().getActiveAP() != null;
                if (activeApNotNull && m_homeScreenActivity.getState().getActiveAP().getWeFiApId() != 0L) {
                    buttonVisibility = true;
                    setOnTagButtonClick();
                }

                LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - cnr = ", activeApNotNull ? m_homeScreenActivity.getState().getActiveAP().getWeFiApId() : "null");

                // An AP with no affinity and no category counts as untagged, so the label becomes
                // "tag" and the dialog type becomes TAG.
                if (ap.getAffinity().equals(WeFiApAffinity.APA_NONE) && ap.getCategory().equals(WeANDSFApCategories.NONE)) {
                    // if AP is not tagged
                    buttonString = getResources().getString(R.string.connectionButtonTag);
                    m_isRetag = false;
                }
            }else if (ConnectivityUtils.isNoInternet(state) || ConnectivityUtils.isCaptiveNoCredentials(ap,state) || ConnectivityUtils.isWrongCredentials(state)){
                buttonString = getResources().getString(R.string.connectionButtonReselect);
                buttonVisibility = true;
                buttonBackground = R.drawable.wefi_orange_rectangular_button;
                setOnDisconnectButtonClick();
            }
        }

        // When the preference is set and WiFi is off, this replaces the text and the listener but
        // keeps the background chosen above. For example, with WiFi off and no reselect branch
        // taken, the button shows turn-WiFi-on on the blue background.
        boolean showTurnWifiButton = GuiPrefs.getInstance().getShowTurnWifiButton();
        if (showTurnWifiButton && !state.isWiFiOn()){
            buttonString = getResources().getString(R.string.connectionButtonTurnWiFiOn);
            buttonVisibility = true;
            setOnTurnWiFiOnButtonClick();
        }

        // Text and background are applied only to a visible button; a hidden one keeps its old
        // text and listener.
        m_connectionButton.setVisibility(buttonVisibility ? View.VISIBLE : View.GONE);
        if (buttonVisibility) {
            m_connectionButton.setText(buttonString);
            m_connectionButton.setBackgroundResource(buttonBackground);

            LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - button = ", buttonString);
        }else{
            LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - button invisible");
        }
    }

    /**
     * The button is disabled on click so the dialog cannot be launched twice; only
     * onActivityResult re-enables it. Location is requested before the dialog opens. The
     * activity's current state and a TAG or RETAG type, taken from m_isRetag at click time, go to
     * the dialog.
     */
    private void setOnTagButtonClick(){
        m_connectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_connectionButton.setClickable(false);
                GuiSingleWefiApp.getInstance().requestLocation();
                if (m_homeScreenActivity.getState() != null && m_homeScreenActivity.getState().getActiveAP() != null) {
                    Intent ugmDialogIntent = new Intent(m_homeScreenActivity, UgmDialogActivity.class);
                    ugmDialogIntent.putExtra("wefiextendedstate", m_homeScreenActivity.getState());
                    ugmDialogIntent.putExtra("ugmtype",m_isRetag ? UgmDialogType.UGM_DIALOG_RETAG.getValue() : UgmDialogType.UGM_DIALOG_TAG.getValue());
                    startActivityForResult(ugmDialogIntent, UGM_DIALOG_ACTIVITY);
                } else {
                    LOG.e("HomeScreenConnectionStatusFragment.initTagButton - onClick - state is null or active AP is null");
                }
            }
        });
    }

    /**
     * Auto mode is switched on before the active AP is disconnected; any failure is reported
     * instead of thrown.
     */
    private void setOnDisconnectButtonClick(){
        m_connectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SingleWeFiApp.getInstance().cmds().setAutoMode(true);
                    SingleWeFiApp.getInstance().cmds().disconnect();
                    LOG.d("HomeScreenConnectionStatusFragment.setOnDisconnectButtonClick - on disconnect button, disconnect active AP");
                } catch (Throwable e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        });
    }

    /**
     * Turns WiFi on, then warns with a toast when the battery optimization last requested by the
     * API was ENABLE.
     */
    private void setOnTurnWiFiOnButtonClick(){
        m_connectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GuiSingleWefiApp.getInstance().cmds().setWiFi(true);
                    if (GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.ENABLE)
                        Toast.makeText(m_homeScreenActivity,R.string.batteryOptimizerMayTurnOffWifi,Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        });
    }
}
