/*
 * Encodes notification levels as spaced int codes 0, 10 and 20 and passes them through a Parcel as
 * a single int. CREATOR decodes with readInt and keeps NOT_SUPPORTED for unknown codes. fromInt
 * instead falls back to NONE and logs the unknown value.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiToastLevel implements Parcelable {

    /** No notifications **/
    NONE(0),

    /** information for customer **/
    CUSTOMER_INFO(10),

    /** Information for debug **/
    DEBUG(20),
    /**
     * Sentinel for unmapped codes; neither CREATOR nor readInt ever turns it into a real level.
     */
    NOT_SUPPORTED(32768);


    private final int m_Value;

    public static final Parcelable.Creator<WeFiToastLevel> CREATOR = new Parcelable.Creator<WeFiToastLevel>() {
        @Override
        public WeFiToastLevel createFromParcel(final Parcel in) {
            // Uses readInt rather than fromInt, so an unknown code from a parcel stays
            // NOT_SUPPORTED and is not logged.
            return WeFiToastLevel.readInt(in.readInt());
        }

        @Override
        public WeFiToastLevel[] newArray(final int size) {
            return new WeFiToastLevel[size];
        }
    };

    WeFiToastLevel(int value){
        m_Value = value;
    }

    /**
     * Returns the same int that writeToParcel writes. Passing it back to fromInt yields the same
     * constant for NONE, CUSTOMER_INFO and DEBUG.
     */
    public int getValue() {
        return m_Value;
    }

    /**
     * Example: fromInt(20) returns DEBUG. fromInt(15) maps to NOT_SUPPORTED in readInt, so it
     * returns NONE and logs "Value=" 15.
     */
    public static WeFiToastLevel fromInt(int value) {
        WeFiToastLevel retVal = readInt(value);
        if (retVal == WeFiToastLevel.NOT_SUPPORTED) {
            retVal = WeFiToastLevel.NONE;
            WeLog.ex(new Exception("WeFiToastLevel unknown value"), "Value=" , value);
        }
        return retVal;
    }

    private static WeFiToastLevel readInt(int value){
        // Codes other than 0, 10 and 20 map to NOT_SUPPORTED. So NOT_SUPPORTED is written as 32768
        // and reads back as NOT_SUPPORTED.
        WeFiToastLevel retVal = NOT_SUPPORTED;
        switch (value){
            case 0:
                retVal = WeFiToastLevel.NONE;
                break;
            case 10:
                retVal = WeFiToastLevel.CUSTOMER_INFO;
                break;
            case 20:
                retVal = WeFiToastLevel.DEBUG;
                break;
            default:
        }
        return retVal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_Value);
    }
}
