/*
 * Runs one verification test as a chain of callbacks: Start arms a timer and requests the site,
 * each HTTP answer passes through HttpDataReceiver_OnComplete into OnPage, which reports a result,
 * requests another page, or hands a login step to a WfHtmlFormSubmitToDiscovery transition whose
 * answer returns through OnTransitionComplete. The current URL, cookies and login form live in the
 * shared WfStateEnv, so each step sees what earlier ones set. Start must come first, since it
 * creates that environment and the requester. Finish and Cancel set mDone under the tester's lock,
 * so late callbacks return and at most one result is reported.
 */
package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.dtct.generic.trns.WfToDiscovery;
import com.bratenor.dtct.html.TLinkLabelType;
import com.bratenor.dtct.html.WfHtmlLoginDataItf;
import com.bratenor.dtct.html.WfHtmlLoginDataSpecList;
import com.bratenor.dtct.html.WfHtmlLoginNetworkSelelctionLabelIteratorItf;
import com.bratenor.dtct.html.trns.WfHtmlFormSubmitToDiscovery;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpRequesterItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.xcpt.WfException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Tests one verification site (the Discovery state): it fetches the site's URL and reports internet
 * when the page holds the site's pattern, captive when it is redirected or gets another page, and no
 * internet when nothing answers within the internet timeout. On a captive page of a network with an
 * HTML login recipe (WfHtmlLoginDataSupplierDefault, by SSID) it logs in: it follows the recipe's
 * next-page links, makes its Ajax requests, submits its form through WfHtmlFormSubmitToDiscovery and
 * then tests the site again. A page holding a WISPr gateway's block is logged into as a WISPr 1.0
 * smart client does, unless the recipe's page says WISPr is disabled: the user name and password
 * are posted to the block's login URL, and the gateway's reply decides.
 */
public class WfInternetTester implements WfHttpDataReceiverItf, WfTimerObserverItf
{
    private static final String module = "SvcDtct";
    /** Pages a test may go through, redirects and login steps included. */
    private static final int MAX_STEPS = 16;

    private final WfInternetTesterObserverItf mObserver;
    private final int mId;
    private final WfLoginData mLoginData;
    private final String mSsid;
    private final WfSpecialLog mSpecialLog;
    private WfVerificationSiteItf mSite;
    /**
     * An empty pattern never matches in OnPage, so such a site can't yield ISDR_INTERNET.
     */
    private String mPattern;
    /**
     * Bounds every GET, the first included, and the timer once a first answer has arrived.
     */
    private int mLoginTimeoutMilli;
    private boolean mExtraLogging;
    private WfHttpRequesterItf mRequester;
    private WfTimerItf mTimer;
    /**
     * Shared with the transitions: URL, cookies, body, Ajax state and the login request to send.
     */
    private WfStateEnv mEnv;
    private WfToDiscovery mTransition;
    /**
     * Set by Login for DecodeLoginForm, which runs once the page's Ajax requests are done.
     */
    private WfHtmlLoginDataItf mLoginPage;
    private Document mLoginDocument;
    /**
     * FindLoginPage skips these, so a retest landing on the same captive page moves to a later
     * recipe page or fails instead of repeating the login.
     */
    private final HashSet<WfHtmlLoginDataItf> mUsedLoginPages = new HashSet<WfHtmlLoginDataItf>();
    /**
     * After the first OK answer, a timeout or failed request means a failed login, not no
     * internet.
     */
    private boolean mAnswered;
    /**
     * Set once by Finish or Cancel; each callback reads it under the same lock before acting.
     */
    private boolean mDone;
    /**
     * Set by a redirect, a WISPr block or a page without the pattern, so internet reached after a
     * login is still reported as captive.
     */
    private boolean mCaptive;
    private int mSteps;
    /** The WISPr login was posted; its reply is awaited. */
    private boolean mWisprLogin;
    /**
     * Becomes a proxy notification once a message-110 block was followed.
     */
    private TWisprProxyValues mWisprProxy = TWisprProxyValues.WPV_NO_PROXY;
    private String mWisprPage;
    private String mWisprLocation;
    private String mWisprLoginUrl;
    private String mWisprAbortUrl;

