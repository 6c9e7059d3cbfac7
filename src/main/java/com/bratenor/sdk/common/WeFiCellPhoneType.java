package com.bratenor.sdk.common;

/**
 * Radio type of the phone.
 */
public enum WeFiCellPhoneType
{
    NONE,
    GSM,
    CDMA
}
