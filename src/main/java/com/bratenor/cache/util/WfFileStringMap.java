package com.bratenor.cache.util;

import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The string map of a cache file: size bytes at start, holding numStrings strings, each a
 * big-endian uint16 byte count followed by that many UTF-8 bytes. String i is the i-th of them.
 */
public class WfFileStringMap implements WfStringMapItf
{
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final WfRandomAccessFile mFile;
    private final int mStart;
    private final int mSize;
    private final int mNumStrings;
    private String[] mStrings;

    public static WfFileStringMap Create(WfRandomAccessFile file, int start, int size, int numStrings)
    {
        return new WfFileStringMap(file, start, size, numStrings);
    }

    private WfFileStringMap(WfRandomAccessFile file, int start, int size, int numStrings)
    {
        mFile = file;
        mStart = start;
        mSize = size;
        mNumStrings = numStrings;
    }

    /**
     * Reads every string from the file, so the map stays usable once the file is closed.
     */
    public WfStringMapItf ToMemory() throws IOException, WfException
    {
        if (mSize < 0 || mNumStrings < 0 || mNumStrings > mSize / 2)
            throw new WfException("Bad string map: size=" + mSize + ", strings=" + mNumStrings);
        byte[] buf = new byte[mSize];
        mFile.Seek(mStart);
        if (mFile.Read(buf, 0, mSize) != mSize)
            throw new WfException("String map is cut short");
        String[] strings = new String[mNumStrings];
        int pos = 0;
        for (int i = 0; i < mNumStrings; i++)
        {
            int len = pos + 2 <= mSize ? ((buf[pos] & 0xff) << 8) | (buf[pos + 1] & 0xff) : -1;
            if (len < 0 || pos + 2 + len > mSize)
                throw new WfException("String " + i + " runs past the string map");
            strings[i] = new String(buf, pos + 2, len, UTF8);
            pos += 2 + len;
        }
        mStrings = strings;
        return this;
    }

    @Override
    public String GetString(int index) throws WfException
    {
        if (mStrings == null || index < 0 || index >= mStrings.length)
            throw new WfException("No string " + index + " in the string map");
        return mStrings[index];
    }
}
