/*
 * Defines the request codes exchanged as Android Parcelable values, each constant carrying a fixed
 * int code rather than relying on its ordinal. Writing a request stores only that code as one int.
 * Reading it back goes through the private readInt switch, which turns any unmapped code into
 * NOT_SUPPORTED. The public fromInt wraps readInt for callers that need a usable request: it
 * replaces NOT_SUPPORTED with TURN_AUTO_MODE_ON and logs the bad value. The constant list and the
 * switch in readInt must agree code for code for values to survive a round trip.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Enum type that holds all WeFi requests, adhering the Parcelable interface model.
 * @see android.os.Parcelable
 */
public enum WeFiRequests implements Parcelable
{
    /**
     * The number in parentheses is the code written to the parcel. Codes 5 and 18 have no
     * constant, so those values decode as NOT_SUPPORTED.
     */
    BIND                            (0),
    INIT                            (1),
    UNREGISTER                      (2),
    GET_INTERNET_OVER_WIFI          (3),
    RELEASE_INTERNET_OVER_WIFI      (4),
    GET_WEFI_BASIC_STATE            (6),
    TURN_WIFI_ON                    (7),
    TURN_WIFI_OFF                   (8),
    TURN_AUTO_MODE_ON               (9),
    TURN_AUTO_MODE_OFF              (10),
    CONNECT                         (11),
    CONNECT_WITH_PASSWORD           (12),
    SCAN_REFRESH                    (13),
    RESET_WEFI_CACHE                (14),
    SAVE_REALM_CREDENTIALS          (15),
    FIND_WIFI_BY_CURRENT_LOCATION   (16),
    GET_WEFI_SDK_SERVICE_VERSION    (17),
    GET_WEFI_EXTENDED_STATE         (19),
    GET_WEFI_MEASUREMENT            (20),
    REMOVE_PROFILES                 (21),
    FORGET_AP                       (22),
    CREATE_PROFILE                  (23),
    FORCE_SERVER_TALK               (24),
    QUIT_WEFI                       (25),
    KILL_WEFI_PROCESS               (26),
    SET_WEFI_PROPERTY               (27),
    FILTER_WEFI_SCAN_LIST           (28),
    INTERNAL_CMD                    (29),
    STATISTICS_EVENT                (30),
    UGM_VENUE_WEB_UPDATE            (31),
    SEND_LOG_FILE                   (32),
    REQUEST_REALM_INFO              (33),
    SET_OPERATION_MODE              (34),
    RETRIEVE_NETWORK_INFO           (35),
    SEARCH_NETWORKS_IN_VICINITY     (36),
    PRIORITIZE_NETWORKS             (37),
    UPDATE_DATA_COUNT               (38),
    OPEN_FILE                       (39),
    SET_MOCK_CELL_LOCATION          (40),
    SEND_ALL_ERRORS                 (41),
    SET_USER_PREFERENCE             (42),
    COUNT_NETWORKS_IN_VICINITY      (43),
    UPDATE_CUSTOM_MESSAGE           (44),
    CHECK_INTERNET                  (45),
    NOTIFY_SPOC_CLICKED             (46),
    SET_ACCEPT_TERMS_AUTO_LOGIN     (47),
    /**
     * Sentinel returned by readInt for any code it does not map. Its own code 32768 has no case,
     * so it is written as 32768 and reads back as NOT_SUPPORTED through the default branch.
     */
    NOT_SUPPORTED                   (32768);

    /**
     * Reads the single int that writeToParcel wrote and decodes it with readInt, not fromInt. An
     * unknown code from a parcel therefore comes back as NOT_SUPPORTED, with no fallback and no
     * log entry.
     */
    public static final Parcelable.Creator<WeFiRequests> CREATOR = new Parcelable.Creator<WeFiRequests>() {
        @Override
        public WeFiRequests createFromParcel(final Parcel in) {
            return WeFiRequests.readInt(in.readInt());
        }

        @Override
        public WeFiRequests[] newArray(final int size) {
            // Per the Parcelable contract this only allocates the array; every slot starts as
            // null.
            return new WeFiRequests[size];
        }
    };
    /**
     * The wire code given in the constructor; in this enum only writeToParcel reads it.
     */
    private final int m_Value;

