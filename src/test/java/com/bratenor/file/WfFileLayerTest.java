/*
 * Exercises the file layer through the file manager from FileFactory, in a JUnit temporary folder.
 * A binary writer and reader round-trip typed values. A random-access file reads big-endian data
 * serialised by WfFileFormat. The manager creates, copies, lists and deletes files in a folder.
 * Each writer, reader and random-access file is created from the shared manager, opened on a path,
 * used, then closed, and one writer object is reopened several times.
 */
package com.bratenor.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.cross.factories.file.FileFactory;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WfFileLayerTest
{
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /**
     * All three tests create their writers, readers and random-access files from this one manager.
     */
    private final FileMgrItf mFileMgr = new FileFactory().CreateFileMgr();

    @Test
    public void binaryFileWrittenAndAppendedReadsBackInOrder() throws IOException
    {
        String path = mTmp.getRoot() + "/rec.bin";
        WfBinFileWriter wr = WfBinFileWriter.Create(mFileMgr);
        // The writer is opened with WRITE and later reopened with APPEND on the same path, so the
        // values written first stay ahead of the appended ones.
        wr.Open(path, TOpenMode.WRITE);
        wr.WriteInt8((byte) -3);
        wr.WriteInt32(-123456);
        wr.WriteInt64(1L << 40);
        wr.Close();
        wr.Open(path, TOpenMode.APPEND);
        wr.WriteBoolean(true);
        wr.WriteDouble(0.25);
        wr.Close();

        WfBinFileReader rdr = WfBinFileReader.Create(mFileMgr);
        rdr.Open(path);
        assertEquals(-3, rdr.ReadInt8());
        assertEquals(-123456, rdr.ReadInt32());
        assertEquals(1L << 40, rdr.ReadInt64());
        assertTrue(rdr.ReadBoolean());
        assertEquals(0.25, rdr.ReadDouble(), 0);
        // Reading past the last value must throw EOFException; returning any value instead fails
        // the test.
        try
        {
            rdr.ReadInt8();
            throw new AssertionError("read past the end");
        }
        catch (EOFException expected)
        {
        }
        rdr.Close();

        // WRITE starts the file anew.
        wr.Open(path, TOpenMode.WRITE);
        wr.WriteInt32(7);
        wr.Close();
        // A single Int32 leaves the file at 4 bytes, so the WRITE open dropped everything written
        // before.
        assertEquals(4, new File(path).length());
    }

    @Test
    public void randomAccessReadsBigEndianAtAnyPositionAndReportsShortReads() throws IOException
    {
        String path = mTmp.getRoot() + "/data.bin";
        byte[] buf = new byte[12];
        // Each Serialize call returns the offset just past what it wrote: 0 + 4 = 4, then 4 + 8 =
        // 12, which fills buf exactly.
        int end = WfFileFormat.SerializeInt32(0x01020304, buf, 0);
        end = WfFileFormat.SerializeInt64(-2L, buf, end);
        assertEquals(12, end);
        FileOutputStream out = new FileOutputStream(path);
        out.write(buf);
        out.close();

        WfRandomAccessFile f = WfRandomAccessFile.Create(mFileMgr);
        f.Open(path, TOpenMode.READ);
        assertEquals(12, f.GetSize());
        // Seeking to 4 skips the Int32 and reads the Int64 there; the later Seek(0) shows reads
        // can go backwards too.
        f.Seek(4);
        assertEquals(-2L, f.ReadInt64());
        f.Seek(0);
        assertEquals(0x01020304, f.ReadInt32());
        assertEquals(4, f.GetFilePointer());
        byte[] rest = new byte[20];
        // Asking for 20 bytes at offset 4 of a 12-byte file returns the 8 that remain instead of
        // failing.
        assertEquals(8, f.Read(rest, 0, 20));
        f.Close();
        // In big-endian two's complement -2L is seven 0xFF bytes then 0xFE, which read as signed
        // bytes are -1 seven times, then -2.
        assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, -1, -2 }, Arrays.copyOf(rest, 8));
    }

    @Test
    public void folderOperations() throws IOException
    {
        // NormalizeDir gives the same result when applied twice, and its result takes file names
        // appended directly, as dir + "a.bin" below relies on.
        String dir = WeFiFileUtils.NormalizeDir(mTmp.getRoot() + "/cache/built_in");
        assertEquals(dir, WeFiFileUtils.NormalizeDir(dir));
        mFileMgr.MkDir(dir);
        assertTrue(mFileMgr.FolderExists(dir));
        mFileMgr.MkDir(dir + "sub");

        WfBinFileWriter wr = WfBinFileWriter.Create(mFileMgr);
        wr.Open(dir + "a.bin", TOpenMode.WRITE);
        wr.WriteInt32(1);
        wr.Close();
        mFileMgr.CopyFile(dir + "a.bin", dir + "b.bin");
        // Only files are listed, so the "sub" folder is left out: a.bin and its copy b.bin give 2.
        assertEquals(2, mFileMgr.EnumFolderContents(dir, TDirEntryFilter.FILES_ONLY).size());

        mFileMgr.DeleteFile(dir + "a.bin");
        assertFalse(mFileMgr.FileExists(dir + "a.bin"));
        // With a.bin deleted, b.bin is the only file left in the listing.
        assertEquals("b.bin", mFileMgr.EnumFolderContents(dir, TDirEntryFilter.FILES_ONLY).get(0).GetName());
        try
        {
            // A missing file has no modification time, so the manager throws IOException.
            mFileMgr.GetLastModificationTimeInMillisSince1970UTC(dir + "a.bin");
            throw new AssertionError("no time for a missing file");
        }
        catch (IOException expected)
        {
        }
    }
}
