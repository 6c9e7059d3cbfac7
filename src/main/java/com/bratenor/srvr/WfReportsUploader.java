package com.bratenor.srvr;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.behave.WfFileUploadProvider;
import com.bratenor.types.hes.TConnType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends files to the crash server: the kept error reports to its /crash path (each deleted once the
 * server took it) and a log file to its /logs path. It never throws.
 */
public class WfReportsUploader
{
    public static void SendErrorReports(File reportsDir, String crashServerUrl)
    {
        File[] reports = reportsDir == null ? null : reportsDir.listFiles();
        if (reports == null)
            return;
        for (File report : reports)
        {
            Upload(report, crashServerUrl, "/crash", new BehaviorFileUploadStatusItf()
            {
                @Override
                public void BehaviorFileUploadStatus_OnComplete(String fileName, boolean success)
                {
                    if (success)
                        new File(fileName).delete();
                }
            });
        }
    }

    public static void SendLogFile(File logFile, String crashServerUrl)
    {
        if (logFile != null && logFile.isFile())
            Upload(logFile, crashServerUrl, "/logs", null);
    }

    private static void Upload(File file, String serverUrl, String path, BehaviorFileUploadStatusItf status)
    {
        try
        {
            String url = serverUrl + path + "?name=" + URLEncoder.encode(file.getName(), "UTF-8");
            new WfFileUploadProvider().BehaviorFileUploadProvider_UploadFile(file.getPath(), url, TConnType.CNT_NONE, status);
        }
        catch (UnsupportedEncodingException | RuntimeException e)
        {
            // never throws
        }
    }
}
