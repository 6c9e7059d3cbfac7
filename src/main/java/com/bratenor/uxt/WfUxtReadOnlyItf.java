package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;

/** A read-only view of the behaviour manager's UXT records. */
public interface WfUxtReadOnlyItf extends WfUnknownItf
{
}
