package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

/** The network selection labels a login page may offer, in the order they are tried. */
public interface WfHtmlLoginNetworkSelelctionLabelIteratorItf extends WfUnknownItf
{
    int Count();

    /** The network name as it may be shown (e.g. an SSID). */
    String Label(int index);

    /** The short name an image of that network may carry. */
    String ShortName(int index);
}
