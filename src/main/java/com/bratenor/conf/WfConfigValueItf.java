package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * A configuration value as its observers see it. The number getters throw when the text is not a
 * number.
 */
public interface WfConfigValueItf extends WfUnknownItf
{
    String GetString();

    Integer GetInt32() throws WfException;

    Long GetInt64() throws WfException;
}
