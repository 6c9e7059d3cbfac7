package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * One key of the configuration tree and its named values. Open it before use and Close it after;
 * the getters return null for a missing value and throw when a value is not a number.
 */
public interface WfConfigKeyItf extends WfUnknownItf
{
    void Open() throws WfException;

    void Close();

    Integer GetInt32(String key) throws WfException;

    Long GetInt64(String key) throws WfException;

    String GetString(String key);

    void SetInt32(String key, int value) throws WfException;

    void SetInt64(String key, long value) throws WfException;

    void SetString(String key, String value) throws WfException;

    /**
     * The array stored under this key by the given name, created empty when it does not exist.
     */
    WfConfigArrayItf GetOrCreateArray(String name) throws WfException;
}
