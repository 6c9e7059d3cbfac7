package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;

/** The UXT parameters the behaviour manager holds. */
public interface WfUxtParamsItf extends WfUnknownItf
{
}
