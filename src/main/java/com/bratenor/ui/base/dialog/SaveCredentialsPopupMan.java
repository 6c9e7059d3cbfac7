/*
 * Opens the save-credentials dialog once after an OPN access point first reports missing WISPr
 * credentials and then reaches verified internet. State carries between updates in one flag: each
 * OPN update first checks whether the flag is set and internet is now verified, then
 * setShowSaveCredNotif sets or clears the flag from the current WiFi and internet status. That
 * order means the popup opens on a later update, never on the one that set the flag. A missing or
 * non-OPN access point clears the flag.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWiFiState;

public class SaveCredentialsPopupMan {
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);

    /**
     * False at start; set on NO_INTERNET with WF_WISPR_NO_CREDENTIALS and cleared after the popup
     * check or when the WiFi state leaves the internet-related states.
     */
    private boolean m_ShowSaveCredPopup;

    public SaveCredentialsPopupMan() {}

    public void openSaveCredentialsDialogIfRequired(WeFiExtendedState newState) {
        if (newState == null)
            return;
        WeFiAPInfo weFiApInfo = newState.getActiveAP();
        if ((weFiApInfo != null) && (weFiApInfo.getIsOpn() == true)) {
            WeFiWiFiState wifi = newState.getWiFiState();
            WeANDSFInternetStatus inet = newState.getInetRes();
            boolean internet = ((wifi == WeFiWiFiState.INTERNET) ? true : false);
            boolean inetVerified = ((inet == WeANDSFInternetStatus.WF_INTERNET_VERIFIED) ? true : false);

            LOG.d("SaveCredentialsPopupMan.openSaveCredentialsDialogIfRequired: m_ShowSaveCredPopup=", m_ShowSaveCredPopup, ", inet=", inet,
                    ", wifi=", wifi, ", weFiApInfo=", weFiApInfo);

            // Example sequence: NO_INTERNET with WF_WISPR_NO_CREDENTIALS sets the flag,
            // CHECKING_INTERNET keeps it, then INTERNET with WF_INTERNET_VERIFIED opens the dialog
            // if the realm has no credentials.
            if (m_ShowSaveCredPopup && internet && inetVerified) {
                WeFiOpnInfo opnInfo = weFiApInfo.getOpnInfo();
                WeFiOpnRealmInfo realmInfo = opnInfo.getRealmInfo();
                boolean hasCredentials = realmInfo.hasCredentials();
                LOG.d("SaveCredentialsPopupMan.openSaveCredentialsDialogIfRequired: hasCredentials=", hasCredentials);
                if (!hasCredentials) {
                    openSaveCredentialsDialog(weFiApInfo);
                }
                // Cleared whether or not the dialog opened, so each setting of the flag yields at
                // most one prompt.
                m_ShowSaveCredPopup = false;
            }
            setShowSaveCredNotif(wifi, inet, weFiApInfo);
        } else
            m_ShowSaveCredPopup = false;

    }

    private void setShowSaveCredNotif(WeFiWiFiState wifi, WeANDSFInternetStatus inet, WeFiAPInfo weFiApInfo) {
        // Any other combination while WiFi is INTERNET, NO_INTERNET or CHECKING_INTERNET leaves
        // the flag unchanged; every other WiFi state clears it.
        if (wifi == WeFiWiFiState.NO_INTERNET &&
                inet == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS) {
            m_ShowSaveCredPopup = true;
            LOG.d("SaveCredentialsPopupMan.setShowSaveCredNotif: set true, inet=", inet,
                    ", wifi=", wifi, ", weFiApInfo=", weFiApInfo);
        } else if (wifi != WeFiWiFiState.INTERNET &&
                wifi != WeFiWiFiState.NO_INTERNET &&
                wifi != WeFiWiFiState.CHECKING_INTERNET) {
            m_ShowSaveCredPopup = false;
            LOG.d("SaveCredentialsPopupMan.setShowSaveCredNotif: set false, inet=", inet,
                    ", wifi=", wifi, ", weFiApInfo=", weFiApInfo);
        }
    }


    private void openSaveCredentialsDialog(WeFiAPInfo ap) {
        Intent intent = new Intent(SingleWeFiApp.getInstance().App(), SaveCredentialsDialog.class);
        // The key "activeAP" must match the one SaveCredentialsDialog reads in onCreate.
        intent.putExtra("activeAP", ap);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LOG.d("SaveCredentialsPopupMan.openSaveCredentialsDialog");
        SingleWeFiApp.getInstance().startActivity(intent, true);
    }

}
