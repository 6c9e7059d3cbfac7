package com.bratenor.sdk.common;

/**
 * Button the user pressed on the SPOC popup.
 */
public enum WeFiSpocButton
{
    YES,
    NO,
    LATER
}
