package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;
import java.util.HashMap;

/** This interface contains all the data required 
 *  for HTML login that is customized for the relevant hotspot. */
public interface WfHtmlLoginDataItf extends WfUnknownItf
{
    /** @return Name of submit button. */
    String SubmitButtonName ();
    
    /** @return Label of the link to follow in order to get to the next page. */
    String NextPageLinkLabel ();
    
    /** @return Type of label of the link to follow in order to get to the next page. */
    TLinkLabelType NextPageLinkLabelType ();
    
    /** @return Network selection label iterator, null if not defined. */
    WfHtmlLoginNetworkSelelctionLabelIteratorItf NetworkSelelctionLabelIterator ();
    
    /** Check if the current page body indicates that 
     *  the current page is the pre-login page and not the final page.
     * 
     * @param pageBody The page's body.
     * @return True iff the current page is the pre-login page and not the final page.
     */
    boolean IsPreLoginPage (String pageBody);
    
    /** @return Pre-defined values for all form filed names. */
    HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> SuppliedFieldValues ();
    
    /** @return Post body for submitter url. */
    String SubmitBody ();
    
    /** Redirect URL for cases where submitter url is not an absolute URL. */
    WfHtmlLoginDataSpecList AdditionalRedirectUrl ();
    
    /** @return True iff the page body should not have input fields. */
    boolean NotExpectingUserInput ();
    
    /** @return HTML page identifying text. */
    String HtmlPageIdentifyingText ();
    
    /** @return Cookies to send with all requests that take part in the login process. */
    ArrayList<WfHtmlLoginDataSpecList> Cookies (); 
    
    /** @return True iff WISPr login is disabled in this page. */
    boolean WisprDisabled (); 

    /** @return Ajax request data items, updated on each received page after first page and ajax request were sent. */
    ArrayList<WfHttpRequestData> AjaxRequestsData ();
    
    /** @return Results of applying the conditionsal rules. */
    THtmlLoginCredsUseStatus CredsUseStatus ();
}