    /**
     * Example: fromInt(11) returns CONNECT unchanged. fromInt(5) gets NOT_SUPPORTED from readInt,
     * then returns TURN_AUTO_MODE_ON and logs an exception with "Value=" 5. fromInt(32768) is
     * handled the same way, so this method never returns NOT_SUPPORTED.
     */
    public static WeFiRequests fromInt(int val) {
        WeFiRequests retVal = readInt(val);
        if (retVal == WeFiRequests.NOT_SUPPORTED) {
            retVal = WeFiRequests.TURN_AUTO_MODE_ON;
            WeLog.ex(new Exception("WeFiRequests unknown value"), "Value=" , val);
        }
        return retVal;
    }

    /**
     * Each case must repeat the code given to the matching constant. A constant added without its
     * case decodes as NOT_SUPPORTED. Negative and out-of-range ints also end in the default
     * branch.
     */
    private static WeFiRequests readInt(int val){
        WeFiRequests retVal = NOT_SUPPORTED;
        switch (val){
            case 0:
                retVal = BIND;
                break;
            case 1:
                retVal = INIT;
                break;
            case 2:
                retVal = UNREGISTER;
                break;
            case 3:
                retVal = GET_INTERNET_OVER_WIFI;
                break;
            case 4:
                retVal = RELEASE_INTERNET_OVER_WIFI;
                break;
            case 6:
                retVal = GET_WEFI_BASIC_STATE;
                break;
            case 7:
                retVal = TURN_WIFI_ON;
                break;
            case 8:
                retVal = TURN_WIFI_OFF;
                break;
            case 9:
                retVal = TURN_AUTO_MODE_ON;
                break;
            case 10:
                retVal = TURN_AUTO_MODE_OFF;
                break;
            case 11:
                retVal = CONNECT;
                break;
            case 12:
                retVal = CONNECT_WITH_PASSWORD;
                break;
            case 13:
                retVal = SCAN_REFRESH;
                break;
            case 14:
                retVal = RESET_WEFI_CACHE;
                break;
            case 15:
                retVal = SAVE_REALM_CREDENTIALS;
                break;
            case 16:
                retVal = FIND_WIFI_BY_CURRENT_LOCATION;
                break;
            case 17:
                retVal = GET_WEFI_SDK_SERVICE_VERSION;
                break;
            case 19:
                retVal = GET_WEFI_EXTENDED_STATE;
                break;
            case 20:
                retVal = GET_WEFI_MEASUREMENT;
                break;
            case 21:
                retVal = REMOVE_PROFILES;
                break;
            case 22:
                retVal = FORGET_AP;
                break;
            case 23:
                retVal = CREATE_PROFILE;
                break;
            case 24:
                retVal = FORCE_SERVER_TALK;
                break;
            case 25:
                retVal = QUIT_WEFI;
                break;
            case 26:
                retVal = KILL_WEFI_PROCESS;
                break;
            case 27:
                retVal = SET_WEFI_PROPERTY;
                break;
            case 28:
                retVal = FILTER_WEFI_SCAN_LIST;
                break;
            case 29:
                retVal = INTERNAL_CMD;
                break;
            case 30:
                retVal = STATISTICS_EVENT;
                break;
            case 31:
                retVal = UGM_VENUE_WEB_UPDATE;
                break;
            case 32:
                retVal = SEND_LOG_FILE;
                break;
            case 33:
                retVal = REQUEST_REALM_INFO;
                break;
            case 34:
                retVal = SET_OPERATION_MODE;
                break;
            case 35:
                retVal = RETRIEVE_NETWORK_INFO;
                break;
            case 36:
                retVal = SEARCH_NETWORKS_IN_VICINITY;
                break;
            case 37:
                retVal = PRIORITIZE_NETWORKS;
                break;
            case 38:
                retVal = UPDATE_DATA_COUNT;
                break;
            case 39:
                retVal = OPEN_FILE;
                break;
            case 40:
                retVal = SET_MOCK_CELL_LOCATION;
                break;
            case 41:
                retVal = SEND_ALL_ERRORS;
                break;
            case 42:
                retVal = SET_USER_PREFERENCE;
                break;
            case 43:
                retVal = COUNT_NETWORKS_IN_VICINITY;
                break;
            case 44:
                retVal = UPDATE_CUSTOM_MESSAGE;
                break;
            case 45:
                retVal = CHECK_INTERNET;
                break;
            case 46:
                retVal = NOTIFY_SPOC_CLICKED;
                break;
            case 47:
                retVal = SET_ACCEPT_TERMS_AUTO_LOGIN;
                break;
            // Falls through with retVal still NOT_SUPPORTED.
            default:
        }
        return retVal;
    }

    WeFiRequests(int value){
        m_Value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code is written, so the reader must consume exactly one int, as CREATOR does.
        dest.writeInt(m_Value);
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so no content flags are reported.
        return 0;
    }
}
