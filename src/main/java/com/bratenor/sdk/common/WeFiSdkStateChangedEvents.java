package com.bratenor.sdk.common;

/**
 * Which part of the extended state changed, in OnExtendedStateChanged.
 */
public enum WeFiSdkStateChangedEvents
{
    CellDataStateChanged,
    CellPhoneTypeChanged,
    CellTypeChanged,
    CellServiceStateChanged,
    WiMaxtateChanged,
    AirplaneModeChanged,
    CellSignalStrengthChanged,
    DataAvailableChanged,
    UGMUpdateFinished
}
