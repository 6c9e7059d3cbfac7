package com.bratenor.types.qual;

/**
 * The network technologies the quality cache grades. The order is the one of the quality
 * file's tables; TNT_NUMBER_OF_ITEMS marks their count.
 */
public enum TNetTech {
    TNT_WiFi,
    TNT_UnknownCell,
    TNT_NUMBER_OF_ITEMS
}
