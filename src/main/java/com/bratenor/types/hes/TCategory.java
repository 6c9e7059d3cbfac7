package com.bratenor.types.hes;

/**
 * Venue category of an access point, as the server classifies it. The id is what the experience
 * records store.
 */
public enum TCategory {
    CTG_NONE(0),
    CTG_RESTAURANT(1),
    CTG_COFFEESHOP(2),
    CTG_TRANSPORTATION(3),
    CTG_LIBRARY(4),
    CTG_HOTEL(5),
    CTG_EDUCATION(6),
    CTG_AIRPORT(7),
    CTG_ENTERTAINMENT(8),
    CTG_SHOP(9),
    CTG_MEDICAL(10),
    CTG_TOURIST(11),
    CTG_BIZ_CENTER(12),
    CTG_WEFI_PREMIUM(13),
    CTG_MUNICIPAL(14),
    CTG_PORTABLE(15),
    CTG_RESIDENTIAL_SHARED(16),
    CTG_WORKPLACE_SHARED(17),
    CTG_ONBOARD(18),
    CTG_OTHER(19);

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TCategory(int id) {
        this.mId = id;
    }
}
