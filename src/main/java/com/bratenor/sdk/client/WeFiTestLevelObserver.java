/*
 * Turns SDK observer callbacks into calls on one WeFiEventsLstnr, and logs most of them on the
 * way. The listener comes from the second constructor and is kept in a single field. No forwarding
 * method checks it for null, so an instance built with the no-argument constructor throws
 * NullPointerException on its first forwarded event. Some callbacks reshape their input before
 * forwarding: init replies split into success and a mapped failure reason, cache states are
 * filtered, extended-state events are dispatched by type, and profile wrappers are unwrapped to
 * their list. The callbacks with empty bodies drop their arguments.
 */
package com.bratenor.sdk.client;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

public class WeFiTestLevelObserver implements IWeFiTestLevelObserver
{
	protected static final LogChannel LOG = BaseLogger.getLogger();
	/**
	 * Target of every forwarded event; stays null when the no-argument constructor is used.
	 */
	private WeFiEventsLstnr m_eventLstnr = null;
	
	/**
	 * Leaves m_eventLstnr null, so only the callbacks with empty bodies can run without throwing.
	 */
	public WeFiTestLevelObserver()
	{
		
	}
	public WeFiTestLevelObserver(WeFiEventsLstnr eventLstnr)
	{
		m_eventLstnr = eventLstnr;
	}
	
	@Override
	public void onMeasurementRequest(WeFiExtendedState currState)
	{		
	}

	@Override
	public void onUnregister()
	{		
	}

	@Override
	public void OnSettingsChanged(WeFiExtendedState newState, SettingsProperties property, WeFiSettingsData settings)
	{
		LOG.d("WeFiTestLevelObserver - OnSettingsChanged,property=",property,",settings=",settings);
		// Passes newState through unchanged along with the property and data pair, so the listener
		// sees both the setting that changed and the resulting state.
		m_eventLstnr.onSettingsChange(newState,property, settings);		
	}

	@Override
	public void OnApAffinityChanged(String ssid, String bssid, WeFiApAffinity aff)
	{		
	}

	@Override
	public void OnServerStateChanged(WeFiExtendedState newState)
	{
		// newState is dereferenced while building the log message, so a null state throws before
		// anything is forwarded.
		LOG.d("WeFiTestLevelObserver - OnServerStateChanged, ",newState.getServerState());

		m_eventLstnr.onServerStateChanged(newState);
	}

