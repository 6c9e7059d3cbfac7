package com.bratenor.net.canon;

import com.bratenor.lang.WfUnknownItf;

/**
 * A parsed canonical network name (see WfCanonicalName for the forms). When GetError is not null
 * the name did not parse and nothing else is set.
 */
public interface WfCanonicalNameItf extends WfUnknownItf
{
    /**
     * Null when the name parsed, else what is wrong with it.
     */
    String GetError();

    TCanonicalType GetType();

    /**
     * The SSID of a CANON_WIFI name.
     */
    String GetSsid();

    /**
     * The PLMN of a CANON_3GPP_GSM name: its MCC and MNC digits as one number (MCC 425, MNC 01
     * give 42501), the form the cell data gives.
     */
    int GetPlmn();

    /**
     * The system id of a CANON_3GPP2_CDMA name.
     */
    int GetSid();
}
