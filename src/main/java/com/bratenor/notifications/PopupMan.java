/*
 * Listens for WeFi events as one shared listener and forwards the state it receives to six popup
 * managers, which each decide whether to show a dialog or toast. Wi-Fi state changes go to the
 * UGM, accept-terms, SPOC, welcome and save-credentials managers in that order. Scans reach only
 * SPOC, server state changes only UGM, and init only initializes UGM. Settings and profile changes
 * drive the toast manager, and the remaining callbacks have empty bodies.
 */
package com.bratenor.notifications;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.ui.base.ToastPopupMan;
import com.bratenor.ui.base.dialog.AcceptTermsPopupMan;
import com.bratenor.ui.base.dialog.SaveCredentialsPopupMan;
import com.bratenor.ui.base.dialog.SpocPopupMan;
import com.bratenor.ui.base.dialog.UgmPopupMan;
import com.bratenor.ui.base.dialog.WelcomePopupMan;

import java.util.List;

/********************************************************
 * class PopupMan
 * 
 * @description Manages all dialogs and notifications that are dependent in
 *              WeFiEvents, such as UGM, accept terms, SPOC popups etc.
 * 
 *********************************************************/
public class PopupMan implements WeFiEventsLstnr {
    protected static final LoggerWrapper LOG = LoggerWrapper
            .getLogger(LogSection.POPUP_MAN);

    /**
     * Each manager is created once in the private constructor and kept for the life of the
     * singleton; the handlers below only pass states to them.
     */
    private UgmPopupMan m_ugmPopupMan = null;
    private AcceptTermsPopupMan m_acceptTermsPopupMan = null;
    private SpocPopupMan m_spocPopupMan = null;
    private ToastPopupMan m_toastPopupMan = null;
    private WelcomePopupMan m_welcomePopupMan = null;
    private SaveCredentialsPopupMan m_saveCredsPopupMan = null;
    
   
    /**
     * Private, so instances come only from getInstance.
     */
    private PopupMan() {
        // Create the popup managers
        m_ugmPopupMan = new UgmPopupMan();
        m_acceptTermsPopupMan = new AcceptTermsPopupMan();
        m_spocPopupMan = new SpocPopupMan();
        m_welcomePopupMan = new WelcomePopupMan();
        m_toastPopupMan = new ToastPopupMan();
        m_saveCredsPopupMan = new SaveCredentialsPopupMan();
    }

    /********
     * 
     * Static methods
     * 
     *********/

    private static PopupMan s_popupManObject = null;

    /**
     * The first call builds the instance and its six managers; later calls return that same
     * object.
     */
    public static PopupMan getInstance() {
        if (s_popupManObject == null) {
            s_popupManObject = new PopupMan();
        }
        return s_popupManObject;
    }

    /**
     * Only the UGM manager has an init step, and the starting state passed here is not forwarded
     * to it.
     */
    @Override
    public void init(WeFiExtendedState currState) {
        // Initialize the UGM popup manager
        if (m_ugmPopupMan != null) {
            m_ugmPopupMan.init();
        }
    }

    /**
     * An initialization failure shows no popup.
     */
    @Override
    public void initFailed(WeFiEventsInitFailedReason failedReason,
            String failedDescription) {
        // Do nothing
    }

    /**
     * A scan result is only checked against the SPOC popup.
     */
    @Override
    public void onScanReceived(WeFiExtendedState newState) {
        // Check if SPOC Pop-up is needed
        if (m_spocPopupMan != null) {
            m_spocPopupMan.checkIfSpocPopUpNeeded(newState);
        }
    }

    /**
     * Each manager gets the same new state and applies its own test; all five checks run on every
     * Wi-Fi state change, in this order.
     */
    @Override
    public void onWiFiStateChanged(WeFiExtendedState newState) {
        // Check if UGM Pop Up is needed
        if (m_ugmPopupMan != null) {
            m_ugmPopupMan.checkIfUGMPopUpNeeded(newState);
        }
        // Check if accept terms pop up is needed
        if (m_acceptTermsPopupMan != null) {
            m_acceptTermsPopupMan.openAcceptTermsIfNeeded(newState);
        }
        // Check if SPOC Pop-up is needed
        if (m_spocPopupMan != null) {
            m_spocPopupMan.checkIfSpocPopUpNeeded(newState);
        }
        // Check if welcome pop up is needed
        if (m_welcomePopupMan != null) {
            m_welcomePopupMan.showWelcomeMessage(newState);
        }
        if (m_saveCredsPopupMan != null) {
            m_saveCredsPopupMan.openSaveCredentialsDialogIfRequired(newState);
        }
    }

    /**
     * Server state changes re-check only the UGM popup.
     */
    @Override
    public void onServerStateChanged(WeFiExtendedState newState) {
        // Check if UGM Pop Up is needed
        if (m_ugmPopupMan != null) {
            m_ugmPopupMan.checkIfUGMPopUpNeeded(newState);
        }
    }

    /**
     * Quit, screen and server connect results raise no popup.
     */
    @Override
    public void onQuit(WeFiExtendedState newState) {
        // Do Nothing
    }

    @Override
    public void onScreenStateChanged(WeFiExtendedState newState) {
        // Do Nothing
    }

