/*
 * Converts Wi-Fi switch reasons to fixed integer codes and back, so a reason can be passed around
 * as a plain int.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TWiFiSwitchReason {

    WSR_EXTERNAL_POWER_SUPPLY(0),
    WSR_FAVORITE_LOCATION(1),
    WSR_PUBLIC_LOCATION(2),
    WSR_CELL_CONN_LOST(3),
    WSR_INTERNATIONAL_ROAMING(4),
    WSR_WEFI_START(5),
    WSR_PROBING_NEW_LOCATION(6),
    WSR_WIFI_OPTIONS_EXHAUSTED(7),
    WSR_PROBING_NEW_TIME(8),
    WSR_CUSTOMIZATION(9);

    public static TWiFiSwitchReason FromIntToEnum(int i) throws WfException {
        for (TWiFiSwitchReason c : TWiFiSwitchReason.values()) {
            if (c.mId == i)
                return c;
        }
        // Any code outside 0 to 9, such as 10 or -1, ends the search here with a WfException.
        throw new WfException("Illegal TWiFiSwitchReason: " + i);
    }

    public int FromEnumToInt() {
        return mId;
    }

    private int mId;

    TWiFiSwitchReason(int id) {
        this.mId = id;
    }
}
