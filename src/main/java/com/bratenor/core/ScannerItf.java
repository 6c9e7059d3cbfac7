package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * The host's Wi-Fi scanner, as the core is given it.
 */
public interface ScannerItf extends WfUnknownItf
{
}
