/*
 * Shows the activity's search results as a list. Once the activity is created, it binds the
 * activity's shared adapter to the list view, shows the result count and, if there are no results
 * yet, starts a search from the detector's last location. Its views are found through the
 * activity's findViewById, which works because the fragment is placed in the activity's content
 * view.
 */
package com.bratenor.wifimap.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiLocation;

public class WeFiWiFiMapListFragment extends Fragment implements
		LocationDetectedListener {

	private static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.Gui);
	private WeFiWiFiMapActivity m_wifiMapActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LOG.d("WeFiWiFiMapListFragment.onCreateView started");
		// Inflation errors are reported and a null view is returned.
		View fragmentView = null;

		try {
			fragmentView = inflater.inflate(R.layout.wifi_map_list_layout,
					container, false);
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LOG.d("WeFiWiFiMapListActivity.onActivityCreated started");

		try {
			// The cast requires the host to be WeFiWiFiMapActivity, and the views exist only once
			// the activity has been created.
			m_wifiMapActivity = (WeFiWiFiMapActivity) getActivity();

			initNetworksList();
			setNetworksNumberTextView();
			checkEmptyList();

		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	private void initNetworksList() {
		ListView networksListView = (ListView) m_wifiMapActivity
				.findViewById(R.id.searchResultsListView);
		networksListView.setAdapter(m_wifiMapActivity.getNetworkListAdapter());
	}

	/**
	 * Formats the size of the activity's result list into the found text; the activity calls this
	 * again after each search response while the list tab is selected.
	 */
	public void setNetworksNumberTextView() {
		String networksFound = String.format(
				getResources().getString(R.string.wifiMapListFound),
				m_wifiMapActivity.getWifiMapNetworksList().size());
		TextView foundNumberTextView = (TextView) m_wifiMapActivity
				.findViewById(R.id.networksFoundNumberTextView);
		foundNumberTextView.setText(networksFound);
		LOG.d("WeFiwifiMapListFragment.setNetworksNumberTextView, networksFound = ",
				networksFound);
	}

	/**
	 * An empty result list triggers a search from the last known location, and a null location
	 * does nothing.
	 */
	private void checkEmptyList() {

		if (m_wifiMapActivity.getWifiMapNetworksList()
				.isEmpty()) {
			WeFiLocation loc = WeFiLocationDetector.getLastLocation();
			onLocationDetected(loc);
		}
	}

	/**
	 * A non-null location runs the activity's search at that position, and null is ignored.
	 */
	@Override
	public void onLocationDetected(WeFiLocation loc) {
		if (loc != null)
			m_wifiMapActivity.refreshSearch(loc);
	}
}
