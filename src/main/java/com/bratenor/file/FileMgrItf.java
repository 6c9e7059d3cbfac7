package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The platform's file system as the core uses it: a session opened with Open and ended with Close,
 * folder and file operations on full paths, and OpenFile, through which the file readers and
 * writers of this package reach a file's bytes.
 */
public interface FileMgrItf extends WfUnknownItf
{
    void Open() throws IOException;

    void Close();

    boolean FileExists(String fullPath) throws IOException;

    boolean FolderExists(String fullPath) throws IOException;

    /**
     * Creates the folder and any missing parent.
     */
    void MkDir(String fullPath) throws IOException;

    void CopyFile(String sourcePath, String targetPath) throws IOException;

    void DeleteFile(String fullPath) throws IOException;

    ArrayList<DirEntryElementItf> EnumFolderContents(String dir, TDirEntryFilter filter) throws IOException;

    long GetLastModificationTimeInMillisSince1970UTC(String fullPath) throws IOException;

    /**
     * READ opens an existing file read-only; WRITE creates or empties it; APPEND creates it or
     * places the pointer at its end.
     */
    RandomAccessFile OpenFile(String fullPath, TOpenMode mode) throws IOException;
}
