package com.bratenor.dtct.generic.trns;

import com.bratenor.dtct.WfStateEnv;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpRequesterItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.xcpt.WfException;

import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.net.URL;

/**
 * Base of the transitions that issue one HTTP request from a login state and then return to
 * Discovery: when the request is answered (or fails) the state env is handed back to its tester,
 * which tests the verification site again.
 */
public abstract class WfToDiscovery implements WfHttpDataReceiverItf
{
    protected static final String module = "SvcDtct";
    private static final int REQUEST_TIMEOUT_MILLI = 20000;

    protected WfStateEnv mEnv;
    private WfHttpRequesterItf mRequester;

    protected WfToDiscovery()
    {
    }

    /** Issues the transition's request from the given state. */
    public abstract void ChangeState(WfStateEnv env) throws WfException;

    public abstract String DebugName();

    protected void SetEnv(WfStateEnv env)
    {
        mEnv = env;
    }

    /** Stops the request; its answer is then never handed back. */
    public void Cancel()
    {
        WfHttpRequesterItf requester = mRequester;
        if (requester != null)
            requester.Cancel();
    }

    /** GETs env.mUrl (redirects are not followed). */
    protected void IssueHttpGet(WfStateEnv env) throws WfException
    {
        env.KeepInSpecialLogWithTimestamp(DebugName() + ": GET " + env.mUrl);
        Requester().Get(env.mUrl, env.mCookies, REQUEST_TIMEOUT_MILLI, this, null);
    }

    /** POSTs body as a form to url. */
    protected void IssueHttpPost(String url, String body, WfStateEnv env) throws WfException
    {
        env.KeepInSpecialLogWithTimestamp(DebugName() + ": POST " + url + " body length=" + (body == null ? 0 : body.length()));
        byte[] bytes = (body == null ? "" : body).getBytes(Charset.forName("UTF-8"));
        Requester().Post(url, bytes, "application/x-www-form-urlencoded", env.mCookies, REQUEST_TIMEOUT_MILLI, this, null);
    }

    private synchronized WfHttpRequesterItf Requester()
    {
        if (mRequester == null)
            mRequester = WfNetGlobals.GetFactory().CreateHttpRequester();
        return mRequester;
    }

    @Override
    public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
    {
        WfStateEnv env = mEnv;
        String answer = result == TWfHttpResult.WF_HTTP_OK ? mRequester.GetBody() : null;
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, DebugName() + " complete: " + result + ", status=" + mRequester.GetStatusCode());
        env.KeepInSpecialLogWithTimestamp(DebugName() + " complete: " + result + ", status=" + mRequester.GetStatusCode());
        env.OnTransitionComplete(result, answer);
    }

    /** Trims the URL and turns HTML-escaped ampersands back into plain ones; null stays null. */
    protected static String NormalizeAbsolute(String url)
    {
        if (url == null)
            return null;
        return url.trim().replace("&amp;", "&");
    }

    protected static boolean IsAbsoluteUrl(String url)
    {
        return url != null && url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }

    /** Resolves a relative URL against the folder of an absolute one ("a/b.html" against "http://h/x/y" gives "http://h/x/a/b.html"). */
    protected static String AddRelativeUrlToAbsoluteFolderUrl(String relativeUrl, String absoluteFolderUrl)
    {
        try
        {
            return new URL(new URL(absoluteFolderUrl), relativeUrl == null ? "" : relativeUrl).toString();
        }
        catch (MalformedURLException e)
        {
            return relativeUrl;
        }
    }
}