	@Override
	public void OnCommCacheStateChanged(CommCacheState state)
	{
		LOG.d("WeFiTestLevelObserver - OnCommCacheStateChanged, ",state);
		// state.equals throws on a null state. Any state other than DOWNLOAD_START and
		// DOWNLOAD_COMPLETE is logged and then dropped.
		if(state.equals(CommCacheState.DOWNLOAD_START)){
			m_eventLstnr.onCommCacheDowloadStart();
		}else if(state .equals( CommCacheState.DOWNLOAD_COMPLETE)) {
			// Completion is always reported as SUCCESS; per-file results arrive separately through
			// OnCommCacheFileDownloaded.
			m_eventLstnr.onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult.SUCCESS);
		}
	}

	@Override
	public void OnCommCacheFileDownloaded(String fileName, String fullPath, String httpResult)
	{
		LOG.d("WeFiTestLevelObserver - OnCommCacheFileDownloaded, ",fileName);
		m_eventLstnr.CommCache_OnDowloadComplete(fileName, fullPath, httpResult);
	}

	@Override
	public void onInitReply(WeANDSFResults initResult, WeFiBasicState currState, String initFailDesc)
	{	
		LOG.d("WeFiTestLevelObserver - onInitReply,state=",currState);
		// init runs only when the result is OK and a state is present, and the cast needs the
		// runtime object to be a WeFiExtendedState. An OK result with a null state triggers
		// neither init nor initFailed.
		if ( (currState != null) && (initResult.equals(WeANDSFResults.OK)))
		{
			m_eventLstnr.init((WeFiExtendedState) currState);
		}
		// Any non-OK result goes to initFailed, even when a state was supplied, so exactly one of
		// the two paths fires for non-OK input.
		if ( initResult.equals(WeANDSFResults.OK)==false)
		{
			WeFiEventsInitFailedReason failReason = fromWeFiResult(initResult);
			m_eventLstnr.initFailed(failReason, initFailDesc);
		}	
	}
	
	/**
	 * Maps nine failure results to listener reasons. Any other value falls to NO_FAIL_REASON and
	 * logs an error; for example, KEY_EXPIRED becomes KEY_EXPIRED, while an unlisted result is
	 * still reported to initFailed, with NO_FAIL_REASON.
	 */
	private WeFiEventsInitFailedReason fromWeFiResult(WeANDSFResults initResult) 
	{
		WeFiEventsInitFailedReason result = WeFiEventsInitFailedReason.NO_FAIL_REASON;	
		
		switch (initResult)
		{
			case EULA_NOT_ACCEPTED:
				result = WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA;
				break;
			case INIT_FAILED_NOT_ALLOWED_BY_CARRIER:
				result = WeFiEventsInitFailedReason.NOT_ALLOWED_BY_CARRIER;
				break;
			case INIT_FAILED_WEFI_ALREADY_INSTALLED:
				result = WeFiEventsInitFailedReason.WEFI_ALREADY_INSTALLED;
				break;
			case INVALID_KEY:
				result = WeFiEventsInitFailedReason.INVALID_KEY;
				break;
			case KEY_EXPIRED:
				result = WeFiEventsInitFailedReason.KEY_EXPIRED;
				break;
			case KEY_LEVEL_TOO_LOW:
				result = WeFiEventsInitFailedReason.KEY_LEVEL_TOO_LOW;
				break;
			case INIT_FAILED_NOT_MASTER_WEFI_APP:
				result = WeFiEventsInitFailedReason.NOT_MASTER_WEFI_APP;
				break;
			case BINDING_FAILED:
				result = WeFiEventsInitFailedReason.BINDING_FAILED;
				break;
			case INIT_FAILED_DORMANT_MODE:
				result = WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE;
				break; 
			default:
				LOG.e("fromWeFiResult - can't convert from ", initResult);			
				break;
		}
		return result;
	}

	@Override
	public void onWeFiAutoModeChanged(WeFiBasicState currState)
	{
		LOG.d("WeFiTestLevelObserver - onWeFiAutoModeChanged,state=",currState);
		// Like onWiFiStateChanged below, this casts the basic state to WeFiExtendedState, so a
		// plain WeFiBasicState instance throws ClassCastException.
		m_eventLstnr.onConnectionModeChanged((WeFiExtendedState) currState);	
	}
	@Override
	public void onWiFiStateChanged(WeFiBasicState currState)
	{
		LOG.d("WeFiTestLevelObserver - onWiFiStateChanged,state=",currState);
		m_eventLstnr.onWiFiStateChanged((WeFiExtendedState) currState);
		
	}
	@Override
	public void onServiceDisconnected()
	{	
		LOG.d("WeFiTestLevelObserver - onServiceDisconnected");
		// A lost service connection is reported as a quit, with a null argument.
		m_eventLstnr.onQuit(null);					
	}
	@Override
	public void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmList)
	{
		LOG.d("WeFiTestLevelObserver - OnRealmListUpdate,realmList=",realmList);
		m_eventLstnr.onRealmListUpdate(realmList);
		
	}
	
	@Override
	public void OnPrefListUpdate(List<WeFiSpotPreference> prefList)
	{
		LOG.d("WeFiTestLevelObserver - OnPrefListUpdate,prefList=",prefList);
		m_eventLstnr.onPreferncesListUpdate(prefList);		
	}

	
	@Override
	public void OnExtendedStateChanged(WeFiExtendedState currState,WeFiSdkStateChangedEvents eventType)
	{
		LOG.d("WeFiTestLevelObserver - OnExtendedStateChanged,eventType=",eventType,",state=",currState);
		// Nine event types go to listener methods of matching names. Any other type is dropped
		// without a log beyond the one above, and a null eventType throws at the switch.
		switch (eventType) 
		{
			case CellDataStateChanged:
				m_eventLstnr.onCellDataStateChanged(currState);
				break;
			case CellPhoneTypeChanged:
				m_eventLstnr.onCellPhoneTypeChanged(currState);
				break;
			case CellTypeChanged:
				m_eventLstnr.onCellTypeChanged(currState);
				break;
			case CellServiceStateChanged:
				m_eventLstnr.onCellServiceStateChanged(currState);
				break;
			case WiMaxtateChanged:
				m_eventLstnr.onWiMaxtateChanged(currState);
				break;
			case AirplaneModeChanged:
				m_eventLstnr.onAirplaneModeChanged(currState);
				break;
			case CellSignalStrengthChanged:
				m_eventLstnr.onCellSignalStrengthChanged(currState);
				break;
			case DataAvailableChanged:
				m_eventLstnr.onDataAvailableChanged(currState);
				break;
			case UGMUpdateFinished:
				m_eventLstnr.onUGMUpdateFinished(currState);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onGetWeFiTechState(String weFiTechState)
	{
		// Unlike most callbacks, the three getter replies here are forwarded without logging.
		m_eventLstnr.onGetWeFiTechState(weFiTechState);
	
	}

	@Override
	public void onGetSessions(String sessions)
	{
		m_eventLstnr.onGetSessions(sessions);
	
	}

	@Override
	public void onGetFileList(List<String> fileList)
	{
		m_eventLstnr.onGetFileList(fileList);
	
	}

	@Override
	public void onGetprofileList(WeFiWifiConfiguration profileList)
	{
		// Only the profile list is passed on, not the wrapper; a null profileList throws here.
		List<WeFiDetailedWiFiConf> profiles = profileList.getProfiles();
		m_eventLstnr.onGetProfilesList(profiles);
		
	}

	@Override
	public void onRemoveAllProfilesRequest(boolean isIncludeEncProf)
	{		
	}

	@Override
	public void onForgetApRequest(WeFiAPInfo apInfo)
	{		
	}

	@Override
	public void onCreateProfileRequest(String apSsid, String mac, WeANDSFEncryptionType encMode, String password,
			WeFiAPInfo.EapConfig eapConfig)
	{		
	}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated)
	{
	// size exists only for the log line. A null list is logged as size 0 and is still forwarded as
	// null.
	int size =  0;
	if (networks != null)
		size = networks.size();
	LOG.d("WeFiTestLevelObserver - onSearchResponse,size=",size,",isUpdated=",isUpdated);
	m_eventLstnr.onSearchResponse(networks,isUpdated);
	}

	@Override
	public void onInternetSearchEnded(WeFiSearchEndReason endReason, WeFiExtendedState currentState)
	{
	}

	@Override
	public void onApListRefreshed(WeFiExtendedState fullState)
	{
	}

	@Override
	public void onApListRefreshedNoChange()
	{
	}

	@Override
	public void onConnectRequestEnded(WeFiConnectEndReason reason, WeFiExtendedState currentState)
	{	
	}

	@Override
	public void onPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult pswdErr)
	{
	}

	@Override
	public void onWeFiExtendedStateReceived(WeFiExtendedState currState)
	{
		LOG.d("WeFiTestLevelObserver - onWeFiExtendedStateReceived - call to onServerStateChanged");
		// Sends the full state through the same listener method as OnServerStateChanged, so the
		// listener cannot tell the two sources apart.
		m_eventLstnr.onServerStateChanged(currState);
	}

	@Override
	public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion sdkServiceVer)
	{
	}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
	{
		LOG.d("WeFiTestLevelObserver - onRequestError,reqType=",reqType,",error=",error);
		m_eventLstnr.onRequestError(reqType,error);	
	}

	
}
