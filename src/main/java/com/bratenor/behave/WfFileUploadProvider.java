/*
 * Reads the whole file into memory and posts it as an octet-stream body with a 30-second timeout.
 * The outcome reaches the status callback from the requester's completion handler. If reading the
 * file or starting the post throws, failure is reported at once instead.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpRequesterItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.types.hes.TConnType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Uploads a file as the body of an HTTP POST; a 2xx answer counts as success. */
public class WfFileUploadProvider implements BehaviorFileUploadProviderItf
{
    private static final String module = "Behave";
    private static final int TIMEOUT_MILLI = 30000;

    @Override
    public void BehaviorFileUploadProvider_UploadFile(final String fileName, String uploadUrl, TConnType connType,
                                                      final BehaviorFileUploadStatusItf uploadStatus)
    {
        try
        {
            final WfHttpRequesterItf requester = WfNetGlobals.GetFactory().CreateHttpRequester();
            requester.Post(uploadUrl, Read(new File(fileName)), "application/octet-stream", null, TIMEOUT_MILLI,
                    new WfHttpDataReceiverItf()
                    {
                        @Override
                        public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
                        {
                            int status = requester.GetStatusCode();
                            // Success needs both the transport result WF_HTTP_OK and a status from
                            // 200 to 299; a 404 that arrives with WF_HTTP_OK still counts as
                            // failure.
                            Done(fileName, uploadStatus, result == TWfHttpResult.WF_HTTP_OK && status >= 200 && status < 300);
                        }
                    }, null);
        }
        catch (Exception e)
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn(module, "Upload of " + fileName + " failed: " + e);
            Done(fileName, uploadStatus, false);
        }
    }

    private static void Done(String fileName, BehaviorFileUploadStatusItf uploadStatus, boolean success)
    {
        // The status callback may be null, in which case the outcome is dropped.
        if (uploadStatus != null)
            uploadStatus.BehaviorFileUploadStatus_OnComplete(fileName, success);
    }

    private static byte[] Read(File file) throws IOException
    {
        // The buffer is sized from the file length up front. A missing file has length 0, and
        // opening the stream then throws, which the caller reports as failure.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try
        {
            int off = 0;
            // read may return fewer bytes than requested, so the loop keeps reading until the
            // buffer is full or the stream ends.
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; off += n)
                ;
            return data;
        }
        finally
        {
            in.close();
        }
    }
}
