/*
 * Diagnostic screen that redraws four fields from each WeFiExtendedState the base activity
 * delivers: connection status, network name, internet status and device IP. Every state callback
 * forwards to the superclass first and then calls updateDiagnosticPage. That method computes the
 * network type once with ConnectivityUtils.getNetwork and passes it to all four setters so they
 * agree. Exceptions during setup and updates are reported and swallowed, leaving the screen as it
 * was.
 */
package com.bratenor.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.bratenor.ui.main.ConnectivityUtils.Network;

public class DiagnosticActivity extends WeFiActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sits inside the try, so even a failure there is reported instead of
		// thrown.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.diagnostic_page_layout);
			setActionBar();
		} catch(Exception exp) {
			ErrorReportsMngr.errorReport(exp);
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
		} catch (Exception exp) {
			ErrorReportsMngr.errorReport(exp);
		}
	}

	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}

	@Override
	public void init(WeFiExtendedState weFiExtendedState) {
		super.init(weFiExtendedState);
		updateDiagnosticPage(weFiExtendedState);
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason errorType, String errortDescription) {
		super.initFailed(errorType, errortDescription);
	}
	
	@Override
	public void connectionModeChanged(WeFiExtendedState weFiExtendedState) {
		super.connectionModeChanged(weFiExtendedState);
		updateDiagnosticPage(weFiExtendedState);
	}
	
	@Override
	public void wifiStateChanged(WeFiExtendedState weFiExtendedState) {
		super.wifiStateChanged(weFiExtendedState);
		updateDiagnosticPage(weFiExtendedState);
	}
	
	@Override
	public void serverStateChanged(WeFiExtendedState weFiExtendedState) {
		super.serverStateChanged(weFiExtendedState);
		updateDiagnosticPage(weFiExtendedState);
	}
	
	@Override
	public void scanUpdated(WeFiExtendedState weFiExtendedState) {
		super.scanUpdated(weFiExtendedState);
		updateDiagnosticPage(weFiExtendedState);
	}
	
	@Override
	public void onSettingsChange(WeFiExtendedState weFiExtendedState, SettingsProperties property, WeFiSettingsData data) {
		super.onSettingsChange(weFiExtendedState, property, data);
		updateDiagnosticPage(weFiExtendedState);
	}

	@SuppressLint("NewApi")
	private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		setActionBarTitle(R.string.diagnosticHeader);
		// Shows the up arrow in the action bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	private void updateDiagnosticPage(WeFiExtendedState weFiExtendedState) {
		// An exception in any setter skips the setters after it, so those fields keep their
		// previous values.
		try {
			Network network = ConnectivityUtils.getNetwork(weFiExtendedState);
			setConnectivityStatusTextView(network, weFiExtendedState);
			setNetworkNameTextView(network, weFiExtendedState);
			setInternetStatusValueTextView(network, weFiExtendedState);
			setDeviceIpValueTextView(network, weFiExtendedState);
		} catch (Exception exp) {
			ErrorReportsMngr.errorReport(exp);
		}
	}
	
	private void setConnectivityStatusTextView(Network network, WeFiExtendedState weFiExtendedState) {
		// Starts as "connected to", which is kept for WiMax, cell and a Wi-Fi link that passes the
		// checks below. Checking internet wins over connecting: an AP still associating while a
		// check runs shows the checking text.
		String connectivityStatus = getString(R.string.connectedTo);
		if (network.equals(Network.NONE)) {
			connectivityStatus = getString(R.string.notConnected);
		} else if (network.equals(Network.WIFI) && ConnectivityUtils.isCheckingInternetWifi(weFiExtendedState)) {
			connectivityStatus = getString(R.string.checkingInternetOnWifi);
		} else if (network.equals(Network.WIFI) && 
				ConnectivityUtils.isConnectingWifi(weFiExtendedState.getActiveAP(), weFiExtendedState)) {
			connectivityStatus = getString(R.string.connectingTo);
		}
		TextView statusTextView = (TextView)findViewById(R.id.statusTextView);
		statusTextView.setText(connectivityStatus);
		LOG.d("DiagnosticActivity.setConnectivityStatusTextView: connectivity status - ",connectivityStatus);
	}
	
	
	private void setNetworkNameTextView(Network network, WeFiExtendedState weFiExtendedState) {
		String networkName = "";
		// WIMAX and NONE fall to default and leave the name empty.
		switch (network) {
			case WIFI:
				String ssid = weFiExtendedState.getActiveAP().getSSID();
				// Trimming makes an all-space SSID count as empty, so it shows the unknown-SSID
				// text.
				if (TextUtils.isEmpty(ssid.trim())) {
					ssid = getString(R.string.unknownSsid);
				} 
				networkName = ssid;
				break;
			case CELL:
				networkName = weFiExtendedState.getActiveCell().getCurrentNetworkOperatorName();
				break;
			default:
				break;
		}
		TextView networkNameTextView = (TextView)findViewById(R.id.networkNameTextView);
		networkNameTextView.setText(networkName);
		LOG.d("DiagnosticActivity.setNetworkNameTextView: network name - ", networkName!=""?networkName:"");
	}
	
	@SuppressWarnings("deprecation")
	private void setInternetStatusValueTextView(Network network, WeFiExtendedState weFiExtendedState) {
		TextView internetStatusTextView = (TextView)findViewById(R.id.internetStatusValueTextView);
		// The view is reused across updates, so its text and warning color are reset first. Only
		// branches that show the internet text switch to the primary color.
		internetStatusTextView.setText(""); 
		internetStatusTextView.setTextColor(getResources().getColor(R.color.weFiWarningColor));
		if (network.equals(Network.WIFI)) {
			// The order sets priority: credential and captive-portal results win over a plain
			// no-internet state. If Wi-Fi is still checking or connecting and none of these match,
			// the text stays empty.
			if ( ConnectivityUtils.isWrongCredentials(weFiExtendedState)) {
				internetStatusTextView.setText(R.string.wrongUsernamePassword);
			} else if (ConnectivityUtils.isOpnNoCredentials(weFiExtendedState.getActiveAP(),weFiExtendedState)) {
				internetStatusTextView.setText(getString(R.string.usernamePasswordRequired));
			} else if (ConnectivityUtils.isCaptiveNoCredentials(weFiExtendedState.getActiveAP(),weFiExtendedState)) {
				internetStatusTextView.setText(R.string.webLoginRequired);
			} else if (ConnectivityUtils.isNoInternet(weFiExtendedState)) {
				internetStatusTextView.setText(R.string.noInternet);
			} else if (!ConnectivityUtils.isCheckingInternetWifi(weFiExtendedState) &&
					!ConnectivityUtils.isConnectingWifi(weFiExtendedState.getActiveAP(), weFiExtendedState)) {
				internetStatusTextView.setText(R.string.internet);	
				internetStatusTextView.setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
			}
		} else if (network.equals(Network.WIMAX) || network.equals(Network.CELL)) {
			// Uses the same Wi-Fi state and internet-result check as the Wi-Fi branch, applied
			// here to WiMax and cell.
			if (ConnectivityUtils.isNoInternet(weFiExtendedState)) {
				internetStatusTextView.setText(R.string.noInternet);
			} else {
				internetStatusTextView.setText(R.string.internet);
				internetStatusTextView.setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
			}
		} else {
			// Reached for NONE only.
			internetStatusTextView.setText(R.string.noInternet);
		}
		LOG.d("DiagnosticActivity.setInternetStatusValueTextView: Internet status - ", internetStatusTextView.getText());

	}
	
	private void setDeviceIpValueTextView(Network network, WeFiExtendedState weFiExtendedState) {
		TextView deviceIpTextView = (TextView)findViewById(R.id.deviceIpTextView);
		TextView deviceIpValueTextView = (TextView)findViewById(R.id.deviceIpValueTextView);
		// The label is made visible on every update, whatever the network.
		deviceIpTextView.setVisibility(View.VISIBLE);
		String ip;
		if (network.equals(Network.WIFI)) {
			ip = weFiExtendedState.getActiveAP().getIp();
		} else if (network.equals(Network.CELL)) {
			ip = weFiExtendedState.getActiveCell().getIp();
		}else {
			ip = getString(R.string.diagnosticNoIp);
		}
		deviceIpValueTextView.setText(ip);
		LOG.d("DiagnosticActivity.setDeviceIpValueTextView: network -",network,", ip -",ip);
	}
}
