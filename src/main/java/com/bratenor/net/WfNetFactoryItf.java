package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * Creates the platform's HTTP requesters.
 */
public interface WfNetFactoryItf extends WfUnknownItf
{
    WfHttpRequesterItf CreateHttpRequester();
}
