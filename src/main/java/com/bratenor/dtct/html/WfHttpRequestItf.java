package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/** Read-only interface for HTTP request data. */
public interface WfHttpRequestItf
extends WfUnknownItf
{
    /** @return HTTP request method. */
    THttpRequestMethod Method ();
    
    /** @return Request URL. */
    String Url ();
    
    /** @return Request POST message. */
    String PostMessage ();
    
    /** @return Request Cookie headers. */
    ArrayList<WfStringAdapter> Cookies ();
    
    /** @return URL data for log. */
    String UrlLog ();
    
    /** @return POST message data for log. */
    String PostMessageLog ();
}