    public static WfInternetTester Create(WfInternetTesterObserverItf observer, int id, WfLoginData loginData,
                                          String ssid, WfSpecialLog specialLog)
    {
        return new WfInternetTester(observer, id, loginData, ssid, specialLog);
    }

    private WfInternetTester(WfInternetTesterObserverItf observer, int id, WfLoginData loginData, String ssid,
                             WfSpecialLog specialLog)
    {
        mObserver = observer;
        mId = id;
        mLoginData = loginData;
        mSsid = ssid;
        mSpecialLog = specialLog;
    }

    public int GetId()
    {
        return mId;
    }

    /**
     * Starts the test. internetTimeoutMilli bounds the wait for the first answer, loginTimeoutMilli
     * the captive login that may follow it.
     */
    public void Start(WfVerificationSiteItf site, int internetTimeoutMilli, int loginTimeoutMilli, TConnMode connMode,
                      boolean extraLogging) throws WfException
    {
        mSite = site;
        // ISO-8859-1 turns each pattern byte into exactly one char for the body search.
        mPattern = new String(site.GetPattern(), Charset.forName("ISO-8859-1"));
        mLoginTimeoutMilli = loginTimeoutMilli;
        mExtraLogging = extraLogging;
        mEnv = WfStateEnv.Create(this, mSpecialLog, mLoginData.GetUserName(), mLoginData.GetPassword());
        mRequester = WfNetGlobals.GetFactory().CreateHttpRequester();
        mEnv.KeepInSpecialLogWithTimestamp("tester " + mId + " starts on " + site.GetUrl() + ", ssid=" + mSsid + ", mode=" + connMode);
        // Armed before the first request, so a requester that never calls back still ends the test
        // through Timer_OnTime.
        StartTimer(internetTimeoutMilli);
        Discover();
    }

    public void Cancel()
    {
        synchronized (this)
        {
            // Set before stopping anything, so racing callbacks return early and no result is
            // reported after a cancel.
            mDone = true;
        }
        StopAll();
    }

    private void Discover() throws WfException
    {
        // Every test, including the retest after a login submit or WISPr code 50, starts again
        // from the site's URL.
        mEnv.mUrl = mSite.GetUrl();
        Get(mEnv.mUrl);
    }

    private void Get(String url) throws WfException
    {
        mEnv.KeepInSpecialLogWithTimestamp("tester " + mId + ": GET " + url);
        mRequester.Get(url, mEnv.mCookies, mLoginTimeoutMilli, this, null);
    }

