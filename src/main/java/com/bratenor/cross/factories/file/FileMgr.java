/*
 * Maps each FileMgrItf call onto one java.io File, stream or RandomAccessFile operation, and turns
 * java.io's false and null results into IOException where the interface expects an error.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.TOpenMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * FileMgrItf over java.io. Open and Close hold nothing, since java.io needs no session.
 */
public class FileMgr implements FileMgrItf
{
    @Override
    public void Open() throws IOException
    {
    }

    @Override
    public void Close()
    {
    }

    @Override
    public boolean FileExists(String fullPath) throws IOException
    {
        // Returns false when the path is a folder.
        return new File(fullPath).isFile();
    }

    @Override
    public boolean FolderExists(String fullPath) throws IOException
    {
        return new File(fullPath).isDirectory();
    }

    @Override
    public void MkDir(String fullPath) throws IOException
    {
        File dir = new File(fullPath);
        // mkdirs returns false when the folder already exists, so the isDirectory check makes an
        // existing folder a success; a file at the path still throws.
        if (!dir.mkdirs() && !dir.isDirectory())
            throw new IOException("Cannot create folder " + fullPath);
    }

    @Override
    public void CopyFile(String sourcePath, String targetPath) throws IOException
    {
        InputStream in = new FileInputStream(sourcePath);
        try
        {
            // Opened after the source, so a missing source leaves no empty target behind; an
            // existing target is overwritten.
            OutputStream out = new FileOutputStream(targetPath);
            try
            {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the file, which ends the loop.
                for (int n = in.read(buf); n > 0; n = in.read(buf))
                    out.write(buf, 0, n);
            }
            finally
            {
                // A failure partway through the copy still closes both files, but leaves a partial
                // target.
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    @Override
    public void DeleteFile(String fullPath) throws IOException
    {
        File file = new File(fullPath);
        // A file that is already gone counts as deleted.
        if (!file.delete() && file.exists())
            throw new IOException("Cannot delete " + fullPath);
    }

    @Override
    public ArrayList<DirEntryElementItf> EnumFolderContents(String dir, TDirEntryFilter filter) throws IOException
    {
        File[] entries = new File(dir).listFiles();
        // listFiles returns null when dir is not a folder or cannot be read.
        if (entries == null)
            throw new FileNotFoundException("Cannot list folder " + dir);
        ArrayList<DirEntryElementItf> result = new ArrayList<DirEntryElementItf>();
        for (final File entry : entries)
        {
            // Only FILES_ONLY filters; any other filter keeps folders and files alike, in the
            // order listFiles returns them.
            if (filter == TDirEntryFilter.FILES_ONLY && !entry.isFile())
                continue;
            result.add(new DirEntryElementItf()
            {
                @Override
                public String GetName()
                {
                    return entry.getName();
                }
            });
        }
        return result;
    }

    @Override
    public long GetLastModificationTimeInMillisSince1970UTC(String fullPath) throws IOException
    {
        File file = new File(fullPath);
        // Checked first because lastModified returns 0 rather than failing for a missing file.
        if (!file.exists())
            throw new FileNotFoundException(fullPath);
        return file.lastModified();
    }

    @Override
    public RandomAccessFile OpenFile(String fullPath, TOpenMode mode) throws IOException
    {
        if (mode == TOpenMode.READ)
            return new RandomAccessFile(fullPath, "r");
        // Mode "rw" creates the file when it is missing.
        RandomAccessFile file = new RandomAccessFile(fullPath, "rw");
        // WRITE empties the file, and every other mode appends by moving the pointer to the end.
        // The caller closes the returned file.
        if (mode == TOpenMode.WRITE)
            file.setLength(0);
        else
            file.seek(file.length());
        return file;
    }
}
