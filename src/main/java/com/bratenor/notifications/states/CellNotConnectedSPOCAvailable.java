/*
 * Defines the SPOC-availability notification for when WiFi is searching or idle, cellular data is
 * not connected and wake-up WiFi is on. It extends SPOCAvailable, replacing the state keys, click
 * and action types, icon, actions and user-action flag. The text and pre-show processing are
 * inherited from SPOCAvailable.
 */
package com.bratenor.notifications.states;

import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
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
 * - Scanning results contains an SPOC AP
 */
public class CellNotConnectedSPOCAvailable extends SPOCAvailable{

    @Override
    protected void setArrayKey() {
        // Two keys are added per non-connected cellular state, SEARCHING and IDLE, both with SPOC
        // availability and wake-up on.
        m_statesKey = new ArrayList<NotifManStatesKey>();
        for(WeFiCellDataState cell : WeFiCellDataState.values()){
            if (cell!=WeFiCellDataState.CONNECTED){
                m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, cell, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));
                m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, cell, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.SPOC));
            }
        }
    }

    @Override
    public int getNotifTypeValue() {
        return WeFiNotifClickType.NCT_SPOC_WHILE_NOT_CONNECTED.getValue();
    }

    @Override
    public int getNotifActionValue() {
        // This uses the same spots-list action as the open-WiFi state.
        return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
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
        // Returns false, whereas the OPN and OPEN sibling states return true.
        return false;
    }

}
