package com.bratenor.cache;

/**
 * A file found in a cache folder, before it is opened: its path, its modification time and
 * whether it must be kept.
 */
public class WfCacheFileEntry
{
    private final String mFullPath;
    private final long mTimestamp;
    private final boolean mKeep;

    public static WfCacheFileEntry Create(String fullPath, long timestamp, boolean keep)
    {
        return new WfCacheFileEntry(fullPath, timestamp, keep);
    }

    private WfCacheFileEntry(String fullPath, long timestamp, boolean keep)
    {
        mFullPath = fullPath;
        mTimestamp = timestamp;
        mKeep = keep;
    }

    public String GetFullPath()
    {
        return mFullPath;
    }

    public long GetTimestamp()
    {
        return mTimestamp;
    }

    public boolean ShouldKeep()
    {
        return mKeep;
    }
}
