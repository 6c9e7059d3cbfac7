package com.bratenor.net;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * Sends HTTP requests. Each call returns at once and runs its request on a thread of its own, which
 * then calls the receiver once, unless Cancel came first. Redirects are not followed; the cookies
 * ("name=value" each, may be null) go out in the Cookie header; the timeout limits both connecting
 * and each read. The getters tell about the last answer.
 */
public interface WfHttpRequesterItf extends WfUnknownItf
{
    void Get(String url, ArrayList<WfStringAdapter> cookies, int timeoutMilli, WfHttpDataReceiverItf receiver,
            WfUnknownItf context) throws WfException;

    void Post(String url, byte[] body, String contentType, ArrayList<WfStringAdapter> cookies, int timeoutMilli,
            WfHttpDataReceiverItf receiver, WfUnknownItf context) throws WfException;

    /**
     * Gets the URL into the file (created or replaced).
     */
    void Download(String url, String filePath, int timeoutMilli, WfHttpDataReceiverItf receiver,
            WfUnknownItf context) throws WfException;

    /**
     * Stops the running requests; their receivers are not called.
     */
    void Cancel();

    /**
     * The last answer's status code, -1 before any.
     */
    int GetStatusCode();

    /**
     * The last answer's header of that name (any case), e.g. "Location" or "Set-Cookie"; null when
     * absent.
     */
    String GetHeader(String name);

    /**
     * The last Get or Post answer's body as UTF-8 text, "" when none.
     */
    String GetBody();
}
