/*
 * Static helpers for the behaviour measurements: one builds a NetQuality record from ten separate
 * quality figures, and a matched pair stores a CnrScan in the binary files through Java
 * serialization and reads it back. WriteCnrScan and ReadCnrScan must be used together, because the
 * reader expects exactly the flag, length and byte sequence that the writer lays down.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import wefi.cl.CnrScan;
import wefi.cl.NetQuality;

/** Helpers of the behaviour measurements: their quality record, and a candidate scan in their files. */
public class BehaveUtils
{
    /**
     * Copies each argument into its matching NetQuality setter with no checks or conversion. Many
     * neighbouring arguments share a type, so callers must keep the argument order exactly, or
     * values land in the wrong fields with no error.
     */
    public static NetQuality CreateNetQuality(int bw, int startRssi, int minRssi, int curRssi, int latency,
                                              int wAvgLatency, long maxRxThrpt, long maxTxThrpt, long wAvgRxThrpt,
                                              long wAvgTxThrpt)
    {
        NetQuality quality = new NetQuality();
        quality.setBw(bw);
        quality.setStartRssi(startRssi);
        quality.setMinRssi(minRssi);
        quality.setCurRssi(curRssi);
        quality.setLatency(latency);
        quality.setWAvgLatency(wAvgLatency);
        quality.setMaxRxThrpt(maxRxThrpt);
        quality.setMaxTxThrpt(maxTxThrpt);
        quality.setWAvgRxThrpt(wAvgRxThrpt);
        quality.setWAvgTxThrpt(wAvgTxThrpt);
        return quality;
    }

    /** Writes a presence flag, then the scan as a length and its serialized bytes. */
    public static void WriteCnrScan(WfBinFileWriter wr, CnrScan scan) throws IOException
    {
        // The flag lets a null scan make a round trip: ReadCnrScan returns null when it reads
        // false, and nothing else is written in that case.
        wr.WriteBoolean(scan != null);
        if (scan == null)
            return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(scan);
        // Closing flushes the object stream's buffered data into the byte array, so the bytes are
        // taken only after it.
        out.close();
        byte[] data = bytes.toByteArray();
        // The length prefix tells the reader how many single bytes follow; a 300-byte
        // serialization is written as the Int32 300 followed by 300 Int8 writes.
        wr.WriteInt32(data.length);
        for (byte b : data)
            wr.WriteInt8(b);
    }

    public static CnrScan ReadCnrScan(WfBinFileReader rdr) throws IOException
    {
        if (!rdr.ReadBoolean())
            return null;
        // The stored length sizes the buffer, and exactly that many bytes are then read back,
        // mirroring the writer.
        byte[] data = new byte[rdr.ReadInt32()];
        for (int i = 0; i < data.length; i++)
            data[i] = rdr.ReadInt8();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try
        {
            return (CnrScan) in.readObject();
        }
        catch (ClassNotFoundException e)
        {
            // A class that cannot be found while reading is rethrown as an IOException, so callers
            // handle a single exception type.
            throw new IOException(e.toString());
        }
        finally
        {
            in.close();
        }
    }
}
