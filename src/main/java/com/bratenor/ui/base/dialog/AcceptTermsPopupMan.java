/*
 * Decides on each extended-state update whether to launch the accept-terms dialog activity for the
 * active access point, and keeps a plain-text file in the app home directory listing SSIDs to
 * skip. openAcceptTermsIfNeeded is the entry point: it remembers the last evaluated SSID so each
 * SSID is considered once per stay, asks isIgnored (which rereads the file on every call), then
 * checks the OPN realm before starting the activity. addToIgnoredList appends to the same file,
 * one SSID per line, so the reader and writer share the file name and the line format.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

public class AcceptTermsPopupMan {

        protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);

        private static final String ACCEPT_TERMS_IGNORED_FILE_NAME = "acceptTermsIgnore.txt";

        //for keeping track of last ssid status
        private String m_lastSsid = null;

        public AcceptTermsPopupMan() {}

        /**
         * The dialog opens only when every check passes in this order: state non-null, user
         * approval flag true, mode not MONITOR, active AP present with a non-null SSID different
         * from m_lastSsid, internet WF_INTERNET_VERIFIED, SSID not ignored, OPN and realm info
         * non-null, realm not auto-login, and OPN marked accept-terms.
         */
        public void  openAcceptTermsIfNeeded(WeFiExtendedState newState){
            boolean userApprovalForAcceptTerms=false,isAcceptTerms=false,autoLogin=false;
            WeFiOpnInfo opnDetails=null;
            String ssid=null;
            if((newState!=null)&&((userApprovalForAcceptTerms=newState.getUserApprovalForAcceptTerms()) && newState.getConnectionMode() != WeFiConnectionModeType.MONITOR)) {
                WeFiAPInfo currentAp = newState.getActiveAP();
                if (currentAp != null){
                    ssid = currentAp.getSSID();
                    WeANDSFInternetStatus inetStatus = newState.getInetRes();
                    if (ssid != null && !ssid.equals(m_lastSsid) && WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(inetStatus)) {
                        // m_lastSsid is recorded before the ignore and OPN checks, so a later
                        // verified update for the same SSID returns early even if no dialog
                        // opened; for example, SSID "A" verified twice is evaluated once, but "A",
                        // then "B", then "A" is evaluated three times.
                        m_lastSsid = ssid;
                        boolean isIgnored = isIgnored(ssid);
                        if(!isIgnored) {
                            opnDetails = currentAp.getOpnInfo();
                            if (opnDetails != null) {
                                isAcceptTerms = opnDetails.getIsAcceptTerms();
                                WeFiOpnRealmInfo realmInfo = opnDetails.getRealmInfo();
                                // Short-circuit order matters: autoLogin is read only when
                                // realmInfo is non-null, and the dialog needs auto-login off and
                                // accept-terms on.
                                if (realmInfo != null &&
                                        !(autoLogin = realmInfo.autoLogin()) &&
                                        isAcceptTerms) {
                                    Intent intent = new Intent(SingleWeFiApp.getInstance().App(), AcceptTermSaveOpnDialogActivity.class);
                                    // The intent is built on the application context rather than
                                    // an activity, which Android requires to carry
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SingleWeFiApp.getInstance().startActivity(intent, true);
                                }
                            }
                        }
                    }
                }else {
                    // Losing the active AP resets the memory so reconnecting to the same SSID is
                    // evaluated again; this only happens when approval is set and the mode is not
                    // MONITOR, otherwise m_lastSsid is kept.
                    m_lastSsid=null;
                }
            }
        }

        /**
         * Returns false when the file does not exist; otherwise every trimmed line goes into a set
         * and the untrimmed ssid is matched exactly and case-sensitively, so duplicate lines are
         * harmless.
         */
        private boolean isIgnored(String ssid) {
            boolean ans = false;
            File acceptTermsIgnoredSsid = new File(SingleWeFiApp.getInstance().getHomeDir(), ACCEPT_TERMS_IGNORED_FILE_NAME);
            if(acceptTermsIgnoredSsid.exists()){
                HashSet<String> ignoredAcceptTermsSet = new HashSet<>();
                String ssidString;
                FileInputStream fis = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(acceptTermsIgnoredSsid);
                    br = new BufferedReader(new InputStreamReader(fis));
                    while((ssidString = br.readLine()) != null){
                        ssidString = ssidString.trim();
                        LOG.v("PopupMan loading ignored UGM spot ",ssidString);
                        ignoredAcceptTermsSet.add(ssidString);
                        LOG.d("AcceptTermsPopupMan.isIgnored: add new SSID to list: ",ssidString);
                    }
                } catch (Throwable e) {
                    // Any Throwable while reading is logged and the lines read before it still
                    // count toward the lookup.
                    LOG.e(new Object[]{"AcceptTermsPopupMan error reading acceptTerms ignored SSids ",e});
                } finally {
                    // Closing the BufferedReader also closes the wrapped stream; fis is closed
                    // separately for the case where the reader was never created.
                    try {
                        if(br != null){
                            br.close();
                        }
                        if (fis != null){
                            fis.close();
                        }
                    } catch (IOException e) {
                        LOG.e(new Object[]{"AcceptTermsPopupMan error closing FileInputStream & BufferedReader",e});
                    }
                }
                ans = ignoredAcceptTermsSet.contains(ssid);
                LOG.d("AcceptTermsPopupMan.isIgnored: SSID=",ssid,", isIgnored=",ans);
            }
            return ans;
        }

        /**
         * Appends without checking for duplicates, so the same SSID may be written several times;
         * isIgnored collapses repeats through its set.
         */
        protected static void addToIgnoredList(String ssid) {
            File acceptTermsIgnoredSsid = new File(SingleWeFiApp.getInstance().getHomeDir(), ACCEPT_TERMS_IGNORED_FILE_NAME);
            BufferedWriter bW = null;
            try {
                if (!acceptTermsIgnoredSsid.exists()) {
                    acceptTermsIgnoredSsid.createNewFile();
                }
                FileWriter fWriter = null;
                // The true flag opens the file in append mode, keeping earlier entries.
                fWriter = new FileWriter(acceptTermsIgnoredSsid, true);
                bW = new BufferedWriter(fWriter);
                bW.write(ssid);
                bW.newLine();
                bW.flush();
            } catch (IOException e) {
                LOG.e(new Object[]{"AcceptTermsPopupMan error appending ssid to acceptTerms ignored SSids ",e});
            } finally {
                if (bW != null) {
                    try {
                        bW.close();
                    } catch (IOException e) {
                        LOG.e(new Object[]{"AcceptTermsPopupMan error closing BufferedWriter",e});
                    }
                }
            }
        }

    }
