/*
 * Hosts a Wi-Fi finder screen with two action bar tabs, a map fragment and a list fragment, which
 * share this activity's result list, list adapter and current location. onCreate loads the initial
 * results from the intent, builds the tabs and starts location detection. Each detected location
 * goes to the fragment of the selected tab, and that fragment calls refreshSearch. refreshSearch
 * combines the location, the free text query from the search view and the category chosen in the
 * menu dialog into a filter for the app's vicinity search, and onSearchResponse passes the results
 * to the adapter, the map and the list count. Location updates stop in onStop and restart in
 * onStart.
 */
package com.bratenor.wifimap.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.MapsInitializer;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.os.factories.LocationManagerItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.WeFiBaseActionBarActivity;
import com.bratenor.wifimap.ui.util.WeFiCategoriesArrayAdapter;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapGeneral;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapNetwork;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class WeFiWiFiMapActivity extends WeFiBaseActionBarActivity implements
		LocationDetectedListener {

	/**
	 * Intent extra keys: the first carries a parcelable list of search responses used as the
	 * initial results, and the second carries a boolean that opens the list tab instead of the map
	 * tab.
	 */
	public static final String WIFI_MAP_LIST_EXTRA_KEY = "wifiMapListExtraKey";
	public static final String WIFI_MAP_SHOW_LIST_KEY = "wifiMapShowListKey";
	/**
	 * Tags set on the two tabs; onSearchResponse and onLocationDetected compare the selected tab's
	 * tag with them to decide which fragment to update.
	 */
	private static final String LIST_TAB_TAG = "listTabTag";
	private static final String MAP_TAB_TAG = "mapTabTag";

	private WeFiWiFiMapListFragment m_listFragment;
	private WeFiWiFiMapMapFragment m_mapFragment;
	/**
	 * Latest search results, shared with both fragments; onSearchResponse replaces them and
	 * onRequestError falls back to them.
	 */
	private List<WeANDSFSearchResponse> m_wifiMapList = new ArrayList<WeANDSFSearchResponse>();
	private SearchResultsListAdapter m_availableListAdapter;
	private WeFiLocationDetector m_locationDetector = new WeFiLocationDetector(
			this, 0L, 100f);
	/**
	 * Location used by every search started from the menu; it starts as the detector's last
	 * location and may be null until a location is detected.
	 */
	private WeFiLocation m_location;
	private ArrayList<Drawable> m_categoriesIconsList;
	private ArrayList<String> m_categoriesTitlesList;
	private boolean m_startWithList;
	/**
	 * Index into the category icon and title lists; position 0 means refreshSearch adds no
	 * category filter.
	 */
	private int m_currentCategoryPosition;
	private String m_freeTextQuery;
	private Context m_context;
	/**
	 * Set to true when a query is submitted in the search view, and read through
	 * searchTextEntered.
	 */
	private boolean m_searchTextEntered;
	/**
	 * Providers requested in onCreate, kept so that onStart can request the same set again after
	 * onStop.
	 */
	private EnumSet<WeFiLocationProvider> m_requestedProviders;
	/**
	 * True between onStop and the next onStart, so the first onStart after onCreate does not
	 * request a location a second time.
	 */
	private boolean m_locationStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.d("WeFiWiFiMapActivity.onCreate started");
		m_context = this;

		// Any failure, including missing Google Play services for the map, is reported and leaves
		// the activity partly set up instead of crashing it.
		try {
			setActionBar();
			MapsInitializer.initialize(getApplicationContext());

			// Pads the root content view horizontally; TabListener places the tab fragments into
			// this same view.
			View androidContent = findViewById(android.R.id.content);
			int padding = getResources().getDimensionPixelOffset(
					R.dimen.activityLargeHorizontalMargin);
			androidContent.setPadding(padding, 0, padding, 0);
			androidContent.setBackgroundResource(R.color.screenBackground);

			// The list from the intent replaces the empty list from the field initializer and
			// becomes the initial results shared with the adapter below.
			m_wifiMapList = getIntent().getParcelableArrayListExtra(
					WIFI_MAP_LIST_EXTRA_KEY);
			m_startWithList = getIntent().getBooleanExtra(
					WIFI_MAP_SHOW_LIST_KEY, false);

			// Tabs are built after the intent is read because setActionBarTabs uses
			// m_startWithList to pick the initial tab.
			setActionBarTabs();
			m_availableListAdapter = new SearchResultsListAdapter(this,
					android.R.id.text1, m_wifiMapList);

			if (m_locationDetector != null) {
				LocationManagerItf locationManager = OsObjects.factory()
						.locationManager();
				// Starts with all three providers; when the Google API provider is enabled,
				// NETWORK is dropped and the request is GOOGLE_API and GPS only.
				EnumSet<WeFiLocationProvider> requestedProviders = EnumSet
						.of(WeFiLocationProvider.NETWORK,
								WeFiLocationProvider.GOOGLE_API,
								WeFiLocationProvider.GPS);

				if (locationManager
						.isProviderEnabled(WeFiLocationProvider.GOOGLE_API
								.getName()))
					requestedProviders.remove(WeFiLocationProvider.NETWORK);
				m_requestedProviders = requestedProviders;
				m_locationDetector.acquireCurrentLocation(requestedProviders);
			}

			// Seeds the location with the last known one so that searches can run before a new
			// location arrives; it may be null.
			m_location = WeFiLocationDetector.getLastLocation();
			LOG.d("WeFiWiFiMapActivity.onCreate m_startWithList = ",
					m_startWithList);

		} catch (GooglePlayServicesNotAvailableException e) {
			LOG.e("WeFiWiFiMapActivity.onCreate - GooglePlayServicesNotAvailableException");
			ErrorReportsMngr.errorReport(e);

		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LOG.d("WeFiWiFiMapActivity.onStart started");

		// Restarts the location updates stopped in onStop.
		if (m_locationStopped && m_locationDetector != null
				&& m_requestedProviders != null) {
			m_locationDetector.acquireCurrentLocation(m_requestedProviders);
			m_locationStopped = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LOG.d("WeFiWiFiMapActivity.onResume started");
		// Each resume starts an internet test through the application object.
		GuiSingleWefiApp.getInstance().doInternetTest();

		// Takes this activity off the stopped-activities registry that onStop adds it to.
		WeFiActivity.removeWeFiStoppedActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.wifi_map_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		// Submitting stores the query and searches at the current location; clearing the text
		// drops the query and searches again without it.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				setSearchTextEntered(true);
				m_freeTextQuery = query;
				refreshSearch(m_location);
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (TextUtils.isEmpty(newText)) {
					m_freeTextQuery = null;
					refreshSearch(m_location);
				}
				// Returning false leaves the default handling of text changes to the SearchView.
				return false;
			}
		});

		final MenuItem categoryItem = menu.findItem(R.id.action_category);
		// Icons and titles are loaded once and reused when the menu is created again; both lists
		// are indexed by the same category position.
		if (m_categoriesIconsList == null) {
			Resources res = getResources();
			m_categoriesIconsList = WeFiWiFiMapNetwork
					.getPublicCategoriesDrawables(this);
			m_categoriesTitlesList = WeFiWiFiMapNetwork
					.getPublicCategoriesTitles(res);
		}

		// Each time the menu is created, the category goes back to position 0 and a search runs.
		setSelectedCategoryItem(categoryItem, 0);

		MenuItemCompat.setOnActionExpandListener(searchItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						return true;
					}

					// Collapsing the search view drops the query, so the results return to an
					// unfiltered search.
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						m_freeTextQuery = null;
						refreshSearch(m_location);
						return true;
					}
				});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		try {
			// The dialog is built from the same icon and title lists, so the clicked index is a
			// valid category position.
			if (menuItem.getItemId() == R.id.action_category) {

				ListAdapter adapter = new WeFiCategoriesArrayAdapter(
						m_context, m_categoriesIconsList, m_categoriesTitlesList);
				AlertDialog.Builder builder = new AlertDialog.Builder(m_context);

				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								setSelectedCategoryItem(menuItem, item);
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				// Set custom dialog width (1.5 times the default dialog
				// width).
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(alertDialog.getWindow().getAttributes());
				// The cast truncates back to int, e.g. 401 * 1.5 = 601.5 becomes
				// 601.
				int dialogWidth = lp.width >= 0 ? lp.width : alertDialog
						.getWindow().getDecorView().getWidth();
				if (dialogWidth > 0)
					lp.width = (int) (dialogWidth * 1.5);
				alertDialog.getWindow().setAttributes(lp);
			}
		} catch (Throwable t) {
			// Dialog errors are reported rather than thrown, and super is still called for every
			// item.
			ErrorReportsMngr.errorReport(t);
		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Stores the position, shows that category's icon on the menu item and runs the search again;
	 * item must be a valid index into m_categoriesIconsList.
	 */
	private void setSelectedCategoryItem(final MenuItem categoryMenuItem,
			int item) {
		m_currentCategoryPosition = item;
		Drawable selectedIcon = m_categoriesIconsList
				.get(m_currentCategoryPosition);
		categoryMenuItem.setIcon(selectedIcon);
		refreshSearch(m_location);
	}

	/**
	 * Builds a filter from the location's coordinates and the free text query, and adds a category
	 * only when the position is not 0. For position 2, the category comes from
	 * getWeANDSFApCategory(2). Results arrive later through onSearchResponse or onRequestError,
	 * and a null location only logs a warning.
	 */
	protected void refreshSearch(WeFiLocation loc) {
		if (loc != null) {
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();
			WeANDSFSearchFilter searchFilter = WeFiWiFiMapGeneral
					.getSearchFilter(latitude, longitude, getSearchQuery());

			if (m_currentCategoryPosition != 0) {
				WeANDSFApCategories category = WeFiWiFiMapNetwork
						.getWeANDSFApCategory(m_currentCategoryPosition);
				searchFilter.setCategory(category);
			}
			GuiSingleWefiApp.getInstance().searchNetworksInVicinity(
					searchFilter);
		} else {
			LOG.w("Refresh search, location is null");
		}
	}

	/**
	 * Maps both null and empty text to null, so an empty query is never passed into the filter.
	 */
	protected String getSearchQuery() {
		String filter = null;

		if (!TextUtils.isEmpty(m_freeTextQuery)) {
			filter = m_freeTextQuery;
		}
		return filter;
	}

	@Override
	protected void onPause() {
		LOG.d("WeFiWiFiMapActivity.onPause started");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LOG.d("WeFiWiFiMapActivity.onStop started");

		// Stops location updates while the activity is not visible and marks them for restart in
		// onStart.
		if (m_locationDetector != null)
		{
			m_locationDetector.unregisterLocationListener(null);
			m_locationStopped = true;
		}

		// onResume and onDestroy remove the activity from this registry again.
		WeFiActivity.addWeFiStoppedActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LOG.d("WeFiWiFiMapActivity.onDestroy started");
		WeFiActivity.removeWeFiStoppedActivity(this);
	}

	@Override
	public void init(WeFiExtendedState wefiState) {
		super.init(wefiState);
		LOG.d("WeFiWiFiMapActivity.init - dismiss waiting dialog");
	}

	/**
	 * When initialization fails, the reason and description are reported and the screen is closed.
	 */
	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,
			String failedDescription) {
		super.initFailed(failedReason, failedDescription);
		ErrorReportsMngr.errorReport(new Throwable(
				"WeFiwifiMapActivity.initFailed, failedReason - " + failedReason
						+ " ,failedDescription - " + failedDescription));
		finish();
	}

	/**
	 * The map is updated whichever tab is shown. The count text is set only while the list tab is
	 * selected, because the list fragment finds its views through the activity and the tab
	 * listener replaces them with the map when the map tab is chosen.
	 */
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks) {
		m_wifiMapList = networks;
		m_availableListAdapter.setSearchResultsList(networks);
		m_mapFragment.updateWifiMap(networks);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar.getSelectedTab().getTag().equals(LIST_TAB_TAG))
			m_listFragment.setNetworksNumberTextView();
	}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) {
		// After a failed vicinity search, the adapter gets back the last successful list; other
		// request types are only logged.
		if (reqType.equals(WeFiRequests.SEARCH_NETWORKS_IN_VICINITY))
			m_availableListAdapter.setSearchResultsList(m_wifiMapList);

		LOG.d("WeFiWiFiMapActivity.onRequestError - reqType=,", reqType,
				"error=", error);
	}

	@Override
	public WeFiActivityType getActivityType() {
		return WeFiActivityType.FIND_WIFI_ACTIVITY;
	}

	/**
	 * Records the new location and hands it only to the fragment of the selected tab, which then
	 * runs the search again.
	 */
	@Override
	public void onLocationDetected(WeFiLocation loc) {
		m_location = loc;
		ActionBar.Tab selectedTab = getSupportActionBar().getSelectedTab();

		if (selectedTab.getTag().equals(LIST_TAB_TAG))
			m_listFragment.onLocationDetected(loc);

		if (selectedTab.getTag().equals(MAP_TAB_TAG))
			m_mapFragment.onLocationDetected(loc);
	}

	List<WeANDSFSearchResponse> getWifiMapNetworksList() {
		return m_wifiMapList;
	}

	SearchResultsListAdapter getNetworkListAdapter() {
		return m_availableListAdapter;
	}

	WeFiLocation getLocation() {
		return m_location;
	}

	/**
	 * Changes the shared location object in place, so callers of getLocation see the new
	 * coordinates; m_location must not be null here.
	 */
	void setLocation(double latitude, double longitude) {
		m_location.setLatitude(latitude);
		m_location.setLongitude(longitude);
	}

	/**
	 * Tab navigation mode is set here, before setActionBarTabs adds the tabs.
	 */
	private void setActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.actionbar_logo);
		actionBar.setHomeButtonEnabled(true);
	}

	/**
	 * The map tab is added first at index 0 and the list tab second at index 1, so
	 * selectTab(getTabAt(1)) opens the list when the intent asks for it.
	 */
	private void setActionBarTabs() {
		final ActionBar actionBar = getSupportActionBar();

		m_listFragment = (WeFiWiFiMapListFragment) Fragment.instantiate(this,
				WeFiWiFiMapListFragment.class.getName());

		m_mapFragment = (WeFiWiFiMapMapFragment) Fragment.instantiate(this,
				WeFiWiFiMapMapFragment.class.getName());

		actionBar.addTab(actionBar
				.newTab()
				.setTag(MAP_TAB_TAG)
				.setText(R.string.wifiMapMap)
				.setIcon(R.drawable.ic_menu_mapmode_selected)
				.setTabListener(
						new TabListener<Fragment>(m_mapFragment,
								R.drawable.ic_menu_mapmode_selected,
								R.drawable.ic_menu_mapmode)));

		actionBar.addTab(actionBar
				.newTab()
				.setTag(LIST_TAB_TAG)
				.setText(R.string.wifiMapList)
				.setIcon(R.drawable.ic_menu_sort_by_size)
				.setTabListener(
						new TabListener<Fragment>(m_listFragment,
								R.drawable.ic_menu_sort_by_size_selected,
								R.drawable.ic_menu_sort_by_size)));
		if (m_startWithList)
			actionBar.selectTab(actionBar.getTabAt(1));
	}

	/**
	 * On selection, puts its fragment into the activity's content view in place of the current one
	 * and switches the tab icon between the selected and unselected resources; reselecting does
	 * nothing.
	 */
	private class TabListener<T extends Fragment> implements
			ActionBar.TabListener {

		private Fragment m_fragment;
		private int m_unselectedIconId;
		private int m_selectedIconId;

		public TabListener(Fragment fragment, int selectedIconId,
				int unselectedIconId) {
			m_fragment = fragment;
			m_selectedIconId = selectedIconId;
			m_unselectedIconId = unselectedIconId;
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			ft.replace(android.R.id.content, m_fragment);
			tab.setIcon(m_selectedIconId);
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			tab.setIcon(m_unselectedIconId);
		}
	}

	/**
	 * Tells whether a query has been submitted in the search view.
	 */
	boolean searchTextEntered() {
		return m_searchTextEntered;
	}

	void setSearchTextEntered(boolean searchTextEntered) {
		m_searchTextEntered = searchTextEntered;
	}
}
