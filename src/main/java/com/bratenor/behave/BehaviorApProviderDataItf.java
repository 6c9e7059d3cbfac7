package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/** The access point provider's data as one object. */
public interface BehaviorApProviderDataItf extends WfUnknownItf
{
}
