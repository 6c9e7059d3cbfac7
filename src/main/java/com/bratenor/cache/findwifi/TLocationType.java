package com.bratenor.cache.findwifi;

/**
 * Which of the location arguments of ApMgrItf.FindWifi a search uses: the free text, the address
 * fields, or the coordinates.
 */
public enum TLocationType
{
    LT_FREE_TEXT,
    LT_ADDRESS,
    LT_COORDINATES
}
