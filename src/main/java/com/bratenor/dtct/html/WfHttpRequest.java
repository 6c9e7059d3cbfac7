package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;

import java.util.ArrayList;

/** Implementation of HTTP request. */
public class WfHttpRequest
implements WfHttpRequestItf
{
    private THttpRequestMethod mMethod;
    private String mUrl;
    private String mPostMessage;
    private ArrayList<WfStringAdapter> mCookies;
    /**
     * The log variants are held apart from the URL and POST message that are sent, so logged text
     * may differ from the request itself.
     */
    private String mUrlLog;
    private String mPostMessageLog;
    
    /** Create final instance of HTTP request interface. 
     * 
     * @param method HTTP request method.
     * @param url Request URL.
     * @param postMessage Request POST message.
     * @param cookies Request Cookie headers.
     * @param urlLog URL data for log.
     * @param postMessageLog POST message data for log.
     * @return The newly created request.
     */
    public static WfHttpRequestItf CreateItf (THttpRequestMethod method, String url, String postMessage, 
                                           ArrayList<WfStringAdapter> cookies, String urlLog, String postMessageLog)
    {
        WfHttpRequest self;
        WfHttpRequestItf itf;
        
        // The cookies list is stored by reference, not copied, so later changes by the caller show
        // through Cookies().
        self = new WfHttpRequest (method, url, postMessage, cookies, urlLog, postMessageLog);
        // Callers get only the read-only interface.
        itf = self;
        return (itf);
    }

    private WfHttpRequest (THttpRequestMethod method, String url, String postMessage, 
                           ArrayList<WfStringAdapter> cookies, String urlLog, String postMessageLog)
    {
        mMethod = method;
        mUrl = url;
        mPostMessage = postMessage;
        mCookies = cookies;
        mUrlLog = urlLog;
        mPostMessageLog = postMessageLog;
    }
    
    @Override
    public THttpRequestMethod Method ()
    {
        return (mMethod);
    }

    @Override
    public String Url ()
    {
        return (mUrl);
    }

    @Override
    public String PostMessage ()
    {
        return (mPostMessage);
    }

    @Override
    public ArrayList<WfStringAdapter> Cookies ()
    {
        return (mCookies);
    }

    @Override
    public String UrlLog ()
    {
        return (mUrlLog);
    }

    @Override
    public String PostMessageLog ()
    {
        return (mPostMessageLog);
    }
}