    @Override
    public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
    {
        boolean answer = result == TWfHttpResult.WF_HTTP_OK;
        boolean first;
        synchronized (this)
        {
            if (mDone)
                return;
            // Decided and recorded under one lock, so of two concurrent OK answers only one is
            // first.
            first = !mAnswered && answer;
            mAnswered |= first;
        }
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "tester " + mId + ": " + result + ", status=" + mRequester.GetStatusCode() + ", url=" + mEnv.mUrl);
        if (!answer)
        {
            // A failed request before any answer is treated like the internet timeout; after one,
            // the login has failed.
            if (!mAnswered)
                NoAnswer();
            else
                Finish(LoginFailure(), true);
            return;
        }
        if (first)
        {
            CancelTimer();
            if (!mObserver.InternetTester_OnConnectionOkCheckIfShouldRemainActive(mId))
            {
                // When the observer declines, Cancel ends the tester without a result.
                Cancel();
                return;
            }
        }
        try
        {
            // The login timeout now replaces the cancelled internet timer.
            if (first)
                StartTimer(mLoginTimeoutMilli);
            OnPage(mRequester.GetStatusCode(), mRequester.GetHeader("Location"), mRequester.GetBody());
        }
        catch (Exception e)
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn(module, "tester " + mId + " failed on " + mEnv.mUrl + ": " + e);
            // Any exception while handling a page ends the test with the login-failure result.
            Finish(LoginFailure(), true);
        }
    }

    private void OnPage(int status, String location, String body) throws WfException
    {
        KeepCookie(mRequester.GetHeader("Set-Cookie"));
        if (mExtraLogging)
            mEnv.KeepInSpecialLogWithTimestamp("tester " + mId + " page " + mEnv.mUrl + " (" + status + "):\n" + body);
        // With MAX_STEPS at 16, the seventeenth page ends the test as a login failure.
        if (++mSteps > MAX_STEPS)
        {
            Finish(LoginFailure(), true);
            return;
        }
        // WISPr blocks are sought only until an HTML form is submitted; a recipe that disables
        // WISPr sends the page on to the checks below.
        String wispr = mEnv.mLoginFormSubmitted ? null : WisprBlock(body);
        if (wispr != null && !WisprDisabled(body))
        {
            mCaptive = true;
            Wispr(wispr);
            return;
        }
        if (status >= 300 && status < 400 && location != null)
        {
            // Redirected: a captive portal stands between the device and the site.
            mCaptive = true;
            mEnv.mUrl = Resolve(location, mEnv.mUrl);
            Get(mEnv.mUrl);
            return;
        }
        mEnv.mBody = body;
        if (mPattern.length() > 0 && body.contains(mPattern))
        {
            Finish(TInternalServiceDetectorResult.ISDR_INTERNET, mCaptive);
            return;
        }
        // Reached by a page without the pattern and also by a 3xx answer lacking a Location
        // header.
        mCaptive = true;
        Login(body);
    }

    /** On a captive page: follows the SSID's login recipe, or reports captive when none fits. */
    private void Login(String body) throws WfException
    {
        WfHtmlLoginDataItf page = FindLoginPage(body);
        if (page == null)
        {
            // No recipe page fits: captive before a form submit, a failed HTML login after one.
            Finish(LoginFailure(), true);
            return;
        }
        Document doc = Jsoup.parse(body, mEnv.mUrl);
        // A pre-login page only leads on by a link and isn't marked used, so the same recipe page
        // may match the next page too.
        if (page.IsPreLoginPage(body))
        {
            String next = NextPageLink(doc, page);
            if (next == null)
            {
                Finish(LoginFailure(), true);
                return;
            }
            mEnv.mUrl = next;
            Get(next);
            return;
        }
        mUsedLoginPages.add(page);
        mLoginPage = page;
        mLoginDocument = doc;
        mEnv.mImmediateSubmit = page.NotExpectingUserInput();
        mEnv.SetAjaxRequests(page.AjaxRequestsData());
        if (page.Cookies() != null)
        {
            // Each recipe cookie is evaluated against the environment; one that yields null is
            // skipped.
            for (WfHtmlLoginDataSpecList cookie : page.Cookies())
            {
                String value = cookie.Evaluate(mEnv);
                if (value != null)
                    mEnv.mCookies.add(WfStringAdapter.Create(value));
            }
        }
        ContinueLogin();
    }

    /** Makes the page's next Ajax request, or, when none is left, submits its login. */
    private void ContinueLogin() throws WfException
    {
        // The form is decoded only after every Ajax answer is in the environment.
        if (!mEnv.HasAjaxRequests())
        {
            if (!DecodeLoginForm())
            {
                Finish(LoginFailure(), true);
                return;
            }
            // The primary domain reported is the host of the form's target, resolved against the
            // current page.
            mObserver.InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType.CLT_HTML_FORM,
                    Host(Resolve(mEnv.mLoginFormUrl, mEnv.mUrl)), null, mId);
        }
        mTransition = WfHtmlFormSubmitToDiscovery.Create();
        mTransition.ChangeState(mEnv);
    }

    /** A transition's request was answered: the next login step, or back to Discovery. */
    void OnTransitionComplete(WfStateEnv env, TWfHttpResult result, String answer)
    {
        synchronized (this)
        {
            if (mDone)
                return;
        }
        // Apart from WISPr and Ajax answers, a transition answers a login submit, and the site is
        // tested again.
        try
        {
            // Cleared before the reply is read, so a later transition's answer takes the other
            // branches.
            if (mWisprLogin)
            {
                mWisprLogin = false;
                WisprReply(answer);
            }
            else if (env.mExecutingAjax)
            {
                // A null answer is stored as empty, so each Ajax request keeps one entry.
                mEnv.mAjaxAnswers.add(answer == null ? "" : answer);
                mEnv.NextAjaxRequest();
                ContinueLogin();
            }
            else
                Discover();
        }
        catch (Exception e)
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn(module, "tester " + mId + " login step failed: " + e);
            Finish(LoginFailure(), true);
        }
    }

    /** The first recipe page not used yet whose identifying text the page holds (an empty text fits any page). */
    private WfHtmlLoginDataItf FindLoginPage(String body)
    {
        ArrayList<WfHtmlLoginDataItf> pages = mLoginData.GetHtmlLoginPages();
        if (pages == null)
            return null;
        for (WfHtmlLoginDataItf page : pages)
        {
            String text = page.HtmlPageIdentifyingText();
            if (!mUsedLoginPages.contains(page) && (text == null || text.length() == 0 || body.contains(text)))
                return page;
        }
        return null;
    }

    private String NextPageLink(Document doc, WfHtmlLoginDataItf page)
    {
        // Labels in priority order: the recipe's link label, then each network selection's label
        // and short name.
        ArrayList<String> labels = new ArrayList<String>();
        String label = page.NextPageLinkLabel();
        if (label != null && label.length() > 0)
            labels.add(label);
        WfHtmlLoginNetworkSelelctionLabelIteratorItf iterator = page.NetworkSelelctionLabelIterator();
        if (iterator != null)
        {
            for (int i = 0; i < iterator.Count(); i++)
            {
                labels.add(iterator.Label(i));
                labels.add(iterator.ShortName(i));
            }
        }
        boolean byImage = page.NextPageLinkLabelType() == TLinkLabelType.LLT_IMAGE_LABEL;
        // Labels form the outer loop, so an earlier label wins over a link that comes first in the
        // document.
        for (String wanted : labels)
        {
            for (Element link : doc.select("a[href]"))
            {
                boolean match;
                // Image links match when an inner img has the label anywhere in alt or src,
                // ignoring case; text links need the whole trimmed text to equal it.
                if (byImage)
                {
                    Element img = link.selectFirst("img");
                    match = img != null && (ContainsIgnoreCase(img.attr("alt"), wanted) || ContainsIgnoreCase(img.attr("src"), wanted));
                }
                else
                    match = link.text().trim().equalsIgnoreCase(wanted);
                if (match)
                    return link.absUrl("href");
            }
        }
        return null;
    }

    /** The WISPr gateway's block (WISPAccessGatewayParam) in a page, or null. */
    private static String WisprBlock(String body)
    {
        // The block runs from the opening tag up to the closing one, which is excluded; a missing
        // tag or null body gives null.
        int start = body == null ? -1 : body.indexOf("<WISPAccessGatewayParam");
        int end = start < 0 ? -1 : body.indexOf("</WISPAccessGatewayParam>", start);
        return end < 0 ? null : body.substring(start, end);
    }

    /** The text of the block's element of that name, or null. */
    private static String WisprValue(String block, String name)
    {
        // Only each tag's first occurrence counts; a closing tag before the opening one gives
        // null.
        int start = block.indexOf("<" + name + ">");
        int end = block.indexOf("</" + name + ">");
        if (start < 0 || end < start)
            return null;
        return block.substring(start + name.length() + 2, end).trim().replace("&amp;", "&");
    }

    /** The SSID's recipe page that fits this page says WISPr is disabled. */
    private boolean WisprDisabled(String body)
    {
        // The same lookup as Login, so used recipe pages are ignored here too.
        WfHtmlLoginDataItf page = FindLoginPage(body);
        return page != null && page.WisprDisabled();
    }

    /**
     * The gateway's block: a proxy notification (message 110) leads to its next URL; a redirect
     * (message 100) names the login URL, where the user name and password are posted. Without a
     * user name the gateway needs credentials.
     */
    private void Wispr(String block) throws WfException
    {
        String next = WisprValue(block, "NextURL");
        // The proxy's next page comes back through OnPage and counts as a step.
        if (block.contains("<Proxy>") && next != null)
        {
            mWisprProxy = TWisprProxyValues.WPV_PROXY_NOTIFICATION;
            mEnv.mUrl = Resolve(next, mEnv.mUrl);
            Get(mEnv.mUrl);
            return;
        }
        mWisprPage = mEnv.mUrl;
        mWisprLocation = WisprValue(block, "LocationName");
        mWisprLoginUrl = WisprValue(block, "LoginURL");
        mWisprAbortUrl = WisprValue(block, "AbortLoginURL");
        // Only a trimmed ResponseCode of exactly 0 with a LoginURL lets the login go on.
        if (mWisprLoginUrl == null || !"0".equals(WisprValue(block, "ResponseCode")))
        {
            WisprDetails(null);
            Finish(TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR, true);
            return;
        }
        mObserver.InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType.CLT_WISPR, Host(mWisprLoginUrl), "UserName", mId);
        String user = mLoginData.GetUserName();
        if (user == null || user.length() == 0)
        {
            WisprDetails(null);
            Finish(TInternalServiceDetectorResult.ISDR_WISPR_NEED_CREDENTIALS, true);
            return;
        }
        StringBuilder body = new StringBuilder();
        Append(body, "UserName", user);
        // A null password is sent as empty, since URLEncoder can't encode null.
        Append(body, "Password", mLoginData.GetPassword() == null ? "" : mLoginData.GetPassword());
        Append(body, "button", "Login");
        Append(body, "FNAME", "0");
        Append(body, "OriginatingServer", mSite.GetUrl());
        // The post goes through the environment's form fields, so the same form-submit transition
        // sends it.
        mEnv.mLoginFormUrl = mWisprLoginUrl;
        mEnv.mLoginFormBody = body.toString();
        mEnv.mLoginFormSubmitByHttpPost = true;
        mEnv.mImmediateSubmit = false;
        mWisprLogin = true;
        mTransition = WfHtmlFormSubmitToDiscovery.Create();
        mTransition.ChangeState(mEnv);
    }

    /**
     * The gateway's reply to the login (message 120): code 50 lets the device in, and the site is
     * tested again; 100 rejects the credentials; another code, or no reply, is a server error.
     */
    private void WisprReply(String answer) throws WfException
    {
        // A reply without a block gives a null code, hence a server error.
        String block = WisprBlock(answer);
        String code = block == null ? null : WisprValue(block, "ResponseCode");
        // Reported before the decision, with the reply's log-off URL when it names one.
        WisprDetails(block == null ? null : WisprValue(block, "LogoffURL"));
        if ("50".equals(code))
            Discover();
        else
            Finish("100".equals(code) ? TInternalServiceDetectorResult.ISDR_WISPR_LOGIN_REJECTED
                    : TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR, true);
    }

    /** The measured WISPr details; the first is the page that held the gateway's block. */
    private void WisprDetails(String logOffUrl)
    {
        mObserver.InternetTester_MeasuredWisprDetails(mWisprPage, mWisprLocation, mWisprLoginUrl, mWisprAbortUrl,
                mWisprProxy, logOffUrl, mId);
    }

    private static String Host(String url)
    {
        try
        {
            return new URL(url).getHost();
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    private static String Resolve(String location, String base)
    {
        try
        {
            return new URL(new URL(base), location).toString();
        }
        catch (MalformedURLException e)
        {
            return location;
        }
    }

    private static boolean ContainsIgnoreCase(String in, String what)
    {
        return in.toLowerCase().contains(what.toLowerCase());
    }

    /**
     * Puts the login request of the current recipe page into the state: the recipe's redirect URL,
     * or the page's form with the recipe's field values (its "action" value replaces the form's
     * action, its submit body the form's fields).
     */
    private boolean DecodeLoginForm()
    {
        WfHtmlLoginDataItf page = mLoginPage;
        // A recipe redirect URL takes precedence over any form and is marked for GET with no body.
        WfHtmlLoginDataSpecList redirect = page.AdditionalRedirectUrl();
        if (redirect != null)
        {
            String url = redirect.Evaluate(mEnv);
            if (url == null || url.length() == 0)
                return false;
            mEnv.mLoginFormUrl = url;
            mEnv.mLoginFormBody = null;
            mEnv.mLoginFormSubmitByHttpPost = false;
            mEnv.mLoginFormDecoded = true;
            return true;
        }
        Element form = mLoginDocument.selectFirst("form");
        String submitBody = page.SubmitBody();
        boolean hasSubmitBody = submitBody != null && submitBody.length() > 0;
        if (form == null && !hasSubmitBody)
            return false;
        HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> supplied = page.SuppliedFieldValues();
        if (supplied == null)
            supplied = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
        // The recipe's action overrides the form's; a null one fails, an empty one targets the
        // current URL.
        String action = form == null ? "" : form.attr("action");
        WfHtmlLoginDataSpecList suppliedAction = supplied.get(WfStringAdapter.Create("action"));
        if (suppliedAction != null)
            action = suppliedAction.Evaluate(mEnv);
        if (action == null)
            return false;
        if (action.length() == 0)
            action = mEnv.mUrl;
        mEnv.mLoginFormUrl = action;
        // POST when there is no form or its method says post; otherwise GET, also HTML's default
        // for a form without a method.
        mEnv.mLoginFormSubmitByHttpPost = form == null || "post".equalsIgnoreCase(form.attr("method"));
        // A recipe submit body is sent as given, unencoded; otherwise the form's fields build it.
        mEnv.mLoginFormBody = hasSubmitBody ? submitBody : FormBody(form, supplied, page.SubmitButtonName());
        if (mEnv.mLoginFormBody == null)
            return false;
        mEnv.mLoginFormDecoded = true;
        return true;
    }

    private String FormBody(Element form, HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> supplied, String button)
    {
        StringBuilder body = new StringBuilder();
        HashSet<String> done = new HashSet<String>();
        // Pre-marked so the supplied action, used as the target, is never appended as a field.
        done.add("action");
        for (Element field : form.select("input[name], select[name], textarea[name], button[name]"))
        {
            String name = field.attr("name");
            String type = field.attr("type").toLowerCase();
            WfHtmlLoginDataSpecList spec = supplied.get(WfStringAdapter.Create(name));
            String value;
            // A recipe value beats the field's own, even for an unchecked box or a submit button;
            // an ignored field is left out, and a null value fails the whole body.
            if (spec != null)
            {
                done.add(name);
                if (spec.IsIgnored())
                    continue;
                value = spec.Evaluate(mEnv);
                if (value == null)
                    return null;
            }
            else if (type.equals("submit") || type.equals("image") || field.tagName().equals("button"))
            {
                // Of the submit controls, only the one the recipe names is sent.
                if (!name.equals(button))
                    continue;
                value = field.attr("value");
            }
            else if ((type.equals("checkbox") || type.equals("radio")) && !field.hasAttr("checked"))
                continue;
            else if (field.tagName().equals("select"))
            {
                Element option = field.selectFirst("option[selected]");
                if (option == null)
                    option = field.selectFirst("option");
                // A select sends its selected option, else its first; the option's value
                // attribute, or its text without one.
                value = option == null ? "" : (option.hasAttr("value") ? option.attr("value") : option.text());
            }
            else if (field.tagName().equals("textarea"))
                value = field.text();
            else
                value = field.attr("value");
            Append(body, name, value);
        }
        // Recipe values for names the form lacks follow the form's fields, in HashMap iteration
        // order, which is unspecified.
        for (Map.Entry<WfStringAdapter, WfHtmlLoginDataSpecList> entry : supplied.entrySet())
        {
            String name = entry.getKey().GetValue();
            if (done.contains(name) || entry.getValue().IsIgnored())
                continue;
            String value = entry.getValue().Evaluate(mEnv);
            if (value == null)
                return null;
            Append(body, name, value);
        }
        return body.toString();
    }

    private static void Append(StringBuilder body, String name, String value)
    {
        try
        {
            // Pairs are joined by '&' and form-encoded, e.g. user name and a&b give
            // user+name=a%26b.
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void KeepCookie(String setCookie)
    {
        if (setCookie != null)
        {
            // Attributes after the first ';' are dropped, e.g. sid=abc; Path=/ keeps sid=abc.
            int end = setCookie.indexOf(';');
            mEnv.mCookies.add(WfStringAdapter.Create(end < 0 ? setCookie : setCookie.substring(0, end)));
        }
    }

    private TInternalServiceDetectorResult LoginFailure()
    {
        // Captive until the login form has been submitted, a failed HTML login after that.
        return mEnv.mLoginFormSubmitted ? TInternalServiceDetectorResult.ISDR_HTML_LOGIN_FAILED
                : TInternalServiceDetectorResult.ISDR_CAPTIVE;
    }

    @Override
    public void Timer_OnTime(WfUnknownItf context)
    {
        boolean answered;
        synchronized (this)
        {
            if (mDone)
                return;
            answered = mAnswered;
        }
        // In-flight work is cancelled first; no answer yet means the internet timeout expired,
        // otherwise the login timeout did.
        StopAll();
        if (!answered)
            NoAnswer();
        else
            Finish(LoginFailure(), true);
    }

    private void NoAnswer()
    {
        synchronized (this)
        {
            if (mDone)
                return;
        }
        mObserver.InternetTester_OnConnectionTimeout(mId);
        // The no-internet result is always reported as not captive.
        Finish(TInternalServiceDetectorResult.ISDR_NO_INTERNET, false);
    }

    /** Reports the tester's one result; the observer is called outside the tester's lock. */
    private void Finish(TInternalServiceDetectorResult result, boolean isCaptive)
    {
        synchronized (this)
        {
            // Checked and set in one lock, so when a timer and an answer finish together only one
            // reports.
            if (mDone)
                return;
            mDone = true;
        }
        StopAll();
        mEnv.KeepInSpecialLogWithTimestamp("tester " + mId + " result " + result + ", captive=" + isCaptive + ", url=" + mEnv.mUrl);
        mObserver.InternetTester_OnResults(result, mId, WfOpnConnectNotificationParams.Create(result, mEnv), isCaptive);
    }

    private void StartTimer(int timeoutMilli) throws WfException
    {
        // A new timer replaces the reference to the old one without cancelling it; OnComplete
        // cancels the internet timer before arming the login one.
        WfTimerItf timer = TimeGlobals.GetFactory().CreateTimer();
        synchronized (this)
        {
            mTimer = timer;
        }
        timer.Start(timeoutMilli, this, null);
    }

    private void CancelTimer()
    {
        WfTimerItf timer;
        synchronized (this)
        {
            // Swapped out under the lock and cancelled outside it, so one timer is cancelled at
            // most once.
            timer = mTimer;
            mTimer = null;
        }
        if (timer != null)
            timer.Cancel();
    }

    private void StopAll()
    {
        CancelTimer();
        if (mRequester != null)
            mRequester.Cancel();
        if (mTransition != null)
            mTransition.Cancel();
    }
}
