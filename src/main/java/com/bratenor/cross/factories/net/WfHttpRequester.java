/*
 * Get, Post and Download all go through Start, which notes the current generation and runs
 * Exchange on a new thread. The receiver gets the result only if Cancel has not raised the
 * generation in the meantime. Status code, headers and body live in shared fields that each
 * response overwrites, so when requests run in parallel the getters show whichever response came
 * last. Every access to the generation, the connection set and those fields holds the object's
 * lock.
 */
package com.bratenor.cross.factories.net;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpRequesterItf;
import com.bratenor.xcpt.WfException;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * WfHttpRequesterItf over HttpURLConnection; each request runs on a daemon thread of its own, which
 * calls the receiver. Cancel stops the running requests; a receiver already being called still
 * finishes.
 */
public class WfHttpRequester implements WfHttpRequesterItf
{
    /** Raised by Cancel; a request started under an older value calls no receiver. */
    private int mGeneration;
    /**
     * Holds the connections in flight. Exchange adds each one once it is open and removes it in
     * finally, and Cancel disconnects the ones present.
     */
    private final HashSet<HttpURLConnection> mConnections = new HashSet<HttpURLConnection>();
    /**
     * Stays -1 until a response arrives; until then mHeaders stays null and mBody empty, and
     * Download never sets mBody.
     */
    private int mStatusCode = -1;
    private Map<String, List<String>> mHeaders;
    private String mBody = "";

    @Override
    public void Get(String url, ArrayList<WfStringAdapter> cookies, int timeoutMilli,
            WfHttpDataReceiverItf receiver, WfUnknownItf context) throws WfException
    {
        Start(url, null, null, cookies, null, timeoutMilli, receiver, context);
    }

    @Override
    public void Post(String url, byte[] body, String contentType, ArrayList<WfStringAdapter> cookies,
            int timeoutMilli, WfHttpDataReceiverItf receiver, WfUnknownItf context) throws WfException
    {
        Start(url, body, contentType, cookies, null, timeoutMilli, receiver, context);
    }

    @Override
    public void Download(String url, String filePath, int timeoutMilli, WfHttpDataReceiverItf receiver,
            WfUnknownItf context) throws WfException
    {
        Start(url, null, null, null, filePath, timeoutMilli, receiver, context);
    }

    @Override
    public void Cancel()
    {
        ArrayList<HttpURLConnection> running;
        synchronized (this)
        {
            mGeneration++;
            running = new ArrayList<HttpURLConnection>(mConnections);
        }
        // Disconnects outside the lock so that request threads, which need the lock to unregister,
        // are not held up. A broken exchange still reaches no receiver, since its generation is
        // now old.
        for (HttpURLConnection connection : running)
            connection.disconnect();
    }

    @Override
    public synchronized int GetStatusCode()
    {
        return mStatusCode;
    }

    @Override
    public synchronized String GetHeader(String name)
    {
        if (mHeaders == null)
            return null;
        for (Map.Entry<String, List<String>> header : mHeaders.entrySet())
        {
            // Names match in any letter case and the first value wins; the status line's entry has
            // a null key, which equalsIgnoreCase never matches.
            if (name.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty())
                return header.getValue().get(0);
        }
        return null;
    }

    @Override
    public synchronized String GetBody()
    {
        return mBody;
    }

    private synchronized boolean Current(int generation)
    {
        return generation == mGeneration;
    }

