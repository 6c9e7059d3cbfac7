/*
 * Reads a binary file through the file manager given to Create: Open gets the file in READ mode
 * and wraps its channel in a buffered DataInputStream, each Read call takes the next big-endian
 * value, and Close ends it.
 */
package com.bratenor.file;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Reads, in order, the values that WfBinFileWriter wrote (big-endian).
 */
public class WfBinFileReader
{
    private FileMgrItf mFileMgr;
    private DataInputStream mIn;

    public static WfBinFileReader Create(FileMgrItf fileMgr)
    {
        WfBinFileReader self = new WfBinFileReader();
        self.mFileMgr = fileMgr;
        return self;
    }

    public void Open(String fullPath) throws IOException
    {
        RandomAccessFile file = mFileMgr.OpenFile(fullPath, TOpenMode.READ);
        // Calling a Read method before Open, or after Close, throws NullPointerException.
        mIn = new DataInputStream(new BufferedInputStream(Channels.newInputStream(file.getChannel())));
    }

    public void Close() throws IOException
    {
        // The field is cleared before closing, so a second Close does nothing.
        DataInputStream in = mIn;
        mIn = null;
        if (in != null)
            in.close();
    }

    public byte ReadInt8() throws IOException
    {
        return mIn.readByte();
    }

    public int ReadInt32() throws IOException
    {
        return mIn.readInt();
    }

    public long ReadInt64() throws IOException
    {
        return mIn.readLong();
    }

    public boolean ReadBoolean() throws IOException
    {
        return mIn.readBoolean();
    }

    public double ReadDouble() throws IOException
    {
        return mIn.readDouble();
    }

    public String ReadString() throws IOException
    {
        // Reads a two-byte length and then modified UTF-8, as WriteString writes it.
        return mIn.readUTF();
    }
}
