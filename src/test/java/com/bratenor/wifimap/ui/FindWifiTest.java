/*
 * Drives the home screen and the Wi-Fi map activity under Robolectric against a local HTTP server
 * that serves four venues from a temporary folder. setUp writes the venues and starts the server.
 * It then installs a package under the Play Services name, starts the engine service and points
 * the service's find-WiFi URL at the server. Last, it feeds a network fix at LAT, LNG and waits
 * until the location detector reports it. Each test builds an activity and polls its list adapter
 * through names or rows, because the searches end on other threads. tearDown destroys the service
 * and stops the server.
 */
package com.bratenor.wifimap.ui;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.engine.EngineTestHost;
import com.bratenor.engine.WeFiService;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.stub.server.WfServerStandIn;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.homescreen.HomeScreenConnectionStatusFragment;
import com.bratenor.ui.main.homescreen.HomeScreenFindWifiFragment;
import com.bratenor.ui.main.homescreen.HomeScreenOperationModeFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Wi-Fi map and the find-WiFi search (the home screen's nearest hotspots): the
 * server stand-in holds venues around the device's location, the engine service searches them.
 */
@RunWith(RobolectricTestRunner.class)
public class FindWifiTest
{
	/** The home screen's layout names its fragments only by class name. */
	static final Class<?>[] HOME_FRAGMENTS = { HomeScreenConnectionStatusFragment.class,
			HomeScreenOperationModeFragment.class, HomeScreenFindWifiFragment.class };
	/**
	 * The device's position unless moveTo changes it. The first test's distances are measured from
	 * here: Blue Cafe, 0.001 degrees north, is about 111 m away and shows as 110 m. Sea Grill,
	 * 0.01 degrees east, is 0.01 × cos(32.08°) × 111 km, about 942 m, and shows as 940 m. City
	 * Library, 0.01 degrees north, is about 1112 m and shows as 1.1 km.
	 */
	private static final double LAT = 32.08;
	private static final double LNG = 34.78;

	/**
	 * Gives each test its own data folder for the server, removed after the test, so venues.txt
	 * and anything the server writes never leak between tests.
	 */
	@Rule
	public TemporaryFolder m_data = new TemporaryFolder();
	private Application m_app;
	private WfServerStandIn m_server;
	private ServiceController<WeFiService> m_service;

	@Before
	public void setUp() throws Exception
	{
		m_app = RuntimeEnvironment.getApplication();
		// The expected lists include the captive CityLib and the secure SeaNet, which the server's
		// search returns only when the query asks for captive and secure venues. CityLib's empty
		// street is why its row shows just "Tel Aviv" as the address. The Eilat venue is hundreds
		// of kilometres away and appears only after moveTo goes there.
		Files.write(new File(m_data.getRoot(), "venues.txt").toPath(), Arrays.asList(
				"SeaNet\tRESTAURANT\tSea Grill\t5 Herbert Samuel St\tTel Aviv\t32.0800\t34.7900\tfalse\ttrue",
				"BlueCafe\tCOFFEESHOP\tBlue Cafe\t1 Dizengoff St\tTel Aviv\t32.0810\t34.7800\tfalse\tfalse",
				"Inn\tHOTEL\tDesert Inn\t1 Main St\tEilat\t29.5577\t34.9519\tfalse\tfalse",
				"CityLib\tLIBRARY\tCity Library\t\tTel Aviv\t32.0900\t34.7800\ttrue\tfalse"));
		// Port 0 lets the system pick a free port, which GetPort reads back for the URL below.
		m_server = WfServerStandIn.Start(m_data.getRoot(), 0);
		SingleWeFiApp.createEulaFile(m_app);
		// A package under the Play Services name is installed here, and
		// withoutPlayServicesFindWiFiShowsTheErrorDialog removes it again to reach the error
		// dialog.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(m_app.getPackageManager()).installPackage(playServices);
		m_service = EngineTestHost.startService();
		final String url = "http://127.0.0.1:" + m_server.GetPort();
		// The wait holds setUp until the getter returns the new URL, so no test's search can run
		// against another address.
		SingleServiceContext.settingChanger().setFindWifiServerUrl(url);
		waitFor(() -> url.equals(SingleServiceContext.settingChanger().getFindWifiServerUrl()));

		// the device is at LAT, LNG
		LocationManager lm = (LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled and given a last known fix before the detector starts, and the
		// same fix is then pushed as an update. The wait returns once WeFiLocationDetector's
		// static last location carries the test longitude, which the later searches read.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		WeFiLocationDetector detector = new WeFiLocationDetector(loc -> { }, 0L, 0f);
		detector.acquireCurrentLocation();
		shadowOf(lm).simulateLocation(fix);
		waitFor(() -> WeFiLocationDetector.getLastLocation().getLongitude() == LNG);
		// The detector only seeds the static last location, so its listener is removed once the
		// fix has arrived.
		detector.unregisterLocationListener(null);
	}

	@After
	public void tearDown()
	{
		m_service.destroy();
		m_server.Stop();
	}

	@Test
	public void theHomeScreenListsTheNearestHotspotsAndShowMapShowsThemInTheListAndOnTheMap() throws Exception
	{
		// setup() runs create, start, post-create, resume and visible, so the home screen's search
		// starts at once.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		final ListView nearest = (ListView) home.findViewById(com.bratenor.ui.main.R.id.nearestNetworksList);
		// The expected order is nearest first: about 111 m, 942 m and 1112 m. Desert Inn, in
		// Eilat, is left out.
		waitFor(() -> names(nearest).equals(Arrays.asList("Blue Cafe", "Sea Grill", "City Library")));

		home.findViewById(com.bratenor.ui.main.R.id.findwifiShowMapButton).performClick();
		// Robolectric records the intent from the button click but does not launch the activity,
		// so started() takes that intent off the queue and the activity is built from it.
		WeFiWiFiMapActivity map = Robolectric.buildActivity(WeFiWiFiMapActivity.class,
				started(WeFiWiFiMapActivity.class)).setup().get();
		final ActionBar actionBar = map.getSupportActionBar();
		// Tab 1 holds the result list and tab 0 the map. Idling the main looper runs the tab's
		// pending fragment work before the views are read.
		actionBar.selectTab(actionBar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Blue Cafe|1 Dizengoff St, Tel Aviv|110 m", "Sea Grill|5 Herbert Samuel St, Tel Aviv|940 m",
				"City Library|Tel Aviv|1.1 km"), rows(listView(map)));
		assertEquals("3 hotspots found", ((TextView) map.findViewById(R.id.networksFoundNumberTextView)).getText().toString());

		actionBar.selectTab(actionBar.getTabAt(0));
		shadowOf(Looper.getMainLooper()).idle();
		// The map tab's fragment is attached to android.R.id.content rather than to a view of the
		// activity's layout.
		final SupportMapFragment mapTab = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Markers appear after the map is ready, so this waits instead of asserting; markerTitles
		// drops the untitled marker.
		waitFor(() -> markerTitles(mapTab).equals(Arrays.asList("Blue Cafe", "Sea Grill", "City Library")));
	}

	@Test
	public void aTextSearchAndACategoryNarrowTheResultsAndNothingFoundShowsTheNoHotspotsRow() throws Exception
	{
		final WeFiWiFiMapActivity map = openMapList();
		final ListView list = listView(map);
		waitFor(() -> names(list).size() == 3);
		// The toolbar is found by type through the decor view, and its search item gives the
		// SearchView.
		Toolbar toolbar = find(map.getWindow().getDecorView(), Toolbar.class);
		SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));

		// The rows expected need "grill" and "library" to be matched as separate words, with a
		// venue kept when either word is found. Submitting with true starts the search.
		search.setQuery("grill, library", true);
		waitFor(() -> names(list).equals(Arrays.asList("Sea Grill", "City Library")));

		shadowOf(map).clickMenuItem(R.id.action_category);
		// The category dialog's item 4 stands for LIBRARY, so only City Library is left.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);    // LIBRARY
		waitFor(() -> names(list).equals(Arrays.asList("City Library")));

		// The LIBRARY category stays chosen, so "cafe" matches only Blue Cafe, a COFFEESHOP, and
		// nothing is left. The list then holds a single plain-text row.
		search.setQuery("cafe", true);
		waitFor(() -> rows(list).equals(Arrays.asList("No hotspots around you")));
	}

	@Test
	public void aRowsNavigationButtonAsksForNavigationAndWithoutANavigationAppTheDialogOffersTheStore() throws Exception
	{
		final WeFiWiFiMapActivity map = openMapList();
		final ListView list = listView(map);
		waitFor(() -> names(list).size() == 3);
		// Row 0 is the nearest venue, Blue Cafe at 32.0810, 34.78; the double 32.0810 prints as
		// 32.081 in the navigation URI.
		View row = list.getAdapter().getView(0, null, list);

		row.findViewById(R.id.navigationButton).performClick();
		assertEquals("google.navigation:q=32.081,34.78", shadowOf(m_app).getNextStartedActivity().getData().toString());

		// With this check on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves. The navigation intent then fails and the app shows its no-navigation
		// dialog.
		shadowOf(m_app).checkActivities(true);
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/collection/topselling_free"));
		// Only the store intent is made resolvable, so the link in the dialog can start it while
		// navigation still cannot.
		shadowOf(m_app.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
		row.findViewById(R.id.navigationButton).performClick();
		AlertDialog noNavigation = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(noNavigation.isShowing());
		noNavigation.findViewById(R.id.androidPlayStoreLintTextView).performClick();
		assertEquals(store.getData(), shadowOf(m_app).getNextStartedActivity().getData());
	}

	@Test
	public void theHomeScreenAndTheMapSearchAgainWhenTheDeviceMovesAfterTheyCameBack() throws Exception
	{
		ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		final ListView nearest = (ListView) home.get().findViewById(com.bratenor.ui.main.R.id.nearestNetworksList);
		waitFor(() -> names(nearest).size() == 3);
		// The full pause-to-resume cycle tests that the screen still reacts to a new fix after it
		// comes back to the foreground.
		home.pause().stop().restart().start().resume();
		moveTo(29.5577, 34.9519);    // Eilat
		waitFor(() -> names(nearest).equals(Arrays.asList("Desert Inn")));

		// The home screen is paused and stopped first, so only the map activity is in the
		// foreground when the device moves again.
		home.pause().stop();
		ActivityController<WeFiWiFiMapActivity> map = Robolectric.buildActivity(WeFiWiFiMapActivity.class, mapListIntent()).setup();
		final ListView list = listView(map.get());
		// The last location is still Eilat when the map opens, so its own search finds only Desert
		// Inn.
		waitFor(() -> names(list).equals(Arrays.asList("Desert Inn")));
		map.pause().stop().restart().start().resume();
		moveTo(LAT, LNG);
		waitFor(() -> names(list).size() == 3);
	}

	@Test
	public void withoutPlayServicesFindWiFiShowsTheErrorDialog() throws Exception
	{
		shadowOf(m_app.getPackageManager()).removePackage("com.google.android.gms");
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		final ListView nearest = (ListView) home.findViewById(com.bratenor.ui.main.R.id.nearestNetworksList);
		waitFor(() -> names(nearest).size() == 3);

		shadowOf(home).clickMenuItem(com.bratenor.ui.main.R.id.wefiFindWiFiMenuItem);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Intent next;
		// This drains every started intent. Any of them may have no component, but none may name
		// the map activity.
		while ((next = shadowOf(m_app).getNextStartedActivity()) != null)
			assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(WeFiWiFiMapActivity.class.getName()));
	}

	@Test
	public void aSearchTheServerDoesNotAnswerEndsTheHomeScreensWaitWithTheNoHotspotsRow() throws Exception
	{
		// With the server stopped before the home screen is built, its search cannot connect, and
		// the test checks that the progress bar still goes away.
		m_server.Stop();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		final ListView nearest = (ListView) home.findViewById(com.bratenor.ui.main.R.id.nearestNetworksList);
		final View progress = home.findViewById(com.bratenor.ui.main.R.id.networksListProgressBarLayout);
		// Both conditions are needed: the progress bar hidden and at least one row present, so the
		// assertion below does not read an empty list.
		waitFor(() -> progress.getVisibility() == View.GONE && nearest.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("No hotspots around you"), rows(nearest));
	}

	// ---- helpers

	private WeFiWiFiMapActivity openMapList()
	{
		return Robolectric.buildActivity(WeFiWiFiMapActivity.class, mapListIntent()).setup().get();
	}

	private Intent mapListIntent()
	{
		// An empty result list is passed, so the rows the tests wait for come from a search the
		// activity runs after setup.
		return new Intent(m_app, WeFiWiFiMapActivity.class)
				.putParcelableArrayListExtra(WeFiWiFiMapActivity.WIFI_MAP_LIST_EXTRA_KEY, new ArrayList<WeANDSFSearchResponse>())
				.putExtra(WeFiWiFiMapActivity.WIFI_MAP_SHOW_LIST_KEY, true);
	}

	private Intent started(Class<?> activity)
	{
		Intent next;
		// Intents queued ahead of the one wanted are consumed and lost. If the queue runs out
		// first, the AssertionError fails the test.
		while ((next = shadowOf(m_app).getNextStartedActivity()) != null)
		{
			if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName()))
				return next;
		}
		throw new AssertionError(activity + " not started");
	}

	private void moveTo(double latitude, double longitude)
	{
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// Only an update is simulated here. The provider's last known location stays at the setUp
		// fix.
		shadowOf((LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private static ListView listView(WeFiWiFiMapActivity map)
	{
		return (ListView) map.findViewById(R.id.searchResultsListView);
	}

	/** The venue names of the network rows. */
	private static List<String> names(ListView list)
	{
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives an empty list, so a waitFor keeps polling instead of
		// failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			View row = adapter.getView(i, null, list);
			// Rows without a name view, such as the "No hotspots around you" row, are skipped, so
			// names is empty when nothing is found.
			if (row.findViewById(R.id.networkNameTextView) != null)
				names.add(((TextView) row.findViewById(R.id.networkNameTextView)).getText().toString());
		}
		return names;
	}

	/** Each row as shown: name|address|distance, or its text. */
	private static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Unlike names, rows needs an adapter already set, so callers use it only after a wait or
		// a looper idle.
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View row = adapter.getView(i, null, list);
			// A row that is itself a TextView is the single message row.
			rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
					: text(row, R.id.networkNameTextView) + "|" + text(row, R.id.networkAddressTextView) + "|"
							+ text(row, R.id.networkDistanceTextView));
		}
		return rows;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The titles of the network markers (the device's own marker has none). */
	private static List<String> markerTitles(SupportMapFragment map)
	{
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMap().getMarkers())
		{
			if (!marker.getTitle().isEmpty())
				titles.add(marker.getTitle());
		}
		return titles;
	}

	private static <T> T find(View view, Class<T> type)
	{
		// The search is depth-first in child order and checks the view itself before its children.
		// It returns the first match, or null when no view in the tree has the type.
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
