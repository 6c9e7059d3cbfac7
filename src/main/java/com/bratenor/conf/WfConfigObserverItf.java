package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told of changes to the configuration values it was added for (WfConfigItf.AddObserver).
 */
public interface WfConfigObserverItf extends WfUnknownItf
{
    void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value);

    void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue);

    void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue);
}
