/*
 * Gives each Wi-Fi controller customization a stable integer code; FromEnumToInt and FromIntToEnum
 * are inverses for the codes 0 and 1.
 */
package com.bratenor.types.sys;

import com.bratenor.xcpt.WfException;

public enum  TWifiControllerCustomization {

    WCC_NONE(0),
    WCC_AIS(1);

    public static TWifiControllerCustomization FromIntToEnum(int i) throws WfException
    {
        for (TWifiControllerCustomization c : TWifiControllerCustomization.values()) {
            if (c.mId == i)
                return c;
        }
        // An unknown code is rejected here rather than mapped to WCC_NONE.
        throw new WfException("Illegal TWifiControllerCustomization: " + i);
    }

    public int FromEnumToInt() { return mId; };

    private int mId;

    TWifiControllerCustomization(int id) {
        this.mId = id;
    }

}
