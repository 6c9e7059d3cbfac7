package com.bratenor.sdk.common;

import android.os.Parcelable;

/**
 * A statistics event the GUI reports to the engine (STATISTICS_EVENT), which hands it to its event
 * listeners.
 */
public interface WeFiStatEventsITF extends Parcelable
{
}
