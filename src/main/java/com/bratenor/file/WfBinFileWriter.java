package com.bratenor.file;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Writes values to a binary file in the core's byte order (big-endian); WfBinFileReader reads them
 * back. Nothing is sure to be on disk before Close.
 */
public class WfBinFileWriter
{
    private FileMgrItf mFileMgr;
    private DataOutputStream mOut;

    public static WfBinFileWriter Create(FileMgrItf fileMgr)
    {
        WfBinFileWriter self = new WfBinFileWriter();
        self.mFileMgr = fileMgr;
        return self;
    }

    /**
     * @param mode WRITE starts the file anew, APPEND adds to its end.
     */
    public void Open(String fullPath, TOpenMode mode) throws IOException
    {
        RandomAccessFile file = mFileMgr.OpenFile(fullPath, mode);
        mOut = new DataOutputStream(new BufferedOutputStream(Channels.newOutputStream(file.getChannel())));
    }

    public void Close() throws IOException
    {
        DataOutputStream out = mOut;
        mOut = null;
        if (out != null)
            out.close();
    }

    public void WriteInt8(byte value) throws IOException
    {
        mOut.writeByte(value);
    }

    public void WriteInt32(int value) throws IOException
    {
        mOut.writeInt(value);
    }

    public void WriteInt64(long value) throws IOException
    {
        mOut.writeLong(value);
    }

    public void WriteBoolean(boolean value) throws IOException
    {
        mOut.writeBoolean(value);
    }

    public void WriteDouble(double value) throws IOException
    {
        mOut.writeDouble(value);
    }

    public void WriteString(String value) throws IOException
    {
        mOut.writeUTF(value);
    }
}