    private void Start(final String url, final byte[] body, final String contentType,
            final ArrayList<WfStringAdapter> cookies, final String filePath, final int timeoutMilli,
            final WfHttpDataReceiverItf receiver, final WfUnknownItf context)
    {
        final int generation;
        synchronized (this)
        {
            generation = mGeneration;
        }
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                TWfHttpResult result = Exchange(generation, url, body, contentType, cookies, filePath, timeoutMilli);
                // A Cancel that comes between this check and the call does not stop the receiver.
                if (Current(generation))
                    receiver.HttpDataReceiver_OnComplete(result, context);
            }
        }, "WfHttp");
        // Runs as a daemon, so a hung request does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    private TWfHttpResult Exchange(int generation, String url, byte[] body, String contentType,
            ArrayList<WfStringAdapter> cookies, String filePath, int timeoutMilli)
    {
        HttpURLConnection connection = null;
        try
        {
            // A URL that is not http(s) fails the cast and counts as a failed connection.
            connection = (HttpURLConnection) new URL(url).openConnection();
            synchronized (this)
            {
                // Catches a Cancel that came while the connection was opening, before the
                // connection was registered where Cancel could reach it.
                if (generation != mGeneration)
                    return TWfHttpResult.WF_HTTP_CONNECTION_FAILED;
                mConnections.add(connection);
            }
            // Redirects are not followed, so a 3xx comes back as the status, and a Download treats
            // it as a server error.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(timeoutMilli);
            connection.setReadTimeout(timeoutMilli);
            connection.setUseCaches(false);
            if (cookies != null && !cookies.isEmpty())
            {
                StringBuilder sb = new StringBuilder();
                for (WfStringAdapter cookie : cookies)
                    sb.append(sb.length() == 0 ? "" : "; ").append(cookie.GetValue());
                connection.setRequestProperty("Cookie", sb.toString());
            }
            // Only Post passes a body; without one the request stays a GET.
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                if (contentType != null)
                    connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length streaming sends the Content-Length header and streams the body
                // instead of buffering it again.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            synchronized (this)
            {
                mStatusCode = status;
                mHeaders = connection.getHeaderFields();
            }
            // getInputStream throws for 4xx and 5xx, so the error stream is read there instead. It
            // can be null, which the check below allows.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (filePath != null)
            {
                if (status / 100 != 2)
                    return TWfHttpResult.WF_HTTP_SERVER_ERROR;
                return Save(in, filePath);
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null)
            {
                byte[] buf = new byte[8192];
                for (int n = in.read(buf); n > 0; n = in.read(buf))
                    text.write(buf, 0, n);
                in.close();
            }
            synchronized (this)
            {
                // Decoded as UTF-8 whatever charset the server names. Get and Post return OK for
                // any status, so callers read GetStatusCode to tell whether the request succeeded.
                mBody = text.toString("UTF-8");
            }
            return TWfHttpResult.WF_HTTP_OK;
        }
        catch (SocketTimeoutException e)
        {
            // Either the connect or a read ran past timeoutMilli.
            return TWfHttpResult.WF_HTTP_TIMEOUT;
        }
        catch (Exception e)
        {
            // Also covers a bad or non-http URL and a read failure inside Save.
            return TWfHttpResult.WF_HTTP_CONNECTION_FAILED;
        }
        finally
        {
            if (connection != null)
            {
                synchronized (this)
                {
                    mConnections.remove(connection);
                }
                // Unregisters before disconnecting, on every path, early returns included.
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the body into the file; a failed read throws (the connection broke), a failed write
     * gives WF_HTTP_FILE_ERROR.
     */
    private static TWfHttpResult Save(InputStream in, String filePath) throws IOException
    {
        OutputStream out = null;
        try
        {
            try
            {
                out = new FileOutputStream(filePath);
            }
            catch (IOException e)
            {
                return TWfHttpResult.WF_HTTP_FILE_ERROR;
            }
            byte[] buf = new byte[8192];
            for (int n = in.read(buf); n > 0; n = in.read(buf))
            {
                try
                {
                    out.write(buf, 0, n);
                }
                catch (IOException e)
                {
                    return TWfHttpResult.WF_HTTP_FILE_ERROR;
                }
            }
            try
            {
                out.close();
                // Set to null after a good close so that the finally block does not close it
                // twice; a failed close counts as a file error.
                out = null;
            }
            catch (IOException e)
            {
                return TWfHttpResult.WF_HTTP_FILE_ERROR;
            }
            return TWfHttpResult.WF_HTTP_OK;
        }
        finally
        {
            // A failed download leaves the partly written file in place.
            in.close();
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
}
