package com.bratenor.dtct.html.trns;

import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.generic.trns.WfToDiscovery;
import com.bratenor.dtct.html.THttpRequestMethod;
import com.bratenor.dtct.html.WfHttpRequestItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.xcpt.WfException;

/** <b>HTML Form Submit (any state) to Discovery transition</b>, 
 *  issues the HTML login form request.
 */
public class WfHtmlFormSubmitToDiscovery
extends WfToDiscovery
{
    /** Creates an instance of <b>HTML Form Submit to Discovery transition</b>. 
     * 
     * @return The newly created instance.
     */
    public static WfHtmlFormSubmitToDiscovery Create () throws WfException
    {
        WfHtmlFormSubmitToDiscovery self;
        
        self = new WfHtmlFormSubmitToDiscovery ();
        return (self);
    }
    
    private WfHtmlFormSubmitToDiscovery ()
    {
    }
    
    /**
     * Ajax requests run on a clone, so the original environment's login form URL, body and method
     * stay untouched. If cloning fails, the original env is returned unchanged and the regular
     * login form is sent instead.
     */
    private WfStateEnv CloneEnvForAjaxRequest (WfStateEnv env)
    {
        if (env.HasAjaxRequests ())
        {
            WfHttpRequestItf request;
            WfStateEnv clone;
            request = env.CurrentAjaxRequest ();
            clone = env.Clone ();
            if (clone == null)
            {
                if (WfLog.mLevel >= 1)
                    WfLog.Err (module, "cloning error - ajax request skipped");
            }
            else
            {
                clone.mExecutingAjax = true; // set the temporary ajax flag
                // Any method other than HRM_POST is sent as GET.
                clone.mLoginFormSubmitByHttpPost = (request.Method () == THttpRequestMethod.HRM_POST);
                clone.mLoginFormUrl = request.Url ();
                clone.mLoginFormBody = request.PostMessage ();
                env = clone;
            }
        }
        return (env);
    }
    
    /** {@inheritDoc} */
    @Override
    public void ChangeState (WfStateEnv env) throws WfException
    {
        // This must run before SetEnv so that mEnv is the clone. HttpDataReceiver_OnComplete reads
        // mExecutingAjax from mEnv.
        env = CloneEnvForAjaxRequest (env);
        
        synchronized (this)
        {
            SetEnv (env);
            
            env.mLoginFormDecoded = false;
        }
        
        // Issue the login request
        IssueHttpLoginRequest (env);
        
        synchronized (env)
        {
            // Mark the form as submitted unless it is submitted immediately
            if (!env.mImmediateSubmit)
                env.mLoginFormSubmitted = true;
        }
    }  
    
    private String RemoveUrlParameters (String url)
    {
        int paramSeparatorIndex;
        
        paramSeparatorIndex = url.indexOf ("?");
        if (paramSeparatorIndex > -1)
            url = url.substring (0, paramSeparatorIndex);
        return (url);
    }
    
    private String AbsoluteAcceptTermsUrl (WfStateEnv env)
    {
        String url;
        
        synchronized (env)
        {
            // The normalized URL is written back into env, so later readers see the same value
            // that is sent.
            env.mLoginFormUrl = NormalizeAbsolute (env.mLoginFormUrl);
            url = env.mLoginFormUrl;
        }
        
        if (!IsAbsoluteUrl (url))
            url = AddRelativeUrlToAbsoluteFolderUrl (url, RemoveUrlParameters (env.mUrl));
        return (url);
    }
    
    private void IssueHttpLoginRequest (WfStateEnv env) throws WfException
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug (module, "Sending login " + ((env.mLoginFormSubmitByHttpPost) ? "POST" : "GET") + " request");
        
        String url;
            
        // Login request will be issued to the login URL
        url = AbsoluteAcceptTermsUrl (env);
        if (env.mLoginFormSubmitByHttpPost)
        {
            // Send the post form
            IssueHttpPost (url, env.mLoginFormBody, env);
        }
        else
        {
            // Send GET request to the normalized absolute login URL
            synchronized (env)
            {
                // IssueHttpGet takes its URL from env.mUrl, so the resolved URL must be stored
                // there first. The POST path passes the URL directly and leaves env.mUrl as it
                // was.
                env.mUrl = url;
            }
            IssueHttpGet (env);
        }
    }
    /** {@inheritDoc} */
    @Override
    public void HttpDataReceiver_OnComplete (TWfHttpResult result, WfUnknownItf context)
    {
        // A failed Ajax request is reported as success so that handling of the whole page can complete.
        WfStateEnv env = mEnv;

        // Only failed Ajax results are rewritten. A failure of the main form request still reaches
        // the base class as is, and the original result is kept in the special log.
        if (env.mExecutingAjax && result != TWfHttpResult.WF_HTTP_OK)
        {
            StringBuilder sb = new StringBuilder("");
            sb.append("Ajax request completion result is ")
            .append(result)
            .append(" but it's changed to WF_HTTP_OK in order to complete the entire page handling.");
            
            if (WfLog.mLevel >= 4)
                WfLog.Debug (module, sb.toString());
            
            env.KeepInSpecialLogWithTimestamp(sb.toString());
            result = TWfHttpResult.WF_HTTP_OK;
        }
        
        super.HttpDataReceiver_OnComplete(result, context);
    }

    /** {@inheritDoc} */
    @Override
    public String DebugName ()
    {
        return ("HTML form submit -> Discovery");
    }
}
