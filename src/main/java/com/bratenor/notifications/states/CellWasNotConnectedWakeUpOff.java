/*
 * Defines the notification shown when wake-up WiFi is off, cellular data is in any non-connected
 * state, and WiFi is in any state except the internet-related ones. setArrayKey expands every
 * matching combination into state keys. The text resources, action type and wake-up-off flag match
 * those of the cellular-connected variant. The click type and icon differ.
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
 * WakeUp-Off-While-Cellular-Off state notification
 * In this state:
 * - WiFi is disabled OR not connected to AP AND
 * - Cellular is not connected AND
 * - WakeUp is off
 */
public class CellWasNotConnectedWakeUpOff extends NotificationExecuter{

    @Override
    protected void setArrayKey() {
        // The loops run over availability, then WiFi state, then cellular state, skipping
        // CONNECTED cellular and the INTERNET, NO_INTERNET and CHECKING_INTERNET WiFi states. With
        // A availabilities, W WiFi states and C cellular states, this yields A*(W-3)*(C-1) keys.
        m_statesKey = new ArrayList<NotifManStatesKey>();
        for(WeFiWiFiAvailabilities avl : WeFiWiFiAvailabilities.values()){
            for (WeFiWiFiState wifi : WeFiWiFiState.values()) {
            	for (WeFiCellDataState cell : WeFiCellDataState.values()) {
            		if(cell!=WeFiCellDataState.CONNECTED){
            			// The WiFi exclusion sits inside the cellular loop, so it is rechecked for
            			// each cellular value. The same WiFi states are skipped either way.
            			if (wifi == WeFiWiFiState.INTERNET || wifi == WeFiWiFiState.NO_INTERNET || 
                    			wifi == WeFiWiFiState.CHECKING_INTERNET)
                    		continue;
            			m_statesKey.add(new NotifManStatesKey(wifi, cell, WeFiWakeUpWiFi.OFF, avl));
            		}
            	}
            }
        }
    }

    @Override
    public int getNotifTypeValue() {
        // The click type is the no-internet variant; the cellular-connected state reports a
        // different one.
        return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET.getValue();
    }

    @Override
    public int getNotifActionValue() {
        return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP.getValue();
    }

    @Override
    public void processBeforeShow(WeFiExtendedState wExState) {

    }

    @Override
    public boolean getIsWakeUpOff() {
        // Marks this as a wake-up-off state, like the cellular-connected variant.
        return true;
    }

    @Override
    public String getTickerText(WeFiExtendedState extState) {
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
        // This uses the required icon, because no cellular connection is available either.
        return ACTION_REQUIRED;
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
