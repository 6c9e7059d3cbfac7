/*
 * Buffers timestamped diagnostic lines in memory and, on SaveLog, writes them with a closing
 * result line to a new UTF-8 file in the detection folder; DiscardLog drops them instead. Create
 * makes that folder if needed. Every method that touches the buffer is synchronized, so testers on
 * different threads can call Keep concurrently.
 */
package com.bratenor.dtct;

import com.bratenor.logger.WfLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The service detection log kept for diagnosis: the lines the testers keep during a test, saved to a
 * file of their own in the detection log folder when the test ends with a result, dropped when it is
 * cancelled.
 */
public class WfSpecialLog
{
    private static final String module = "SvcDtct";
    private final File mDir;
    private final StringBuilder mLines = new StringBuilder();

    public static WfSpecialLog Create(String wefiRootDir, String serviceDetectionRootDirName) throws IOException
    {
        File dir = new File(wefiRootDir, serviceDetectionRootDirName);
        // An existing folder is reused; Create throws only when the folder is missing and mkdirs
        // cannot make it.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        return new WfSpecialLog(dir);
    }

    private WfSpecialLog(File dir)
    {
        mDir = dir;
    }

    public synchronized void Keep(String text)
    {
        mLines.append(Stamp(new Date())).append(' ').append(text).append('\n');
    }

    public synchronized void SaveLog(TInternalServiceDetectorResult result, boolean isCaptive)
    {
        Keep("result=" + result + ", captive=" + isCaptive);
        // The stamp's colons become dashes and its space an underscore, so the file name holds
        // neither.
        File file = new File(mDir, "dtct_" + Stamp(new Date()).replace(':', '-').replace(' ', '_') + "_" + result + ".txt");
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                out.write(mLines.toString().getBytes("UTF-8"));
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn(module, "Failed to save service detection log " + file + ": " + e);
        }
        // The buffer is cleared even when writing fails, so the next test starts empty; a failed
        // save only logs a warning at level 2 or above.
        mLines.setLength(0);
    }

    public synchronized void DiscardLog()
    {
        mLines.setLength(0);
    }

    private static String Stamp(Date date)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }
}
