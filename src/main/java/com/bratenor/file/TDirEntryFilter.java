package com.bratenor.file;

/**
 * Which entries a folder listing returns.
 */
public enum TDirEntryFilter
{
    FILES_ONLY;
}
