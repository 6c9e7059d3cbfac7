package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Given to WfConfig.Create: fills a configuration that has no stored files yet (the first run) with
 * its first values.
 */
public interface WfConfigInitItf extends WfUnknownItf
{
    void WfConfigInit_OnNewConfig(WfConfigItf config) throws WfException;
}
