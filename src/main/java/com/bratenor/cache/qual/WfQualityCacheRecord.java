package com.bratenor.cache.qual;

import com.bratenor.types.Bssid;

/**
 * The quality of one access point as a quality (QE) file holds it: its 6-byte BSSID, then a byte
 * with its quality score (0..255). A record may be longer in newer files; the rest is skipped.
 */
public class WfQualityCacheRecord
{
    private static final int SERIALIZATION_SIZE = 7;

    private final Bssid mBssid;
    private final int mQuality;

    public static int GetSerializationSize()
    {
        return SERIALIZATION_SIZE;
    }

    public static WfQualityCacheRecord Deserialize(byte[] buf, int off, int size)
    {
        return new WfQualityCacheRecord(new Bssid(buf, off, 6), buf[off + 6] & 0xff);
    }

    private WfQualityCacheRecord(Bssid bssid, int quality)
    {
        mBssid = bssid;
        mQuality = quality;
    }

    public Bssid GetBssid()
    {
        return mBssid;
    }

    public int GetQuality()
    {
        return mQuality;
    }
}
