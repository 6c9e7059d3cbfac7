package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

/**
 * One entry of a folder listing.
 */
public interface DirEntryElementItf extends WfUnknownItf
{
    /**
     * The entry's name without its folder.
     */
    String GetName();
}
