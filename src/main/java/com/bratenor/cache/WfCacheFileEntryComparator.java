/*
 * Sorting with this comparator puts the entry with the largest timestamp first; equal timestamps
 * return 0, so a stable sort keeps their input order.
 */
package com.bratenor.cache;

import java.util.Comparator;

/**
 * Orders cache file entries newest first.
 */
public class WfCacheFileEntryComparator implements Comparator<WfCacheFileEntry>
{
    public static WfCacheFileEntryComparator Create()
    {
        return new WfCacheFileEntryComparator();
    }

    @Override
    public int compare(WfCacheFileEntry a, WfCacheFileEntry b)
    {
        long ta = a.GetTimestamp();
        long tb = b.GetTimestamp();
        // For example, ta=5 and tb=3 give -1.
        return ta > tb ? -1 : (ta < tb ? 1 : 0);
    }
}
