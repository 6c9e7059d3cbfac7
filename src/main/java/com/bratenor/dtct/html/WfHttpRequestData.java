package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/** Contains the various types of data that may construct HTTP request after first HTTP request has been received. */
public class WfHttpRequestData
implements WfUnknownItf
{
    /** Request method. */ 
    public THttpRequestMethod mMethod; 
    
    /** Request URL as it was lastly received in HTTP response or updated by Javascript event. */
    public WfHtmlLoginDataSpecList mUrl; 
    
    /** Request POST message as it was lastly received in HTTP response or updated by Javascript event. */
    public WfHtmlLoginDataSpecList mPostMessage;
    
    /** Request Cookie headers as they were received in HTTP responses (plus those received after all Javascript events). */
    public ArrayList<WfHtmlLoginDataSpecList> mCookies;
    
    /** Create instance of HTTP request data items.
     * 
     * @param method Request method. 
     * @param url Request URL as it was lastly received in HTTP response or updated by Javascript event.
     * @param postMessage Request POST message as it was lastly received in HTTP response or updated by Javascript event.
     * @param cookies Request Cookie headers as they were received in HTTP responses (plus those received after all Javascript events).
     * @return The newly created items.
     */
    public static WfHttpRequestData Create (THttpRequestMethod method, WfHtmlLoginDataSpecList url, WfHtmlLoginDataSpecList postMessage, ArrayList<WfHtmlLoginDataSpecList> cookies)
    {
        WfHttpRequestData self;
        
        self = new WfHttpRequestData (method, url, postMessage, cookies);
        return (self);
    }

    /**
     * The fields are stored by reference and are public. Other code may reassign them after
     * creation, as the data is updated per received page, so they hold no fixed values.
     */
    private WfHttpRequestData (THttpRequestMethod method, WfHtmlLoginDataSpecList url, WfHtmlLoginDataSpecList postMessage, ArrayList<WfHtmlLoginDataSpecList> cookies)
    {
        mMethod = method;
        mUrl = url;
        mPostMessage = postMessage;
        mCookies = cookies;
    }
}
