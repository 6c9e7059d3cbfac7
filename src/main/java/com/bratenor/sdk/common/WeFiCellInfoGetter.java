package com.bratenor.sdk.common;

import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * The engine's live view of the cellular radio, kept up to date from the telephony events and read
 * by ConnectionSwitcher and the core's cell manager.
 */
public interface WeFiCellInfoGetter
{
	WeFiCellServiceState getCellServiceState();
	WeFiCellDataState getCellDataState();
	/** One of TelephonyManager's DATA_ACTIVITY_ values. */
	int getCellDataActivity();
	boolean isDataAvailable();
	int getRssi();
	/** Null unless the phone is on a CDMA network. */
	CdmaCellLocation getCdmaCellIdentity();
	/** Null unless the phone is on a GSM network. */
	GsmCellLocation getGsmCellIdentity();
	/** The cell quality the core computed. */
	void setQuality(int quality);
}
