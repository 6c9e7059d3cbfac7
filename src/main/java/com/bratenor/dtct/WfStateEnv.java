package com.bratenor.dtct;

import com.bratenor.dtct.html.THttpRequestMethod;
import com.bratenor.dtct.html.WfHtmlLoginDataSpecList;
import com.bratenor.dtct.html.WfHttpRequest;
import com.bratenor.dtct.html.WfHttpRequestData;
import com.bratenor.dtct.html.WfHttpRequestItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

import java.util.ArrayList;

/**
 * The state an internet tester's login steps run on: the page it is at, the login form found there,
 * the cookies and credentials to send and the Ajax requests still to make. Transitions change it and
 * hand their answer back through OnTransitionComplete.
 */
public class WfStateEnv implements WfUnknownItf, Cloneable
{
    public boolean mExecutingAjax;
    public boolean mLoginFormSubmitByHttpPost;
    public boolean mLoginFormDecoded;
    /** The page submits itself (it expects no user input), so its submission is no login form submission. */
    public boolean mImmediateSubmit;
    public boolean mLoginFormSubmitted;
    public String mLoginFormUrl;
    public String mLoginFormBody;
    /** URL of the current page. */
    public String mUrl;
    /** Text of the current page. */
    public String mBody;
    public String mUserName;
    public String mPassword;
    public ArrayList<WfStringAdapter> mCookies = new ArrayList<WfStringAdapter>();
    /** Texts of the Ajax answers received so far, in order. */
    public ArrayList<String> mAjaxAnswers = new ArrayList<String>();

    private ArrayList<WfHttpRequestData> mAjaxRequests;
    private int mAjaxIndex;
    private final WfInternetTester mTester;
    private final WfSpecialLog mSpecialLog;

    static WfStateEnv Create(WfInternetTester tester, WfSpecialLog specialLog, String userName, String password)
    {
        return new WfStateEnv(tester, specialLog, userName, password);
    }

    private WfStateEnv(WfInternetTester tester, WfSpecialLog specialLog, String userName, String password)
    {
        mTester = tester;
        mSpecialLog = specialLog;
        mUserName = userName;
        mPassword = password;
    }

    void SetAjaxRequests(ArrayList<WfHttpRequestData> requests)
    {
        mAjaxRequests = requests;
        mAjaxIndex = 0;
    }

    void NextAjaxRequest()
    {
        mAjaxIndex++;
    }

    public boolean HasAjaxRequests()
    {
        return mAjaxRequests != null && mAjaxIndex < mAjaxRequests.size();
    }

    /** The current Ajax request with its values read from this state; a value not found is sent empty. */
    public WfHttpRequestItf CurrentAjaxRequest()
    {
        WfHttpRequestData data = mAjaxRequests.get(mAjaxIndex);
        String url = Value(data.mUrl);
        String post = data.mPostMessage == null ? null : Value(data.mPostMessage);
        ArrayList<WfStringAdapter> cookies = new ArrayList<WfStringAdapter>();
        if (data.mCookies != null)
        {
            for (WfHtmlLoginDataSpecList cookie : data.mCookies)
                cookies.add(WfStringAdapter.Create(Value(cookie)));
        }
        THttpRequestMethod method = data.mMethod;
        return WfHttpRequest.CreateItf(method, url, post, cookies, url, post);
    }

    private String Value(WfHtmlLoginDataSpecList spec)
    {
        String value = spec.Evaluate(this);
        return value == null ? "" : value;
    }

    /** A shallow copy sharing the lists; null if it cannot be made. */
    public WfStateEnv Clone()
    {
        try
        {
            return (WfStateEnv) clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    public void KeepInSpecialLogWithTimestamp(String text)
    {
        if (mSpecialLog != null)
            mSpecialLog.Keep(text);
    }

    /** Called by a transition when its request is answered (or failed); answer is the answer's text. */
    public void OnTransitionComplete(TWfHttpResult result, String answer)
    {
        mTester.OnTransitionComplete(this, result, answer);
    }
}
