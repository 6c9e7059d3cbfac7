package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * Parameters the core keeps for the current run only.
 */
public interface WfVolatileParamsItf extends WfUnknownItf
{
}
