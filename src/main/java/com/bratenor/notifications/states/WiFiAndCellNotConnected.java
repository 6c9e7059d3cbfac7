/*
 * Dispatches between two notification executors for when WiFi and cellular data are both
 * unavailable and wake-up WiFi is on. setArrayKey registers every non-connected cellular state
 * with WiFi disabled, disabling, enabling or unknown, plus eight SEARCHING/IDLE keys.
 * getRealTimeNotif reads the WiMax info from the extended state and returns a WiMaxConnected
 * executor when WiMax is connected. Otherwise it returns a WeFiRunningNoInternetWakeUpOn executor.
 * Both delegates are created lazily and kept in fields, so repeated dispatches reuse the same
 * instances.
 */
package com.bratenor.notifications.states;

import android.net.NetworkInfo;

import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiWimaxInfo;

import java.util.ArrayList;

/**
 * Dispatcher for the WeFiRunningNoInternetWakeUpOn notification and the WiMaxConnected notification.
 * The WiMax notification is presented only when the phone is connected to WiMax.
 */
public class WiFiAndCellNotConnected extends NotificationExecuter {
    /**
     * Both fields stay null until their getter first runs, and after that they hold the single
     * cached instance.
     */
    private WeFiRunningNoInternetWakeUpOn m_WeFiRunningNoInternetWakeUpOn;
    private WiMaxConnected m_WiMaxConnected;


    @Override
    protected void setArrayKey() {
        // For each non-connected cellular state and each availability, four keys are added for the
        // disabled, disabling, enabling and unknown WiFi states. With C cellular states and A
        // availabilities, that gives 4*(C-1)*A keys.
        m_statesKey = new ArrayList<NotifManStatesKey>();
        for(WeFiCellDataState cell : WeFiCellDataState.values()){
            for(WeFiWiFiAvailabilities avl : WeFiWiFiAvailabilities.values()){
                if (cell!=WeFiCellDataState.CONNECTED){
                    m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DISABLED, cell, WeFiWakeUpWiFi.ON, avl));
                    m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DISABLING, cell, WeFiWakeUpWiFi.ON, avl));
                    m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ENABLING, cell, WeFiWakeUpWiFi.ON, avl));
                    m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.UNKNOWN, cell, WeFiWakeUpWiFi.ON, avl));
                }
            }
        }
        // The SEARCHING and IDLE keys are limited to DISCONNECTED and SUSPENDED cellular states
        // with APPROVED or NONE availability, eight keys in all. The OPEN, OPN_WRONG_CREDENTIALS
        // and SPOC availabilities are registered by the sibling states instead.
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.DISCONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.SUSPENDED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.DISCONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.SUSPENDED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.DISCONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.SUSPENDED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.DISCONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.SUSPENDED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
    }

    // returns WiMaxConnected when WiMax is connected, otherwise WeFiRunningNoInternetWakeUpOn
    @Override
    public NotificationExecuter getRealTimeNotif(WeFiExtendedState wExState) {
        WeFiWimaxInfo wimaxInfo = wExState.getWiMaxInfo();
        // A missing WiMax info object, a missing NetworkInfo, or any state other than CONNECTED
        // all fall through to the no-internet executor.
        if (wimaxInfo != null) {
            NetworkInfo wimaxNetworkInfo = wimaxInfo.getWimaxNetworkInfo();
            if (wimaxNetworkInfo!= null && wimaxNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                LOG.d ("WiFiAndCellNotConnected.getRealTimeNotif: showing WiMax4G notification");
                return getWiMaxConnected();
            }
        }
        return getWeFiRunningNoInternetWakeUpOn();
    }
    @Override
    public int getNotifTypeValue() {
        // This dispatcher returns -1 and null for its own type, action, icon and text. The
        // concrete values belong to the two executors that getRealTimeNotif hands back.
        return -1;
    }

    @Override
    public int getNotifActionValue() {
        return -1;
    }

    @Override
    public void processBeforeShow(WeFiExtendedState wExState) {}

    @Override
    public String getTickerText(WeFiExtendedState wExState) {
        return null;
    }

    @Override
    public String getContent(WeFiExtendedState wExState) {
        return null;
    }

    @Override
    public String getTitleText(WeFiExtendedState wExState) {
        return null;
    }

    @Override
    public int getIconId() {
        return -1;
    }

    @Override
    public NotificationAction[] getNotificationActions() {
        return null;
    }

    @Override
    public boolean getIsUserActionRequired() {
        return false;
    }

    private WeFiRunningNoInternetWakeUpOn getWeFiRunningNoInternetWakeUpOn()
    {
        // The executor is created on first request and returned from the field on later calls.
        if (m_WeFiRunningNoInternetWakeUpOn == null) {
            m_WeFiRunningNoInternetWakeUpOn = new WeFiRunningNoInternetWakeUpOn();
        }
        return m_WeFiRunningNoInternetWakeUpOn;
    }

    private WiMaxConnected getWiMaxConnected()
    {
        // WiMaxConnected is created the same way, only when a connected WiMax network is first
        // seen.
        if (m_WiMaxConnected == null) {
            m_WiMaxConnected = new WiMaxConnected();
        }
        return m_WiMaxConnected;
    }

}
