package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * The configuration tree. A key is named by its absolute path ("/wefi/runtime/server_talk"); it
 * holds named values, and the full path of a value is the key's path, "/" and the value's name
 * ("/wefi/runtime/server_talk/delay"). Values are kept as text; the typed getters parse it and
 * give the default when the value is missing or does not parse. Every change is written at once to
 * the file that WfConfStr pairs with the key's subtree.
 */
public interface WfConfigItf extends WfUnknownItf
{
    int GetInt32(String path, String key, int defaultValue);

    long GetInt64(String path, String key, long defaultValue);

    String GetString(String path, String key, String defaultValue);

    void SetInt32(String path, String key, int value) throws WfException;

    void SetInt64(String path, String key, long value) throws WfException;

    void SetString(String path, String key, String value) throws WfException;

    /**
     * Removes the value; nothing happens when it is missing.
     */
    void Remove(String path, String key) throws WfException;

    /**
     * The observer is told of every creation, change and removal of the value at fullPath, on the
     * thread that made it.
     */
    void AddObserver(String fullPath, WfConfigObserverItf observer);

    /**
     * Returns the key at the absolute path, creating it when it does not exist.
     */
    WfConfigKeyItf CreateByAbsolutePath(String path) throws WfException;
}
