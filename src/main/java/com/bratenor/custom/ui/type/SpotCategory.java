/*
 * Maps each spot category constant to a drawable resource id from R; the id is fixed when the
 * constant is built and read back through getCategoryDrawableId.
 */
package com.bratenor.custom.ui.type;

import com.bratenor.custom.ui.R;

public enum SpotCategory {

	/**
	 * Several constants share one drawable (AIRPORT, SHOP, WEFI_PREMIUM and ONBOARD all use
	 * ic_list_shopping), so an id cannot be mapped back to a single category.
	 */
	NONE( R.drawable.ic_spot_image_wifi_sign ),
	RESTAURANT( R.drawable.ic_list_restaurant ),
	TRANSPORTATION( R.drawable.ic_list_transportation ),
	LIBRARY( R.drawable.ic_list_library ),
	HOTEL( R.drawable.ic_list_hotel ),
	COFFEESHOP( R.drawable.ic_list_coffee ),
	OTHER( R.drawable.ic_list_walking ),
	EDUCATION( R.drawable.ic_list_education ),
	AIRPORT( R.drawable.ic_list_shopping ),
	ENTERTAINMENT( R.drawable.ic_list_entertainment ),
	SHOP( R.drawable.ic_list_shopping ),
	MEDICAL( R.drawable.ic_list_medical ),
	TOURIST( R.drawable.ic_list_tourist ),
	BIZ_CENTER( R.drawable.ic_list_biz ),
	WEFI_PREMIUM( R.drawable.ic_list_shopping ),
	MUNICIPAL( R.drawable.ic_list_municipal ),
	PORTABLE( R.drawable.ic_list_sport ),
	RESIDENTIAL_SHARED( R.drawable.ic_list_res_share ),
	WORKPLACE_SHARED( R.drawable.ic_list_entertainment ),
	ONBOARD( R.drawable.ic_list_shopping );

	private final int m_categoryDrawableId;

	SpotCategory( int drawableId ) {
		m_categoryDrawableId = drawableId;
	}

	/**
	 * Returns a resource id, not an image, so callers still resolve it through the app's
	 * resources.
	 */
	public int getCategoryDrawableId() {
		return m_categoryDrawableId;
	}

}
