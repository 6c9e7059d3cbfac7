package com.bratenor.cache.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * The strings of a cache file, looked up by their index. Records in the file refer to their texts
 * by these indices.
 */
public interface WfStringMapItf extends WfUnknownItf
{
    /**
     * Throws for an index outside the map.
     */
    String GetString(int index) throws WfException;
}
