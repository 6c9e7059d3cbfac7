/*
 * Lists nearby WiFi networks for the device's location and opens a map of them. initFragment
 * creates a location detector whose fixes each start a vicinity search through GuiSingleWefiApp,
 * and it also searches at once from the last known location. Results arrive through
 * onSearchResponse, which stores them in m_availableNetworksList and pushes them to the list
 * adapter. onStop unregisters the location listener and onStart reacquires a location only after
 * such a stop. The map button opens the map activity with the stored list when a last location
 * exists and Google Play services are available.
 */
package com.bratenor.ui.main.homescreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.main.R;
import com.bratenor.wifimap.ui.SearchResultsListAdapter;
import com.bratenor.wifimap.ui.WeFiWiFiMapActivity;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapGeneral;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenFindWifiFragment extends HomeScreenFragment {

    private Button m_findwifShowMapButton;
    private WeFiLocationDetector m_locationDetector;
    /**
     * True only after onStop has unregistered the listener. Because it starts false, the first
     * onStart does not touch the detector before initFragment has created it.
     */
    private boolean m_locationStopped;
    private ListView m_nearestNetworksList;
    private List<WeANDSFSearchResponse> m_availableNetworksList;
    private SearchResultsListAdapter m_nearestNetworksListAdapter;
    private View m_progressBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            m_fragmentView = inflater.inflate(R.layout.home_screen_find_wifi_fragment_layout, container, false);
            findComponents();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
        return m_fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            initShowMapButton();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the location updates stopped in onStop.
        if (m_locationStopped) {
            m_locationDetector.acquireCurrentLocation();
            m_locationStopped = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers an onStop that runs before initFragment has created the detector.
        if (m_locationDetector != null) {
            m_locationDetector.unregisterLocationListener(null);
            m_locationStopped = true;
        }
    }

    @Override
    void initFragment(WeFiExtendedState state) {
        initLocationDetector();
        initNearestNetworksList();
    }

    /**
     * Left empty because list contents arrive through onSearchResponse rather than through state
     * updates.
     */
    @Override
    void updateFragment(WeFiExtendedState state) {

    }

    /**
     * A null response keeps the previous list, but the adapter is still refreshed and the progress
     * bar hidden.
     */
    void onSearchResponse(List<WeANDSFSearchResponse> networks) {
        if (networks != null) {
            m_availableNetworksList = networks;
        }
        setNearestNetworksList();
        showProgressBar(false);
    }

    void openAvailableNetworksActivity() {

        // Any result other than SUCCESS shows the Play services error dialog with request code 0
        // instead of the map.
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_homeScreenActivity);
        // check Google play services and open the activity itself or a dialog
        // suggesting actions to correct the problem
        if (available == ConnectionResult.SUCCESS) {
            Intent availableNetworksIntent = new Intent(m_homeScreenActivity, WeFiWiFiMapActivity.class);
            // The cast needs the stored list to be an ArrayList at runtime;
            // initNearestNetworksList creates one, and lists passed to onSearchResponse are stored
            // as given.
            availableNetworksIntent.putParcelableArrayListExtra("wifiMapListExtraKey",
                    (ArrayList<WeANDSFSearchResponse>) m_availableNetworksList);
            // The map opens in list mode only when isConnectedNetwork is false, including when the
            // activity's state is null.
            availableNetworksIntent.putExtra("wifiMapShowListKey",
                    !isConnectedNetwork(m_homeScreenActivity.getState()));
            startActivity(availableNetworksIntent);
        } else {
            GooglePlayServicesUtil.getErrorDialog(available, m_homeScreenActivity, 0).show();
        }
    }

    /**
     * True only after initFragment has created the detector and a last location is known.
     */
    boolean existLocation() {
        return m_locationDetector != null && WeFiLocationDetector.getLastLocation() != null;
    }

    private void findComponents() {
        m_progressBarView = findViewCheckNoNull(R.id.networksListProgressBarLayout);
        m_findwifShowMapButton = (Button) findViewCheckNoNull(R.id.findwifiShowMapButton);
        m_nearestNetworksList = (ListView) findViewCheckNoNull(R.id.nearestNetworksList);
    }

    //initialize a location detector that will listen for location change and call search networks as needed
    private void initLocationDetector() {
        // Each detected location starts a new vicinity search centred on that fix, with null as
        // the third filter argument.
        m_locationDetector = new WeFiLocationDetector(new LocationDetectedListener() {
            @Override
            public void onLocationDetected(WeFiLocation loc) {
                WeANDSFSearchFilter searchFilter = WeFiWiFiMapGeneral.getSearchFilter(
                        loc.getLatitude(), loc.getLongitude(), null);
                GuiSingleWefiApp.getInstance().searchNetworksInVicinity(searchFilter);
            }
        }, 0L, 100.0F);

        // Trying to locate using provider
        m_locationDetector.acquireCurrentLocation();

        // Before waiting for the location detector to return to us, trying to use the last known location.
        if (WeFiLocationDetector.getLastLocation() != null) {
            WeANDSFSearchFilter searchFilter = WeFiWiFiMapGeneral
                    .getSearchFilter(WeFiLocationDetector.getLastLocation().getLatitude(),
                            WeFiLocationDetector.getLastLocation().getLongitude(), null);
            GuiSingleWefiApp.getInstance().searchNetworksInVicinity(searchFilter);
        }
    }

    private void initShowMapButton() {
        m_findwifShowMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // if last know location is known already, open network map activity. Else - toast suggesting to
                // turn on location service
                if (WeFiLocationDetector.getLastLocation() != null) {
                    openAvailableNetworksActivity();
                } else {
                    Toast.makeText(m_homeScreenActivity, R.string.findwifTurnOnLocationService, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * An existing list is kept, so results stored before initialisation survive, and the adapter
     * wraps that same list. With no last location no immediate search was started, so the progress
     * bar is hidden and the list shown at once; otherwise hiding it is left to onSearchResponse.
     */
    private void initNearestNetworksList() {
        if (m_availableNetworksList == null) {
            m_availableNetworksList = new ArrayList<WeANDSFSearchResponse>();
        }
        m_nearestNetworksListAdapter = new SearchResultsListAdapter(m_homeScreenActivity,
                android.R.id.text1, m_availableNetworksList);

        // set the adapter
        m_nearestNetworksList.setAdapter(m_nearestNetworksListAdapter);

        if (WeFiLocationDetector.getLastLocation() == null) {
            showProgressBar(false);
            setNearestNetworksList();
        }
    }

    private void setNearestNetworksList() {
        // The adapter is null until initFragment runs; responses that arrive earlier are only
        // stored.
        if (m_nearestNetworksListAdapter != null) {
            m_nearestNetworksListAdapter.setSearchResultsList(m_availableNetworksList);
        }
    }

    private void showProgressBar(boolean showProgressBar) {
        // The progress bar and the list are never visible together.
        m_progressBarView.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        m_nearestNetworksList.setVisibility(!showProgressBar ? View.VISIBLE : View.GONE);
    }

    private boolean isConnectedNetwork(WeFiExtendedState state) {
        // Counts as connected when WiFi is connected in any state but NO_INTERNET, or when cell is
        // connected. For example, WiFi connected with NO_INTERNET and no cell gives false, and a
        // null state also gives false.
        return (state != null && ((state.isWiFiConnected() && !state.getWiFiState().equals(WeFiWiFiState.NO_INTERNET)) || state.isCellConnected()));
    }
}
