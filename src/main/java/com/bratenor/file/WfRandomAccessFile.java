package com.bratenor.file;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A binary file read at any position: big-endian numbers, byte runs, seeks. The cache readers
 * open their files through it.
 */
public class WfRandomAccessFile
{
    private FileMgrItf mFileMgr;
    private RandomAccessFile mFile;

    public static WfRandomAccessFile Create(FileMgrItf fileMgr)
    {
        WfRandomAccessFile self = new WfRandomAccessFile();
        self.mFileMgr = fileMgr;
        return self;
    }

    public void Open(String fullPath, TOpenMode mode) throws IOException
    {
        mFile = mFileMgr.OpenFile(fullPath, mode);
    }

    public void Close() throws IOException
    {
        RandomAccessFile file = mFile;
        mFile = null;
        if (file != null)
            file.close();
    }

    public int ReadInt32() throws IOException
    {
        return mFile.readInt();
    }

    public long ReadInt64() throws IOException
    {
        return mFile.readLong();
    }

    /**
     * Reads up to len bytes and returns how many were read; fewer than len only at the end of the
     * file.
     */
    public int Read(byte[] buf, int offset, int len) throws IOException
    {
        int total = 0;
        while (total < len)
        {
            int n = mFile.read(buf, offset + total, len - total);
            if (n < 0)
                break;
            total += n;
        }
        return total;
    }

    public void Seek(int position) throws IOException
    {
        mFile.seek(position);
    }

    public int GetFilePointer() throws IOException
    {
        return (int) mFile.getFilePointer();
    }

    public int GetSize() throws IOException
    {
        return (int) mFile.length();
    }
}
