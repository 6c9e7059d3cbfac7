package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * Host that serves the core's system requests.
 */
public interface WfSystemRequestProviderItf extends WfUnknownItf
{
}
