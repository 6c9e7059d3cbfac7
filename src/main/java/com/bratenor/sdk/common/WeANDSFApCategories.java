package com.bratenor.sdk.common;

/**
 * Venue category of an access point or a search result.
 */
public enum WeANDSFApCategories
{
    NONE,
    RESTAURANT,
    COFFEESHOP,
    TRANSPORTATION,
    LIBRARY,
    HOTEL,
    EDUCATION,
    AIRPORT,
    ENTERTAINMENT,
    SHOP,
    MEDICAL,
    TOURIST,
    BIZ_CENTER,
    WEFI_PREMIUM,
    MUNICIPAL,
    PORTABLE,
    RESIDENTIAL_SHARED,
    WORKPLACE_SHARED,
    ONBOARD,
    OTHER
}