    @Override
    public void onServerConnectResult(WeFiExtendedState newState,
            boolean isSuccess) {
        // Do Nothing
    }

    @Override
    public WeFiEventsLstnrType getType() {
        return WeFiEventsLstnrType.POPUP_MAN;
    }

    /**
     * Cell network callbacks are ignored; none of the popups here react to them.
     */
    @Override
    public void onCellTypeChanged(WeFiExtendedState newState) {
        // Do Nothing
    }

    @Override
    public void onCellDataActivityChanged(WeFiExtendedState newState) {
        // Do Nothing
    }

    @Override
    public void onCellDataStateChanged(WeFiExtendedState newState) {
        // Do Nothing

    }
    @Override
    public void onCellServiceStateChanged(WeFiExtendedState newState) {
        // Do Nothing
    }

    @Override
    public void onConnectionModeChanged(WeFiExtendedState newState) {
        // Do Nothing
    }

    @Override
    public void onNewLocationFoundEvent(WeFiExtendedState state) {
        // Do Nothing

    }

    @Override
    public void onCellIdChangedEvent(WeFiExtendedState state) {
        // Do Nothing

    }

    @Override
    public void onCellLacChangedEvent(WeFiExtendedState state) {
        // Do Nothing

    }

    @Override
    public void onCellSidChangedEvent(WeFiExtendedState state) {
        // Do Nothing

    }

    @Override
    public void onCellSignalStrengthChanged(WeFiExtendedState state) {
        // Do Nothing

    }

    @Override
    public void onFirstRunAfterCrash(WeFiExtendedState mState) {
        // Do Nothing

    }

    @Override
    public void onMeasurement(WeFiExtendedState mState,
            WeFiDataConnectionType mMeasuredInterface) {
        // Do Nothing

    }
    @Override
    public void onCellPhoneTypeChanged(WeFiExtendedState newState) {
        // Do Nothing

    }
    @Override
    public void onAirplaneModeChanged(WeFiExtendedState state) {
        // Do Nothing
    }

    /**
     * A ready software update raises no popup from this listener.
     */
    @Override
    public void onSoftwareUpdateReady(String fullPath,
            WeFiUpdateImportance importance, long version, String title,
            String description, int sizeInBytes) {
        // Do Nothing
    }


    @Override
    public void onRequestError(WeFiRequests reqType, WeANDSFResults error) {
        // Do Nothing
    }

    /**
     * Shows the battery optimization toast only when the changed property is automatic Wi-Fi on,
     * its new value is off, and the connection mode is not MONITOR. For example, turning automatic
     * Wi-Fi off in MONITOR mode shows nothing, while the same change in any other mode shows the
     * toast. Other properties are ignored.
     */
    @Override
    public void onSettingsChange(WeFiExtendedState mState, SettingsProperties property, WeFiSettingsData data) {
        if((m_toastPopupMan!=null)&&(property.equals(SettingsProperties.CROSS_WfAutomaticWiFiOnEnabled))){
        	if((!data.getWfAutomaticWiFiOnEnabled()) && (!mState.getConnectionMode().equals(WeFiConnectionModeType.MONITOR)))
        		m_toastPopupMan.showBatteryOptimizationToast();
        }
    }

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state) {
		// Do Nothing
		
	}
	@Override
	public void onBatteryStateChanged(WeFiExtendedState state) {
		// Do Nothing
	}

	/**
	 * Forwards the state and the changed profiles to the toast manager's deleted-profile toast.
	 */
	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles) {
		if(m_toastPopupMan != null){
			m_toastPopupMan.showDeletedProfileToast(state, changedProfiles);
		}
	}
	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state) {
		// Do Nothing
	}
	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent,WeFiExtendedState state) {
		// Do Nothing

	}
	/**
	 * Cache download and server query callbacks are ignored.
	 */
	@Override
	public void onCommCacheDowloadStart() {
		// Do Nothing
	}
	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) {
		// Do Nothing

	}
	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath,
			String httpResultStr) {
		// Do Nothing
	}
	/**
	 * UGM update completion shows nothing; UGM popups are checked on Wi-Fi and server state
	 * changes instead.
	 */
	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState) {
		// Do Nothing
	}
	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList) {
		// Do Nothing
	}
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated) {
		// Do Nothing
	}
	@Override
	public void onGetWeFiTechState(String weFiTechState) {
		// Do Nothing
	}
	@Override
	public void onGetSessions(String sessions) {
		// Do Nothing
	}
	@Override
	public void onGetFileList(List<String> fileList) {
		// Do Nothing
		
	}
	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {
		// Do Nothing
		
	}
	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState m_state) {
		// Do Nothing
		
	}
	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList) {
		// Do Nothing		
	}

    /**
     * Internet results, OPA notification changes and app change actions raise no popup.
     */
    @Override
    public void onInternetResult(WeFiExtendedState state) {
        // Do Nothing
    }

    @Override
    public void onOpaNotificationChanged(WeFiExtendedState newState){
        //Do Nothing
    }

    @Override
    public void onAppChangeAction(WeFiAppChange appAction,String appChangeName) {
        //Do Nothing
    }
}
