/*
 * Decides whether to launch UgmDialogActivity for the active access point, and remembers each SSID
 * it has already been launched for. The record is kept in memory in m_displayUGMSet and on disk in
 * "ugmIgnore.txt" under the app home directory, one SSID per line. init should run first so that
 * SSIDs saved in earlier runs are loaded into the set and skipped. After that,
 * checkIfUGMPopUpNeeded is called with each new extended state. When it launches the dialog, it
 * adds the SSID to the set and appends it to the file through updateUgmIgnoredSpots.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUgmStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;

public class UgmPopupMan {
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);
    /**
     * SSIDs that already had the dialog, matched by exact string equality. Entries loaded from the
     * file are trimmed first.
     */
    private HashSet<String> m_displayUGMSet = new HashSet<String>();
    /**
     * Stays null until init runs with the user-profile UGM setting on, or until the first append
     * creates the reference.
     */
    private File m_ugmIgnoredSsid;

    /**
     * Loads the SSIDs already shown. This only runs when the user-profile UGM setting is on, and
     * the file reference is set then or on the first write. A read error is logged, and any lines read before it
     * stay in the set.
     */
    public void init()
    {
        if ( SingleWeFiApp.settingChanger().getShowUGMDialogForUserProfiles() ) {
            m_ugmIgnoredSsid = new File(SingleWeFiApp.getInstance().getHomeDir(), "ugmIgnore.txt");
            if ( m_ugmIgnoredSsid.exists() ) {
                try {
                    String loginNetwork;
                    FileInputStream fis = new FileInputStream(m_ugmIgnoredSsid);
                    BufferedReader buffReader = new BufferedReader(new InputStreamReader(fis));
                    // Each line holds one SSID, written with a trailing newline by
                    // updateUgmIgnoredSpots. A blank line adds an empty string to the set, which
                    // never matters because an empty SSID never passes the launch check.
                    while ( (loginNetwork = buffReader.readLine()) != null ) {
                        loginNetwork = loginNetwork.trim();
                        LOG.v("PopupMan loading ignored UGM spot ",loginNetwork);
                        m_displayUGMSet.add(loginNetwork);
                    }
                    buffReader.close();
                    fis.close();
                }
                catch ( Throwable e )
                {
                    LOG.e("PopupMan error reading ugm ignored SSids ",e);
                }
            }
        }
    }

    public void checkIfUGMPopUpNeeded(WeFiExtendedState newState) {
        if (SingleWeFiApp.settingChanger().getShowUGMDialogForUserProfiles() &&
                SingleWeFiApp.settingChanger().getUgmEnabled()) {
            // A null state, or a state in MONITOR connection mode, never leads to a popup.
            if (newState != null && newState.getConnectionMode() != WeFiConnectionModeType.MONITOR) {
                WeFiAPInfo currentAP = newState.getActiveAP();
                if (currentAP != null) {
                    String ssid = currentAP.getSSID();
                    WeANDSFInternetStatus inetStatus = newState.getInetRes();
                    WeFiProfileStatus profileStatus = currentAP.getProfileStatus();
                    WeFiUgmStatus ugmStatus = currentAP.getUgmStatus();
                    WeFiApAffinity apAffinity = currentAP.getAffinity();
                    WeANDSFApCategories apCategory = currentAP.getCategory();
                    boolean activeAPOpn = currentAP.getIsOpn();
                    WeFiServerState srvrState = newState.getServerState();
                    boolean dialogPresented = m_displayUGMSet.contains(ssid);
                    // An AP id of 0 counts as having no id, and that blocks the popup.
                    boolean hasApId = currentAP.getWeFiApId() != 0L;
                    LOG.d("check UGM dialog display ssid: ", ssid, " inetStat: ", inetStatus, " profStat: ", profileStatus,
                            " ugmStat: ",ugmStatus," aff: ",apAffinity," cat: ",apCategory," opn: ",activeAPOpn,
                            " srvrState: ",srvrState," alreadyShown: ",dialogPresented);

                    // Every condition must hold. For example, an AP with UGMS_ALLOWED, APA_NONE,
                    // category NONE and HAS_PROFILE_NOT_CREATED_BY_WEFI, that is not OPN, has SSID
                    // "Net1", a non-zero id and WF_INTERNET_VERIFIED, and is not in the set,
                    // launches the dialog. If only the internet status differs, nothing happens,
                    // and the same AP is checked again on the next state.
                    if (WeFiUgmStatus.UGMS_ALLOWED.equals(ugmStatus) &&
                            (WeFiApAffinity.APA_NONE.equals(apAffinity) && WeANDSFApCategories.NONE.equals(apCategory)) &&
                            (WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI.equals(profileStatus)) &&
                            (!activeAPOpn) && (!TextUtils.isEmpty(ssid)) && hasApId &&
                            WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(inetStatus) && !dialogPresented)
                    {
                        Intent intent = new Intent(SingleWeFiApp.getInstance().App(), UgmDialogActivity.class);
                        // UgmDialogActivity reads these extras under the keys "wefiextendedstate"
                        // and "ugmtype", so the keys must stay in step with it.
                        intent.putExtra("wefiextendedstate", newState);
                        intent.putExtra("ugmtype", UgmDialogType.UGM_DIALOG_TAG_POPUP.getValue());
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SingleWeFiApp.getInstance().startActivity(intent, true);
                        // The set is updated before the file write. If the write fails, the dialog
                        // still won't repeat in this session, though it may appear again after a
                        // restart.
                        m_displayUGMSet.add(ssid);
                        updateUgmIgnoredSpots(ssid);
                    }
                }
            }
        }
    }

    /**
     * Appends the SSID plus "\n" to the file. Append mode keeps the earlier entries. If init never
     * set the file reference, it is created here. An IOException is only logged, and the in-memory
     * set is already updated.
     */
    private void updateUgmIgnoredSpots(String ssid)
    {
        if ( m_ugmIgnoredSsid == null ) {
            m_ugmIgnoredSsid = new File(SingleWeFiApp.getInstance().getHomeDir(), "ugmIgnore.txt");
        }
        try
        {
            FileOutputStream fos = new FileOutputStream(m_ugmIgnoredSsid,true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            String ssidLine = BaseUtil.buildStr(ssid,"\n");
            outputStreamWriter.append(ssidLine);
            LOG.v("PopupMan adding spot to ignorelist ",ssid);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            fos.close();
        }
        catch ( IOException e )
        {
            LOG.e("ProfilesTracker error writing to wefi profile snapshot ",e);
        }
    }
}
