package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;
import java.util.HashMap;

/** Implementation of all the data for a HTML login configuration. */
public class WfHtmlLoginData
implements WfHtmlLoginDataItf
{
    /**
     * Module tag passed to every log call from this class.
     */
    private static final String module = "SvcDtct";
    
    private String mHtmlPageIdentifyingText;
    private String mSubmitButtonName;
    private String mLoginPageSubstring;
    private String mNextPageLinkLabel;
    private TLinkLabelType mNextPageLinkLabelType;
    private String mPreLoginPageSubstring;
    private String mSubmitBody;
    private WfHtmlLoginDataSpecList mAdditionalRedirectUrl;

    private boolean mNotExpectingUserInput;
    private WfHtmlLoginNetworkSelelctionLabelIteratorItf mNetworkSelelctionLabelIterator;
    private HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> mSuppliedFieldValues;
    private ArrayList<WfHtmlLoginDataSpecList> mCookies;
    private boolean mWisprDisabled;
    private ArrayList<WfHttpRequestData> mAjaxRequestsData;
    private THtmlLoginCredsUseStatus mCredsUseStatus;
    
    /** Create a new instance of HTML login data. 
     * 
     * @param htmlPageIdentifyingText HTML page identifying text.
     * @param submitButtonName Name of submit button.
     * @param loginPageSubstring A substring of the login page's body.
     * @param nextPageLinkLabel Label of the link to follow in order to get to the next page.
     * @param nextPageLinkLabelType Type of label of the link to follow in order to get to the next page.
     * @param preLoginPageSubstring A substring of the pre-login page's body.
     * @param submitBody POST body message of sumbitter url.
     * @param additionalRedirectUrl Redirect URL for cases where submitter url is not an absolute URL.
     * @param notExpectingUserInput True iff the page body should not have input fields
     * @param networkSelelctionLabelIterator Network selection label iterator, null if not defined.
     * @param suppliedFieldValues Pre-defined values for all form filed names. 
     * @param cookies Cookies to send with all requests that take part in the login process.
     * @param wisprDisabled True iff WISPr login is disabled in this page.
     * @param ajaxRequestsData Ajax request data items, updated on each received page after first page and ajax request were sent. 
     * @param credsUseStatus Result of applying the conditionsal rules.
     * @return The newly created instance.
     */
    public static WfHtmlLoginDataItf CreateItf (String htmlPageIdentifyingText, String submitButtonName, String loginPageSubstring, String nextPageLinkLabel,
                                                TLinkLabelType nextPageLinkLabelType, String preLoginPageSubstring, String submitBody,
                                                WfHtmlLoginDataSpecList additionalRedirectUrl, boolean notExpectingUserInput, 
                                                WfHtmlLoginNetworkSelelctionLabelIteratorItf networkSelelctionLabelIterator,
                                                HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues,
                                                ArrayList<WfHtmlLoginDataSpecList> cookies,
                                                boolean wisprDisabled,
                                                ArrayList<WfHttpRequestData> ajaxRequestsData,
                                                THtmlLoginCredsUseStatus credsUseStatus)
    {
        WfHtmlLoginData self;
        // The result is exposed only through WfHtmlLoginDataItf, which has getters and no setters.
        self = new WfHtmlLoginData (htmlPageIdentifyingText, submitButtonName, loginPageSubstring, nextPageLinkLabel, nextPageLinkLabelType, 
                                    preLoginPageSubstring, submitBody, additionalRedirectUrl, notExpectingUserInput, networkSelelctionLabelIterator, suppliedFieldValues, cookies, wisprDisabled, ajaxRequestsData, credsUseStatus);
        return (self);
    }
    
    private WfHtmlLoginData (String htmlPageIdentifyingText, String submitButtonName, String loginPageSubstring, String nextPageLinkLabel,
                                                TLinkLabelType nextPageLinkLabelType, String preLoginPageSubstring, String submitBody,
                                                WfHtmlLoginDataSpecList additionalRedirectUrl, boolean notExpectingUserInput,
                                                WfHtmlLoginNetworkSelelctionLabelIteratorItf networkSelelctionLabelIterator,
                                                HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues,
                                                ArrayList<WfHtmlLoginDataSpecList> cookies,
                                                boolean wisprDisabled,
                                                ArrayList<WfHttpRequestData> ajaxRequestsData,
                                                THtmlLoginCredsUseStatus credsUseStatus)
    {
        // Every argument is stored as given. The maps and lists are not copied, so later changes
        // by the caller show through the getters, and the getters hand the same objects back out.
        mHtmlPageIdentifyingText = htmlPageIdentifyingText;
        mSubmitButtonName = submitButtonName;
        mLoginPageSubstring = loginPageSubstring;
        mNextPageLinkLabel = nextPageLinkLabel;
        mNextPageLinkLabelType = nextPageLinkLabelType;
        mPreLoginPageSubstring = preLoginPageSubstring;
        mSubmitBody = submitBody;
        mAdditionalRedirectUrl = additionalRedirectUrl;
        mNotExpectingUserInput = notExpectingUserInput;
        mNetworkSelelctionLabelIterator = networkSelelctionLabelIterator;
        mSuppliedFieldValues = suppliedFieldValues;
        mCookies = cookies;
        mWisprDisabled = wisprDisabled;
        mAjaxRequestsData = ajaxRequestsData;
        
        mCredsUseStatus = credsUseStatus;
        
        // A next-page label and a network selection label iterator are meant to be exclusive, and
        // an empty label counts as unset. If both are set, the error is only logged. Construction
        // still succeeds and both values are kept.
        if (mNextPageLinkLabel != null && mNextPageLinkLabel.length() > 0 && mNetworkSelelctionLabelIterator != null)
            if (WfLog.mLevel >= 1)
                WfLog.Err (module, "WfHtmlLoginData: label and label iter are both non-null");
    }

    @Override
    public String SubmitButtonName ()
    {
        return (mSubmitButtonName);
    }

    @Override
    public String NextPageLinkLabel ()
    {
        return (mNextPageLinkLabel);
    }

    @Override
    public TLinkLabelType NextPageLinkLabelType ()
    {
        return (mNextPageLinkLabelType);
    }

    @Override
    public WfHtmlLoginNetworkSelelctionLabelIteratorItf NetworkSelelctionLabelIterator ()
    {
        return (mNetworkSelelctionLabelIterator);
    }

    @Override
    public boolean IsPreLoginPage (String pageBody)
    {
        // Without a label or an iterator there is no link to follow to a next page, so no page is
        // ever treated as pre-login. An empty, non-null label still passes this check.
        if (mNextPageLinkLabel == null && mNetworkSelelctionLabelIterator == null)
            return (false);
        // A match on the pre-login substring wins over the login substring test below. pageBody
        // must be non-null once either substring is set.
        if (mPreLoginPageSubstring != null && mPreLoginPageSubstring.length() > 0 && pageBody.indexOf (mPreLoginPageSubstring) > -1)
            return (true);
        // A page that lacks the login substring is taken as pre-login. For example, with login
        // substring "password" and a body that does not contain it, the result is true.
        if (mLoginPageSubstring != null && mLoginPageSubstring.length() > 0)
            return (pageBody.indexOf (mLoginPageSubstring) == -1);
        // If neither substring is usable, nothing marks the page as pre-login.
        return (false);
    }

    @Override
    public HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> SuppliedFieldValues ()
    {
        return (mSuppliedFieldValues);
    }

    @Override
    public String SubmitBody ()
    {
        return (mSubmitBody);
    }

    @Override
    public WfHtmlLoginDataSpecList AdditionalRedirectUrl ()
    {
        return (mAdditionalRedirectUrl);
    }

    @Override
    public boolean NotExpectingUserInput ()
    {
        return (mNotExpectingUserInput);
    }

    @Override
    public String HtmlPageIdentifyingText ()
    {
        return (mHtmlPageIdentifyingText);
    }

    @Override
    public ArrayList<WfHtmlLoginDataSpecList> Cookies ()
    {
        return (mCookies);
    }

    @Override
    public boolean WisprDisabled ()
    {
        return (mWisprDisabled);
    }

    @Override
    public ArrayList<WfHttpRequestData> AjaxRequestsData ()
    {
        return (mAjaxRequestsData);
    }

    @Override
    public THtmlLoginCredsUseStatus CredsUseStatus ()
    {
        return (mCredsUseStatus);
    }
}
