/*
 * Shows the SPOC popup at most once per stretch in which SPOC is the most important WiFi
 * availability, outside MONITOR mode, and only while WiFi is IDLE or SEARCHING. The shown flag is
 * reset when the most important availability moves off SPOC, so a later SPOC stretch can show the
 * popup again. A null state or MONITOR mode leaves the flag as it is. The popup activity receives
 * the full state plus whether cellular data is connected or connecting.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.R;

public class SpocPopupMan {
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);

    private boolean m_spocPopUpHasBeenShown = false;

    public SpocPopupMan() {
    }

    public void checkIfSpocPopUpNeeded(WeFiExtendedState newState) {
        if (newState != null && newState.getConnectionMode() != WeFiConnectionModeType.MONITOR) {
            WeFiWiFiAvailabilities wifiAvl = newState.getWiFiAvailability().MostImportant();
            if (wifiAvl == WeFiWiFiAvailabilities.SPOC) {
                WeFiWiFiState wifi = newState.getWiFiState();
                LOG.d("SpocPopupMan.checkIfSpocPopUpNeeded: WeFiWiFiState=", wifi);
                // Any other WiFi state only logs a warning; the flag is untouched, so the popup
                // can still open later in the same SPOC stretch once WiFi becomes IDLE or
                // SEARCHING.
                switch (wifi) {
                    case IDLE:
                    case SEARCHING:
                        if (!m_spocPopUpHasBeenShown) {
                            openSpocPopUp(newState);
                            m_spocPopUpHasBeenShown = true;
                        }
                        break;
                    default:
                        LOG.w("SpocPopupMan.checkIfSpocPopUpNeeded: no state found, default called");
                        break;
                }
            } else if (m_spocPopUpHasBeenShown) {
                m_spocPopUpHasBeenShown = false;
            }
        }
    }

    private void openSpocPopUp(WeFiExtendedState newState) {
        Intent spocPopupIntent = new Intent(SingleWeFiApp.getInstance().App(), SpocPopupWindowActivity.class);
        spocPopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole state travels to the popup activity under the key "wefiextendedstate".
        spocPopupIntent.putExtra("wefiextendedstate", newState);
        WeFiCellDataState CellData = newState.getCellState();
        boolean cellConnected=false;
        // CONNECTED and CONNECTING count as connected; every other cell state gives false, stored
        // under the key taken from the ExtraForNotifIntent string resource.
        switch (CellData) {
            case CONNECTED:
            case CONNECTING:
                cellConnected=true;
                break;
            default:
                break;
        }
        spocPopupIntent.putExtra(SingleWeFiApp.getInstance().App().getString(R.string.ExtraForNotifIntent),cellConnected);
        SingleWeFiApp.getInstance().startActivity(spocPopupIntent, true);
    }
}
