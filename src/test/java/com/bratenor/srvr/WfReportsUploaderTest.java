/*
 * Runs a local WfServerStandIn over a temporary folder and checks that WfReportsUploader delivers
 * error reports to its crash folder and log files to its logs folder. Uploads finish in the
 * background, so each check polls with Await or a similar loop before reading. A delivered error
 * report is removed from the client folder, an uploaded log file stays in place, and a report the
 * server did not take is kept.
 */
package com.bratenor.srvr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.stub.server.WfServerStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Error reports and log uploads reaching the crash server stand-in's folders. */
public class WfReportsUploaderTest
{
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private File mData;
    private WfServerStandIn mServer;
    private String mUrl;

    @Before
    public void SetUp() throws Exception
    {
        // The uploader reaches the network through this global factory, so it must be set before
        // any upload.
        WfNetGlobals.SetFactory(new NetFactory());
        mData = mTmp.newFolder("server");
        // Port 0 lets the server pick a free port, which is read back for the URL.
        mServer = WfServerStandIn.Start(mData, 0);
        mUrl = "http://127.0.0.1:" + mServer.GetPort();
    }

    @After
    public void TearDown()
    {
        mServer.Stop();
    }

    private static void Await(File file) throws InterruptedException
    {
        // Polls up to 400 times at 50 ms, about 20 seconds, then fails with the file's path as
        // message.
        for (int i = 0; i < 400 && !file.exists(); i++)
            Thread.sleep(50);
        assertTrue(file.getPath(), file.exists());
    }

    @Test
    public void ReportsAndLogsArriveInTheServerFolders() throws Exception
    {
        File reports = mTmp.newFolder("error_reports");
        File report = new File(reports, "err_1_0.txt");
        Files.write(report.toPath(), "kind=error\n".getBytes("UTF-8"));
        WfReportsUploader.SendErrorReports(reports, mUrl);
        File kept = new File(mData, "crash/err_1_0.txt");
        Await(kept);
        assertArrayEquals("kind=error\n".getBytes("UTF-8"), Files.readAllBytes(kept.toPath()));
        // The report is removed only after its upload, so its absence is also waited for.
        for (int i = 0; i < 400 && report.exists(); i++)
            Thread.sleep(50);
        assertTrue(!report.exists());

        File log = mTmp.newFile("wefi_log.txt");
        Files.write(log.toPath(), new byte[] { 1, 2, 0, (byte) 255 });
        WfReportsUploader.SendLogFile(log, mUrl);
        File uploaded = new File(mData, "logs/wefi_log.txt");
        Await(uploaded);
        // The file can appear before all 4 bytes are written, so its length is waited for before
        // comparing.
        for (int i = 0; i < 400 && uploaded.length() < 4; i++)
            Thread.sleep(50);
        assertArrayEquals(new byte[] { 1, 2, 0, (byte) 255 }, Files.readAllBytes(uploaded.toPath()));
        assertTrue(log.exists());
    }

    @Test
    public void ReportTheServerDidNotTakeIsKept() throws Exception
    {
        File reports = mTmp.newFolder("error_reports");
        File report = new File(reports, "err_2_0.txt");
        Files.write(report.toPath(), "kind=error\n".getBytes("UTF-8"));
        // A path the server does not serve makes the report upload fail.
        WfReportsUploader.SendErrorReports(reports, mUrl + "/nowhere");
        WfReportsUploader.SendLogFile(report, mUrl);
        // The later log upload of the same file gives a point to wait for before checking that the
        // failed report was kept.
        Await(new File(mData, "logs/err_2_0.txt"));
        assertTrue(report.exists());
    }
}
