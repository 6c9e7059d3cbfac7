package com.bratenor.infra.os.factories;

import com.bratenor.sdk.common.WeFiCellPhoneType;

/**
 * The phone's cell identity: its phone type and the ids of the device, the subscriber and the SIM.
 * An id the device does not give, or lets nobody read, comes back null.
 */
public interface CellCommands
{
    /**
     * Returns dflt when the phone type is none the app knows.
     */
    WeFiCellPhoneType getPhoneType(WeFiCellPhoneType dflt);

    String getDeviceId();

    String getSubscriberId();

    String getSimSerialNumber();

    String getLine1Number();
}
