package com.bratenor.wifimap.ui.util;

import android.text.TextUtils;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFLanguage;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.ui.base.GuiPrefs;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class WeFiWiFiMapGeneral {

	private static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.Gui);
	
	/**
	 * translate distance in meters to a string in the user's preferred units
	 * 
	 * @param distanceMeter
	 *            distance in meters
	 * @return distance string ending with "km", "mi" or "m" as appropriate,
	 *         or null for unknown units
	 */
	public static String getDistanceString(double distanceMeter) {
		String distanceString = null;
		switch (GuiPrefs.getInstance().getDistanceUnits()) {
		case US: // miles
			// Converts meters to feet, then uses 5280 feet per mile: 1609.344 m gives 5280 ft,
			// shown as "1.00 mi".
			double distanceFeet = (distanceMeter * 3.28084);
			distanceString = (new DecimalFormat("0.00")).format(distanceFeet
					/ 5280.0) + " mi";
			break;
		case METRIC: // kilometers
			// Exactly 1000 m stays in meters, while 1500 m gives "1.5 km". DecimalFormat uses the
			// default locale's decimal separator.
			if (distanceMeter > 1000) {
				distanceString = (new DecimalFormat("#.#"))
						.format(distanceMeter / 1000.0) + " km";
			} else {
				int intDistance = (int) Math.round(distanceMeter);
				// Below 100 m the exact value is shown. From 100 m up it rounds half up to the
				// nearest ten: 154 gives "150 m", 155 gives "160 m" and 996 gives "1000 m".
				if (intDistance < 100) {
					distanceString = String.valueOf(intDistance);
				} else {
					if ((intDistance % 10) < 5) // round to nearest ten
						distanceString = String.valueOf((intDistance / 10)
								* 10);
					else
						distanceString = String
								.valueOf((intDistance / 10 + 1) * 10);
				}
				distanceString += " m";
			}
			break;
		}
		LOG.d("WeFiwifiMapActivity.getDistanceString, distance = ",
				distanceString);
		return distanceString;
	}
	
	/**
	 * creates a search filter
	 * 
	 * @param latitude
	 *            , longitude - latitude, longitude of user's centered location,
	 *            in case of location dependent results
	 * @param searchQuery
	 *            - string of keywords that comes from the search query. Could
	 *            have multiple values, separated in ",". can also be empty.
	 * @return search filter
	 * 
	 */
	public static WeANDSFSearchFilter getSearchFilter(
			double latitude, double longitude, String searchQuery) {
		WeANDSFSearchFilter filter = new WeANDSFSearchFilter();
		filter.setSearchRadius(50000.0);
		filter.setMaxResults(200); // max results from the server
		filter.setIncludeCaptive(true); // captive and secure network are both
										// returned
		filter.setIncludeSecure(true);

		// latitude and longitude
		WeANDSFLocation weAndsfLocation = new WeANDSFLocation();
		weAndsfLocation.setLatitude(latitude);
		weAndsfLocation.setLongitude(longitude);
		filter.setFocusLocation(weAndsfLocation);

		// get language
		WeANDSFLanguage deviceLanguage = getDeviceLanguage();
		filter.setLanguage(deviceLanguage);

		// insert free text if non empty
		if (!TextUtils.isEmpty(searchQuery)) {
			// StringTokenizer skips empty fields, so " cafe ,, hotel" yields two tokens, trimmed
			// to "cafe" and "hotel". A blank field such as " " still counts and becomes "".
			StringTokenizer stringTokenizer = new StringTokenizer(searchQuery,
					",");
			int countTokens = stringTokenizer.countTokens();
			String[] freeTextMatchArr = new String[countTokens];
			int counter = 0;
			while (stringTokenizer.hasMoreTokens()) {
				String token = stringTokenizer.nextToken();
				String stripppedToken = token.trim();
				freeTextMatchArr[counter] = stripppedToken;
				counter++;
			}
			filter.setFreeTextMatch(freeTextMatchArr);
		}

		LOG.d("WeFiWiFiMapActivity.getSearchFilter, filter = ", filter);
		return filter;
	}
	
	/**
	 * @return language in WeANDSF format (English or Thai)
	 */
	private static WeANDSFLanguage getDeviceLanguage() {
		// Any language other than Thai ("tha") maps to English.
		WeANDSFLanguage ans = WeANDSFLanguage.ENGLISH;
		String displayLanguage = Locale.getDefault().getISO3Language();
		if (displayLanguage != null) {
			if (displayLanguage.equals("tha")) {
				ans = WeANDSFLanguage.THAI;
			}
		}
		LOG.d("Device display language = ", displayLanguage);
		return ans;
	}
	


}
