package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * Extra details a third party gives about an OPN network.
 */
public interface Wf3rdPartyInfoItf extends WfUnknownItf {
}
