/*
 * Defines the notification state for when WiFi is searching or idle, cellular data is in any state
 * but connected, wake-up WiFi is on, and the scan availability is OPN_WRONG_CREDENTIALS.
 * setArrayKey builds the state keys that this executor answers to. The getters then supply the
 * click type, action type, icon, title, ticker, body text and the user-action flag that are used
 * when the notification is built. Only getContent reads the extended state: it takes the
 * recommended access point from the WiFi availability and uses it to name the network.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

/**
 * In this state:
 * - We are not connected both to WiFi and Cellular
 * - WakeUp is on
 * - Scanning results contains an OPN AP with wrong cred
 */
public class CellNotConnectedOPNAvailableWrongPass extends NotificationExecuter {

    @Override
    public void processBeforeShow(WeFiExtendedState wExState) {

    }
     @Override
    protected void setArrayKey() {
        // Two keys are added per non-connected cellular state, one with SEARCHING and one with
        // IDLE WiFi. If the cellular enum has N values including CONNECTED, the list ends with
        // 2*(N-1) entries.
        m_statesKey = new ArrayList<NotifManStatesKey>();
        for(WeFiCellDataState cell : WeFiCellDataState.values()){
            if (cell!=WeFiCellDataState.CONNECTED){
                m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, cell, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
                m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, cell, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
            }
        }
    }

    @Override
    public int getNotifTypeValue() {
        // The click type marks a wrong-credentials case while not connected, and the action below
        // opens saving credentials for an available account.
        return WeFiNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED.getValue();
    }

    @Override
    public int getNotifActionValue() {
        return WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_AVAILABLE.getValue();
    }

    @Override
    public String getTickerText(WeFiExtendedState wExState) {
        // The ticker and the title both use the same string resource, so they always match.
        return SingleWeFiApp.getInstance().App().getString(R.string.opnWrongCredsNotifTitle);
    }

    @Override
    public String getContent(WeFiExtendedState wExState) {
        // The body always starts with "Select to update " and ends with " credentials". The
        // display name goes between them only when the recommended AP is non-null and flagged OPN.
        // In either other case the error is logged and the two fixed parts are joined with nothing
        // between them.
        StringBuilder content = new StringBuilder("Select to update ");
        WeFiAPInfo avlAP = wExState.getWiFiAvailability().RecommendedAccessPoint();
        if (avlAP!= null) {
            if (avlAP.getIsOpn()) {
                // Global.getDisplayNameMain supplies the shown name rather than the raw SSID.
                String ssid = Global.getDisplayNameMain(avlAP);
                content.append(ssid);
            }
            else {
                LOG.e("CellConnectedOPNAvailableWrongPass:getMostAvailableAP returns AP that is not OPN, WeFiAPInfo=", avlAP);
            }
        }
        else {
            LOG.e("CellConnectedOPNAvailableWrongPass:getMostAvailableAP returns null");
        }
        content.append(" credentials");
        return content.toString();

    }

    @Override
    public String getTitleText(WeFiExtendedState wExState) {
        return SingleWeFiApp.getInstance().App().getString(R.string.opnWrongCredsNotifTitle);
    }
    @Override
    public int getIconId() {
        return ACTION_REQUIRED;
    }

    @Override
    public NotificationAction[] getNotificationActions() {
        return null;
    }

    @Override
    public boolean getIsUserActionRequired() {
        // Returning true flags this state as one that asks the user to act.
        return true;
    }

}
