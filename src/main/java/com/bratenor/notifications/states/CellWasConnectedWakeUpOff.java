/*
 * Defines the notification shown when wake-up WiFi is off while cellular data is connected and
 * WiFi is in any state except the three internet-related ones. setArrayKey expands every matching
 * combination into state keys. getIsWakeUpOff marks the state as wake-up-off. The title and body
 * come from the wake-up-disabled string resources, and the ticker is null.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

/**
 * WakeUp-Off-While-Cellular-On state notification
 * In this state:
 * - WiFi is disabled OR not connected to AP AND
 * - Cellular is connected AND
 * - WakeUp is off
 */
public class CellWasConnectedWakeUpOff extends NotificationExecuter{

    @Override
    protected void setArrayKey() {
        // Each availability is paired with each WiFi state except INTERNET, NO_INTERNET and
        // CHECKING_INTERNET, always with cellular CONNECTED and wake-up OFF. With A availability
        // values and W WiFi states, the list holds A*(W-3) keys.
        m_statesKey = new ArrayList<NotifManStatesKey>();
        for(WeFiWiFiAvailabilities avl : WeFiWiFiAvailabilities.values()){
            for(WeFiWiFiState wifi : WeFiWiFiState.values()){
            	if (wifi == WeFiWiFiState.INTERNET || wifi == WeFiWiFiState.NO_INTERNET || 
            			wifi == WeFiWiFiState.CHECKING_INTERNET)
            		continue;
            	m_statesKey.add(new NotifManStatesKey(wifi, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.OFF, avl));
            }
        }
    }

    @Override
    public int getNotifTypeValue() {
        return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED.getValue();
    }

    @Override
    public int getNotifActionValue() {
        // The action enables automatic WiFi on the most available AP, the same action used by the
        // cellular-not-connected variant.
        return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP.getValue();
    }

    @Override
    public void processBeforeShow(WeFiExtendedState wExState) {

    }

    @Override
    public boolean getIsWakeUpOff() {
        // Returning true distinguishes this state from the wake-up-on states, which do not
        // override this flag here.
        return true;
    }
    @Override
    public String getTickerText(WeFiExtendedState extState) {
        // No ticker text is supplied for this state.
        return null;
    }

    @Override
    public String getContent(WeFiExtendedState wExState) {
        return SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsDisabledNotifContent);
    }

    @Override
    public String getTitleText(WeFiExtendedState wExState) {
        return SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsDisabledNotifTitle);
    }

    @Override
    public int getIconId() {
        // This uses the recommended icon, while the cellular-not-connected variant uses
        // ACTION_REQUIRED.
        return ACTION_RECOMMENDED;
    }

    @Override
    public NotificationAction[] getNotificationActions() {
        return null;
    }

    @Override
    public boolean getIsUserActionRequired() {
        return false;
    }
}
