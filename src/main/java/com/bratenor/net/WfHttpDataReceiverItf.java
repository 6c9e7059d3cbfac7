package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told when a request of WfHttpRequesterItf ends, with the context given to it.
 */
public interface WfHttpDataReceiverItf extends WfUnknownItf
{
    void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context);
}
