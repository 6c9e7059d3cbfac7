package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * The WiMAX connection the behaviour records describe.
 */
public interface WfWimaxItf extends WfUnknownItf {
}
