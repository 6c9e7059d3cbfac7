package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;

/**
 * Data of the core's Wi-Fi controller.
 */
public interface WfWiFiControllerDataItf extends WfUnknownItf
{
}
