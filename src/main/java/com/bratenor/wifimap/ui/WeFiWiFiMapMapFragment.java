/*
 * Shows search results as map markers and turns camera moves into new searches through the hosting
 * activity. onActivityCreated takes the starting center from the activity and copies it as the
 * fallback center. It then loads the category icons, installs the listeners in setMap and draws
 * the activity's current list. updateWifiMap later redraws everything and reopens the info window
 * of the last tapped marker, matched by title and snippet. The camera listeners share
 * m_mapLocation and m_prevLocation, keeping or undoing each new center before asking the activity
 * to search again.
 */
package com.bratenor.wifimap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapNetwork;

import java.util.List;
import java.util.Map;

/**
 * Map fragment showing the Wi-Fi networks found by the search as markers.
 */
public class WeFiWiFiMapMapFragment extends SupportMapFragment {

	/**
	 * Assigned from the activity only while still null, then overwritten by every accepted camera
	 * move and passed to refreshSearch.
	 */
	private WeFiLocation m_mapLocation;
	/**
	 * Last accepted center, restored into m_mapLocation when the view is zoomed out too far.
	 */
	private WeFiLocation m_prevLocation;
	private WeFiWiFiMapActivity m_wifiMapActivity;
	private static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.Gui);
	private GoogleMap m_map;
	/**
	 * Compared against new markers by title and snippet, not identity, because updateWifiMap
	 * creates fresh markers each time.
	 */
	private Marker m_lastSelectedMarker;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.d("WeFiWiFiMapMapFragment.onCreateView started");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	//map location represents the center point of the map (which may differ from the user's physical location)
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LOG.d("WeFiWiFiMapListActivity.onActivityCreated started");
		try {
			// The cast requires the host to be a WeFiWiFiMapActivity; any failure in this block
			// goes to the error reporter instead of propagating.
			m_wifiMapActivity = (WeFiWiFiMapActivity) getActivity();
			if (m_mapLocation == null)
				m_mapLocation = m_wifiMapActivity.getLocation();

			// A separate object, so later writes to m_mapLocation leave the fallback center
			// intact.
			m_prevLocation = new WeFiLocation();
			m_prevLocation.setLatitude(m_mapLocation.getLatitude());
			m_prevLocation.setLongitude(m_mapLocation.getLongitude());
			if (m_categories == null)
				m_categories = WeFiWiFiMapNetwork
						.getPublicCategoriesIcons(m_wifiMapActivity);

			// Must run before addNetworks, which reads m_map and m_categories.
			setMap();
			addNetworks(m_wifiMapActivity.getWifiMapNetworksList());
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	// moves the map to the given location on the UI thread
	void onLocationDetected(WeFiLocation loc) {
		// Copied to a final local so the Runnable can capture it; the camera is moved on the UI
		// thread.
		final WeFiLocation finalLoc = loc;
		m_wifiMapActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
						finalLoc.getLatitude(), finalLoc
								.getLongitude())));
			}
		});
	}

	void updateWifiMap(List<WeANDSFSearchResponse> networks) {
		// No map yet while the map tab was never shown; its onActivityCreated adds the list then.
		if (m_map == null)
			return;
		// clear also removes the user-location marker, so it is redrawn before the networks.
		m_map.clear();
		showCurrentLocation();
		addNetworks(networks);
		// Centering runs after the markers are added, so the first result's marker is already on
		// the map.
		centerMap(networks);
	}

	/**
	 * Side, in degrees of latitude and longitude, of the view set on the first camera change;
	 * 0.024 gives 0.012 on each side of the center.
	 */
	private static final double DEFAULT_MAP_SQUARE_SIDE_DEGREES = 0.024;
	/**
	 * When both visible spans exceed this, the view is reset to a square of this side.
	 */
	private static final double MAX_MAP_SQUARE_SIDE_DEGREES = 0.095;

	private Map<WeANDSFApCategories, BitmapDescriptor> m_categories;

	private void setMap() {
		m_map = getMap();
		m_map.setMyLocationEnabled(true);
		m_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// The first camera change only frames the default square; the listener then replaces
		// itself, so this sizing happens once.
		m_map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				setMapBounds(DEFAULT_MAP_SQUARE_SIDE_DEGREES);
				// then set it back to real handling
				m_map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition position) {
						try {
							LatLng location = position.target;
							m_mapLocation.setLatitude(location.latitude);
							m_mapLocation.setLongitude(location.longitude);
							LatLngBounds bounds = m_map.getProjection()
									.getVisibleRegion().latLngBounds;
							//check if the area viewed is too large, if so return to smaller view
							if ((Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) > MAX_MAP_SQUARE_SIDE_DEGREES)
									&& (Math.abs(bounds.northeast.longitude
											-bounds.southwest.longitude) 
											> MAX_MAP_SQUARE_SIDE_DEGREES ))
							{
								m_mapLocation.setLatitude(m_prevLocation.getLatitude());
								m_mapLocation.setLongitude(m_prevLocation.getLongitude());
								setMapBounds(MAX_MAP_SQUARE_SIDE_DEGREES);
							}
							else
							{
								m_prevLocation.setLatitude(m_mapLocation.getLatitude());
								m_prevLocation.setLongitude(m_mapLocation.getLongitude());
							}
							// Runs after either branch, so a rejected zoom still searches around
							// the restored center.
							m_wifiMapActivity.refreshSearch(m_mapLocation);
						} catch (Throwable e) {
							ErrorReportsMngr.errorReport(e);
						}
					}
				});
			}
		});

		m_lastSelectedMarker = null;
		m_map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker selectedMarker) {
				m_lastSelectedMarker = selectedMarker;
				// Returning false keeps the default handling, which can move the camera and so
				// trigger a new search.
				return false; // keep the default marker click behaviour
			}
		});

		m_map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				m_lastSelectedMarker = null;
			}
		});

	}

	private void addNetworks(List<WeANDSFSearchResponse> networks) {
		boolean checkMarkerInfoWindow = true;
		// networks must not be null here, unlike in centerMap.
		for (WeANDSFSearchResponse network : networks) {
			String name = "";
			WeANDSFVenue venue = network.getVenue();
			if (venue != null) {
				String venueName = venue.getVenueName();
				if (venueName != null)
					name = venueName;
			}
			// Results without a venue have no position and get no marker.
			if (venue == null)
				continue;
			Marker curMarker = m_map.addMarker(new MarkerOptions()
					.title(name)
					.snippet(
							WeFiWiFiMapNetwork.getNetworkAddress(network
									.getVenue()))
					.icon(m_categories.get(network.getCategory()))
					.position(
							new LatLng(network.getVenue().getLatitude(),
									network.getVenue().getLongitude()))
					.anchor(0.5f, 0.5f));

			// Once a marker has matched, later markers skip the comparison, so at most one info
			// window opens.
			if (checkMarkerInfoWindow) {
				if ((m_lastSelectedMarker != null)
						&& (m_lastSelectedMarker.getTitle().equals(
								curMarker.getTitle()))
						&& (m_lastSelectedMarker.getSnippet().equals(
								curMarker.getSnippet()))) {
					curMarker.showInfoWindow();
					checkMarkerInfoWindow = false; // only open first entry
				}
			}

		}
	}

	private void centerMap(List<WeANDSFSearchResponse> networks) {
		// When hidden, the search-text flag stays set until an update arrives while visible.
		if (isVisible()) {
			// Only a typed search jumps to the first result; searches triggered by panning leave
			// the camera where the user put it.
			if (m_wifiMapActivity.searchTextEntered() && networks != null
					&& networks.size() > 0) {
				WeANDSFSearchResponse network = networks.get(0);
				WeANDSFVenue loc = network.getVenue();
				if (loc != null) {
					LOG.d("centerMap: ssid=", network.getSSID(),
							", addr=", WeFiWiFiMapNetwork.getNetworkAddress(network
									.getVenue()), ", lat=",
							loc.getLatitude(), ", lng=", loc.getLongitude());
					m_map.moveCamera(CameraUpdateFactory
							.newLatLng(new LatLng(loc.getLatitude(), loc
									.getLongitude())));
				}
			}
			// Cleared even when nothing matched, so one typed search centers the map at most once.
			m_wifiMapActivity.setSearchTextEntered(false);
		}
	}

	// show user's physical location on map
	private void showCurrentLocation() {
		WeFiLocation loc = WeFiLocationDetector.getLastLocation();
		if (loc != null) {
			// Drawn only when a last known location exists; the empty title and snippet keep its
			// info window blank.
			m_map.addMarker(new MarkerOptions().position(
					new LatLng(loc.getLatitude(), loc.getLongitude()))
					.title("").snippet(""));
		}
	}

	private void setMapBounds(double squareDegrees) {
		LOG.d("WeFiWiFiMapMapFragment.setMapBounds - squareDegrees=",
				squareDegrees);
		// Example: center 32.0, 34.8 with 0.024 gives bounds from 31.988, 34.788 to 32.012,
		// 34.812.
		double halfSide = squareDegrees / 2;
		try {
			LatLng southWest = new LatLng(m_mapLocation.getLatitude()
					- halfSide, m_mapLocation.getLongitude() - halfSide);
			LatLng northEast = new LatLng(m_mapLocation.getLatitude()
					+ halfSide, m_mapLocation.getLongitude() + halfSide);
			LatLngBounds bounds = new LatLngBounds(southWest, northEast);
			// newLatLngBounds with padding 0 throws if the map has not been laid out yet; the
			// catch reports that instead of crashing.
			m_map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}
	

}
