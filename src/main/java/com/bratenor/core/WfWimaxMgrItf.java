package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * Keeps whether the device is connected through WiMAX.
 */
public interface WfWimaxMgrItf extends WfUnknownItf
{
	void SetWimaxConnected(boolean connected);
}
