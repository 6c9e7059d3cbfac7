package com.bratenor.wifimap.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenor.custom.ui.SpotImageView;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapGeneral;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows are search results, then up to two text rows appended by setSearchResultsList: a "no
 * hotspots" row when the results are empty, and a "more" row when UGM is enabled. getItemViewType
 * depends on these rows always being last.
 */
public class SearchResultsListAdapter extends ArrayAdapter<WeANDSFSearchResponse> {

	// <declarations>
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	private Context m_context;
	private List<WeANDSFSearchResponse> m_networksList;
	/**
	 * True when the list last passed to setSearchResultsList was empty, meaning the placeholder
	 * row is present.
	 */
	private boolean m_noNetworks = false;

	private static final int NETWORK_TYPE = 0;
	private static final int TEXT_TYPE = 1;

	/***********************************************************************************
	 * SearchResultsListAdapter 
	 * -Constructor 
	 * -Creates an instance of SearchResultsListAdapter class
	 * ----------------------------------------------------------------------------------
	 * @param context
	 * 			the context
	 * @param textViewResourceId
	 * 			the list item's layout
	 * @param networksList
	 * 			the search results list - ArrayList<WeANDSFSearchResponse>
	 *******************************************************************************/	
	public SearchResultsListAdapter(Context context, int textViewResourceId, List<WeANDSFSearchResponse> networksList) {
		// The list is kept by reference, and no text rows are appended here.
		super(context, textViewResourceId, networksList);
		this.m_context = context;
		this.m_networksList = networksList;
	}

	/***********************************************************************************
	 * getCount 
	 * -Override Method 
	 * -Returns the number of networks to display
	 * ----------------------------------------------------------------------------------
	 * @return 
	 * 			the number of networks to display
	 *******************************************************************************/	
	@Override
	public int getCount() {
		return this.m_networksList.size();
	}

	/***********************************************************************************
	 * getViewTypeCount 
	 * -Override Method 
	 * -Returns the number of types of Views that will be created by getView
	 * ----------------------------------------------------------------------------------
	 * @return 
	 * 			the number of types of Views that will be created by getView
	 *******************************************************************************/	
	@Override
	public int getViewTypeCount() {
		// Must match the two row kinds, NETWORK_TYPE and TEXT_TYPE. ListView recycles convertViews
		// per type.
		return 2;
	}

	/***********************************************************************************
	 * getItemViewType 
	 * -Override Method 
	 * -Get the type of View that will be created by getView for the specified item
	 * ----------------------------------------------------------------------------------
	 * @param position
	 * 			the index to be checked
	 * @return 
	 * 			the type of View that will be created by getView for the specified item
	 *******************************************************************************/	
	@Override
	public int getItemViewType(int position) {
		// The UGM setting is read on every call, so it must not change between
		// setSearchResultsList and rendering. If it does, the types no longer line up with the
		// appended rows.
		int itemViewType = 0;

		if (m_noNetworks) {
			if (SingleWeFiApp.settingChanger().getUgmEnabled()) {

				// Empty results with UGM give [noHotspots, more], size 2, so positions 0 and 1 are
				// both text.
				if (position == m_networksList.size() - 1 || position == m_networksList.size() - 2) {
					itemViewType = 1;
				}
				else {
					itemViewType = 0;
				}

			}
			else if (position == m_networksList.size() - 1) {
				itemViewType = 1;
			}
			else {
				itemViewType = 0;
			}
		}
		else if (SingleWeFiApp.settingChanger().getUgmEnabled()) {
			// n results plus "more" give size n+1, so only position n is text.
			if (position == m_networksList.size() - 1) {
				itemViewType = 1;
			}
			else {
				itemViewType = 0; // type network
			}      
		}
		return itemViewType;
	}

	/***********************************************************************************
	 * isEnabled 
	 * -Override Method 
	 * -Returns whether the list item at the specified position is enabled
	 * ----------------------------------------------------------------------------------
	 * @param position
	 * 			the index of the networks list
	 * @return 
	 * 			always false - no list item is enabled
	 *******************************************************************************/	
	@Override
	public boolean isEnabled(int position) {
		// Rows can't be selected. Only the navigation button reacts to input.
		return false;
	}  

	/***********************************************************************************
	 * getView 
	 * -Override Method
	 * -Get the view of the specified position
	 * ----------------------------------------------------------------------------------
	 * @param position
	 * 			the index of the networks list
	 * @param convertView
	 * 			the list item view
	 * @param parent
	 * 			the parent - list view
	 * @return 
	 * 			the view of the specified position
	 *******************************************************************************/	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// ListView only passes a convertView of the same view type, so the casts below match the
		// recycled row.
		final WeANDSFSearchResponse network = this.m_networksList.get(position);
		View rowView = convertView;

