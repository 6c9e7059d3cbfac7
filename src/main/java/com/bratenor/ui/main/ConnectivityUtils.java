/*
 * Classifies the current connection from a WeFiExtendedState and answers status questions about
 * it. getNetwork picks one active network type, and the other predicates test Wi-Fi connection
 * progress, credential results and internet-check results. Callers pass the same state object to
 * several of them to build one consistent picture of the connection.
 */
package com.bratenor.ui.main;

import android.net.NetworkInfo;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiWimaxInfo;

public final class ConnectivityUtils {
	
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	
	public enum Network {NONE, WIFI, WIMAX, CELL};

	/**
	 * Checks in a fixed priority. An active access point means WIFI even if it is not yet
	 * connected; next comes a connected WiMax link, then connected cell data. For example, with
	 * both an active AP and connected cell data, the result is WIFI.
	 */
	public static Network getNetwork(WeFiExtendedState weFiExtendedState) {
		Network network;
		if (weFiExtendedState.getActiveAP() != null) {
			network = Network.WIFI;
		} else if (isConnectedWiMax(weFiExtendedState)){
			network = Network.WIMAX;
		} else if (isConnectedCell(weFiExtendedState.getActiveCell())){
			network = Network.CELL;
		} else {
			network = Network.NONE;
		}
		LOG.d("ConnectivityUtils.getNetwork: network - ",network);
		return network;
	}

	public static boolean isCheckingInternetWifi(WeFiExtendedState weFiExtendedState) {
		// The constant sits on the left of equals, so a null internet result gives false rather
		// than an exception.
		return WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS.equals(weFiExtendedState.getInetRes()) ||
				weFiExtendedState.getWiFiState().equals(WeFiWiFiState.CHECKING_INTERNET);
	}

	public static boolean isConnectingWifi(WeFiAPInfo wefiAPInfo, WeFiExtendedState weFiExtendedState) {
		// True when the access point reports not connected, or the Wi-Fi state is still
		// associating or in DHCP. A connected AP in any other state gives false.
		return !wefiAPInfo.getIsConnected() || weFiExtendedState.getWiFiState().equals(WeFiWiFiState.ASSOCIATING) || 
				weFiExtendedState.getWiFiState().equals(WeFiWiFiState.DHCP_PHASE);

	}

	public static boolean isWrongCredentials(WeFiExtendedState weFiExtendedState) {
		return WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS.equals(weFiExtendedState.getInetRes());
	}

	public static boolean isOpnNoCredentials(WeFiAPInfo wefiAPInfo, WeFiExtendedState weFiExtendedState) {
		// Requires the OPN flag plus either a no-credentials result or a needs-approval result.
		return wefiAPInfo.getIsOpn() && (WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS.equals(weFiExtendedState.getInetRes()) ||
				WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN.equals(weFiExtendedState.getInetRes()));
	}

	public static boolean isCaptiveNoCredentials(WeFiAPInfo wefiAPInfo, WeFiExtendedState weFiExtendedState) {
		return wefiAPInfo.getIsCaptivePortal() && WeANDSFInternetStatus.WF_CAPTIVE.equals(weFiExtendedState.getInetRes());
	}

	public static boolean isNoInternet(WeFiExtendedState weFiExtendedState) {
		// Never true in the AUTO_ON_SCRN_ON or AUTO_ON_SCRN_OFF connection modes, even when the
		// Wi-Fi state or internet result reports no internet.
		return (weFiExtendedState.getWiFiState().equals(WeFiWiFiState.NO_INTERNET) ||
				WeANDSFInternetStatus.WF_NO_INTERNET.equals(weFiExtendedState.getInetRes()))
				&& !weFiExtendedState.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON)
				&& !weFiExtendedState.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF);
	}
	
	private static boolean isConnectedWiMax(WeFiExtendedState weFiExtendedState) {
		boolean result = false;
		WeFiWimaxInfo wimaxInfo = weFiExtendedState.getWiMaxInfo();
		// Either level may be null; a missing level, or any state other than CONNECTED, gives
		// false.
		if (wimaxInfo != null) {
			NetworkInfo wiMaxInfo = wimaxInfo.getWimaxNetworkInfo();
			if (wiMaxInfo != null) {
				if (wiMaxInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	private static boolean isConnectedCell(WeFiCellInfo weFiCellInfo) {
		boolean result = false;
		if (weFiCellInfo != null) {
			WeFiCellServiceState cellServiceState = weFiCellInfo.getCellServiceState();
			// A null service state counts as powered off.
			boolean isCellPoweredOn = cellServiceState != null && !cellServiceState.equals(WeFiCellServiceState.POWER_OFF) ?
					true : false;
			WeFiCellDataState cellDataState = weFiCellInfo.getCellDataState();
			LOG.d("ConnectivityUtils.isConnectedCell: cellServiceState = ",cellServiceState," , cellDataState = ",cellDataState);
			// Both conditions must hold. Data CONNECTED with service POWER_OFF gives false, and so
			// does a powered radio whose data state is anything but CONNECTED.
			result = WeFiCellDataState.CONNECTED.equals(cellDataState) && isCellPoweredOn ? true : false;
		}
		return result;
	}

}
