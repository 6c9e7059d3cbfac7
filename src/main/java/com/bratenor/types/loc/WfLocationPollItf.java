package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * Lets the core ask the device for its location.
 */
public interface WfLocationPollItf extends WfUnknownItf {
}