		LOG.d("SearchResultsListAdapter.getView - ssid - ", network.getSSID(), ", itemViewType - ", getItemViewType(position));

		switch (getItemViewType(position)) {
		case NETWORK_TYPE:
		{
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(m_context);
				rowView = inflater.inflate(R.layout.wifi_map_list_item_layout, null);
			}

			SpotImageView networkIcon = ((SpotImageView) rowView.findViewById(R.id.networkIcon));
			// The second argument is true for any category other than NONE.
			networkIcon.setCategoryImage(WeFiWiFiMapNetwork.getSpotCategory(network.getCategory()), 
					(network.getCategory() == WeANDSFApCategories.NONE ? false : true));

			String networkNameString = "";

			WeANDSFVenue wifiMapVenue = network.getVenue();
			if (wifiMapVenue != null) {
				final String venueName = wifiMapVenue.getVenueName();
				if (venueName != null) {
					networkNameString = venueName;
				}
			}

			((TextView) rowView.findViewById(R.id.networkNameTextView)).setText(networkNameString);
			((TextView) rowView.findViewById(R.id.networkAddressTextView)).setText(WeFiWiFiMapNetwork.getNetworkAddress(network.getVenue()));
			((TextView) rowView.findViewById(R.id.networkDistanceTextView)).setText(WeFiWiFiMapGeneral.getDistanceString(network.getDistance()));

			ImageView navigationButton = ((ImageView) rowView.findViewById(R.id.navigationButton));
			// Coordinates ride on the button as tags and are cast back to Double in the click
			// listener. Without a venue there are no coordinates, so the button is hidden.
			if (wifiMapVenue != null) {
				navigationButton.setTag(R.id.latitudeId, wifiMapVenue.getLatitude());
				navigationButton.setTag(R.id.longitudeId, wifiMapVenue.getLongitude());
			}
			navigationButton.setVisibility(wifiMapVenue != null ? View.VISIBLE : View.INVISIBLE);
			// These listeners are shared by every row. The per-row data comes only from the tags.
			navigationButton.setOnClickListener(this.m_navigationButtonOnClickListener);
			navigationButton.setOnTouchListener(this.m_navigationButtonOnTouchListener);
			// Reset on every bind, because the row may be a recycled view.
			navigationButton.setImageLevel(0);
			break;
		}

		case TEXT_TYPE: {
			if (rowView == null) {
				// Text rows are built in code rather than inflated, so the convertView is the
				// TextView itself.
				rowView = getTextItem();
			}

			((TextView) rowView).setText(network.getSSID());

			break;
		}

