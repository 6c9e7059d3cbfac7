package com.bratenor.types.hes;

/**
 * A button of the single-point-of-contact popup.
 */
public enum TSpocButton {
    YES,
    NO,
    LATER
}
