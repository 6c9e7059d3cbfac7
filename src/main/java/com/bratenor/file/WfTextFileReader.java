package com.bratenor.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Reads a UTF-8 text file line by line.
 */
public class WfTextFileReader
{
    private FileMgrItf mFileMgr;
    private BufferedReader mReader;

    public static WfTextFileReader Create(FileMgrItf fileMgr)
    {
        WfTextFileReader self = new WfTextFileReader();
        self.mFileMgr = fileMgr;
        return self;
    }

    public void Open(String fullPath) throws IOException
    {
        RandomAccessFile file = mFileMgr.OpenFile(fullPath, TOpenMode.READ);
        mReader = new BufferedReader(new InputStreamReader(Channels.newInputStream(file.getChannel()), "UTF-8"));
    }

    /**
     * Returns the next line without its line end, or null at the end of the file.
     */
    public String ReadLine() throws IOException
    {
        return mReader.readLine();
    }

    public void Close() throws IOException
    {
        BufferedReader reader = mReader;
        mReader = null;
        if (reader != null)
            reader.close();
    }
}
