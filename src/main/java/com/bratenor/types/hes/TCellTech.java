package com.bratenor.types.hes;

/**
 * The cellular technology family.
 */
public enum TCellTech {
    CTC_UNKNOWN,
    CTC_GSM,
    CTC_CDMA
}
