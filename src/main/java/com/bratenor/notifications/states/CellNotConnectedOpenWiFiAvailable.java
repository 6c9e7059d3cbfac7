/*
 * Defines the notification state for when WiFi is searching or idle, cellular data is not
 * connected, wake-up WiFi is on, and the scan availability is OPEN. The constructor zeroes the
 * notification flags, and setArrayKey registers the matching state keys. getContent walks the
 * visible access point list from the extended state and keeps only plain unencrypted networks. It
 * names up to two of them and counts the rest. The other getters return fixed resource strings,
 * types and flags.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

/**
 * In this state:
 * - We are not connected both to WiFi and Cellular
 * - WakeUp is on
 * - Scanning results contains an OPEN AP
 */
public class CellNotConnectedOpenWiFiAvailable extends NotificationExecuter {

    /**
     * Zero replaces the flag value inherited from NotificationExecuter, so none of the base
     * default flags apply to this state.
     */
    public CellNotConnectedOpenWiFiAvailable() {
        // override the default notification flags
        m_NotificationFlags = 0;
    }

    @Override
    public void processBeforeShow(WeFiExtendedState wExState) {

    }
     @Override
    protected void setArrayKey() {
        // This uses the same SEARCHING/IDLE times non-connected cellular pattern as the
        // wrong-credentials state, but for OPEN availability.
        m_statesKey = new ArrayList<NotifManStatesKey>();
        for(WeFiCellDataState cell : WeFiCellDataState.values()){
            if (cell!=WeFiCellDataState.CONNECTED){
                m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, cell, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPEN));
                m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, cell, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPEN));
            }
        }
    }

    @Override
    public int getNotifTypeValue() {
        return WeFiNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED.getValue();
    }

    @Override
    public int getNotifActionValue() {
        return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
    }

    @Override
    public String getTickerText(WeFiExtendedState wExState) {
        return SingleWeFiApp.getInstance().App().getString(R.string.openWiFiNotifTitle);
    }

    @Override
    public String getContent(WeFiExtendedState wExState) {
    	
    	// sb holds the user-visible text with at most two names. networks collects the raw SSID of
    	// every match and is used only for the debug log.
    	StringBuilder sb = new StringBuilder();
    	StringBuilder networks = new StringBuilder();
    	WeFiAPInfo[] wAPs = wExState.getVisibleAPList();
    	int n = 0;
    	WiFiCommands wCmds = OsObjects.factory().wifiCmds();
    	// The prohibited-SSID lookup runs only when prohibited data exists; otherwise prohibited
    	// stays false for every AP.
    	boolean hasProhibited = wCmds.hasProhibitedSsidsData();
    	for (WeFiAPInfo ap : wAPs) {
    		boolean prohibited = false;
    		if (hasProhibited) {
    			prohibited = wCmds.isProhibitedSsid(ap.getSSID());
    		}
    		// Keep only unencrypted APs that are not OPN, not captive, not prohibited and not blacklisted
    		if (!ap.getIsOpn() && !ap.getIsCaptivePortal() && !ap.getIsOpenCaptive() && 
    				ap.getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED && !prohibited && 
    				!ap.getUserPreference().equals(WeFiUserPreference.UPRF_BLACKLIST)) {
    			networks.append(ap.getSSID()).append(",");
    			++n;
    			// Only the first two matches are named. With five matching APs A to E, the text
    			// becomes "A, B and 3 more", while n still counts all five.
    			if (n <= 2) {
    				String netName = Global.getDisplayNameMain(ap);
    				sb.append(netName).append(", ");
    			}
    		}
    	}
    	// drop the trailing ", " separator
    	if (sb.length() > 1)
    		sb.setLength(sb.length() - 2);
    	// With no matches sb stays empty and the body is an empty string. With one or two matches
    	// no suffix is added.
    	if (n > 2) {
    		sb.append(" and ").append(n - 2).append(" more");
    	}
    	// The log lists every matching SSID, each followed by a comma, including those left out of
    	// the visible text.
    	LOG.d("CellNotConnectedOpenWiFiAvailable:networks=", networks.toString());
        return sb.toString();
    }

    @Override
    public String getTitleText(WeFiExtendedState wExState) {
        return SingleWeFiApp.getInstance().App().getString(R.string.openWiFiNotifTitle);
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
        return true;
    }

}