		default: {
			break;
		}
		}

		return rowView;
	}

	/***********************************************************************************
	 * setSearchResultsList 
	 * -Set the search results list to display
	 * ----------------------------------------------------------------------------------
	 * @param searchResultsList
	 * 			the search results list to display
	 *******************************************************************************/	
	public void setSearchResultsList(List<WeANDSFSearchResponse> searchResultsList) {

		// Emptiness is taken before any placeholder rows are appended.
		this.m_noNetworks = searchResultsList.size() == 0; 

		// A copy, so appending placeholder rows leaves the caller's list untouched.
		this.m_networksList = new ArrayList<WeANDSFSearchResponse>(searchResultsList);

		// The "no hotspots" row goes before the "more" row, which is the order getItemViewType
		// expects.
		if (this.m_noNetworks) {
			// The placeholder carries only display text, in its SSID.
			WeANDSFSearchResponse allowAllOperators = new WeANDSFSearchResponse() {
				{
					setSSID(m_context.getString(R.string.wifiMapListNoHotspotsAroundYou));
				}
			};

			this.m_networksList.add(allowAllOperators);
		}

		if (SingleWeFiApp.settingChanger().getUgmEnabled()) {

			WeANDSFSearchResponse allowGoTo = new WeANDSFSearchResponse() {
				{
					setSSID(m_context.getString(R.string.wifiMapListTagMore));
				}
			};

			this.m_networksList.add(allowGoTo);
		}

		notifyDataSetChanged();
	}

	/***********************************************************************************
	 * getDirectionAngle 
	 * -Returns the angle of the navigation to return to the user
	 * ----------------------------------------------------------------------------------
	 * @param latitude
	 * 			the latitude of the btn
	 * @param longitude
	 * 			the longitude of the btn
	 * @return 
	 * 			the angle of the navigation to return to the user
	 *******************************************************************************/	
	private double getDirectionAngle(double latitude, double longitude) {
		// Result is in degrees, in [0, 360).
		double alphaRadianAngle = 0.0;

		double myLatitude  = WeFiLocationDetector.getLastLocation().getLatitude();
		double myLongitude = WeFiLocationDetector.getLastLocation().getLongitude();

		// Raw degree offsets are used as flat x/y, with no scaling for latitude.
		double xOffset = latitude - myLatitude;
		double yOffset = longitude - myLongitude;

		// atan2(latOffset, lngOffset) measures the angle from east, counter-clockwise. For a
		// target due north, atan2(1, 0) = 90.
		alphaRadianAngle = Math.atan2(xOffset, yOffset) * (180.0 / Math.PI);

		// Negating makes the angle clockwise. North becomes -90, then 270 after the wrap below;
		// due south gives 90.
		alphaRadianAngle = -alphaRadianAngle;

		if (alphaRadianAngle < 0.0) {
			alphaRadianAngle = 360 + alphaRadianAngle;
		}

		return alphaRadianAngle;
	}

	/***********************************************************************************
	 * getTextItem 
	 * -Returns the view item of the no results text
	 * ----------------------------------------------------------------------------------
	 * @return 
	 * 			the view item of the no results text
	 *******************************************************************************/	
	private TextView getTextItem() {
		TextView textItem = new TextView(m_context);
		textItem.setTextAppearance(m_context, android.R.style.TextAppearance_Medium);
		textItem.setTextColor(m_context.getResources().getColor(R.color.weFiSecondaryColor));
		textItem.setPadding(0, m_context.getResources().getDimensionPixelSize(R.dimen.activityVerticalSpace), 0, 
				m_context.getResources().getDimensionPixelSize(R.dimen.activityVerticalSpace));
		return textItem;
	} 

	/***********************************************************************************
	 * openNoNavigationApplicatioDialog 
	 * -Open dialog alert in case there is no navigation application
	 *******************************************************************************/	
	private void openNoNavigationApplicatioDialog() {
		LayoutInflater dialogLayoutInflater = LayoutInflater.from(m_context);
		View noNavigationAppDialog = dialogLayoutInflater.inflate(R.layout.wifi_map_no_navigation_application_dialog_layout, null);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context)
		.setView(noNavigationAppDialog)
		.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});

		View androidPlayStoreLintTextView = noNavigationAppDialog.findViewById(R.id.androidPlayStoreLintTextView);
		androidPlayStoreLintTextView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				try { 
					// Opens the store app first, and falls back to the web store if no activity
					// handles market URIs.
					m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/collection/topselling_free")));
				} catch (ActivityNotFoundException e) { 
					m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/collection/topselling_free")));
				}
			}
		});

		AlertDialog dialog = dialogBuilder.create();
		// The dialog must be closed through OK or Back; touching outside does nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Reads the coordinates tagged in getView.
	 */
	private View.OnClickListener m_navigationButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			double targetLatitude = (Double) view.getTag(R.id.latitudeId);
			double targetLongitude = (Double) view.getTag(R.id.longitudeId);

			// Tries a turn-by-turn navigation URI first, then a generic geo URI, and finally shows
			// the no-navigation dialog.
			String geoDataString = "google.navigation:q=" + targetLatitude + "," + targetLongitude;
			try {
				m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoDataString)));
			}
			catch (ActivityNotFoundException anfe) {
				try {
					// Plain geo URI at zoom level 18, for any maps app.
					geoDataString = String.format(Locale.US, "geo:%f,%f?z=18", targetLatitude, targetLongitude);
					m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoDataString)));
				}
				catch (ActivityNotFoundException anfe2) {
					LOG.w("WeFiwifiMapListFragment.SearchResultsListAdapter.m_navigationButtonOnClickListener - no navigation application");
					openNoNavigationApplicatioDialog();
				}
			}

			LOG.d("WeFiwifiMapListFragment.SearchResultsListAdapter.m_navigationButtonOnClickListener - onClick, lat = ", targetLatitude, "lng = ", targetLongitude);
		}
	};    

	/**
	 * Highlights the parent row while the button is pressed.
	 */
	private View.OnTouchListener m_navigationButtonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: 
				((View) view.getParent()).setBackgroundColor(m_context.getResources().getColor(R.color.wifiNetworkSelectedBackground));
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			// Cancel, outside and up all restore the normal background, so the highlight never
			// sticks.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP: 
				((View) view.getParent()).setBackgroundColor(m_context.getResources().getColor(R.color.screenBackground));
				break;
			default: 
				break;
			}

			// Returns false so the event isn't consumed and the click listener still fires.
			return false;
		}    
	};
}
