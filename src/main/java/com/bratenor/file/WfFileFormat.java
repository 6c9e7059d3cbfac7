package com.bratenor.file;

/**
 * Writes numbers into a byte buffer in the core's file byte order (big-endian, as DataOutput).
 * Each method returns the offset just past what it wrote.
 */
public class WfFileFormat
{
    public static int SerializeInt64(long value, byte[] buf, int offset)
    {
        for (int shift = 56; shift >= 0; shift -= 8)
            buf[offset++] = (byte) (value >>> shift);
        return offset;
    }

    public static int SerializeInt32(int value, byte[] buf, int offset)
    {
        for (int shift = 24; shift >= 0; shift -= 8)
            buf[offset++] = (byte) (value >>> shift);
        return offset;
    }
}
