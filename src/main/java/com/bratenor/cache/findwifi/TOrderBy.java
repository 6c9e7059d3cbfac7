package com.bratenor.cache.findwifi;

/**
 * Order of the spots a find-WiFi search returns.
 */
public enum TOrderBy
{
    OB_DISTANCE,
    OB_NAME
}
