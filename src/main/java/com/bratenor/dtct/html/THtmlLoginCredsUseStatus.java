package com.bratenor.dtct.html;

/** Whether an HTML login page uses no credentials or keeps using the ones already given. */
public enum THtmlLoginCredsUseStatus
{
    CUS_NO_CREDS,
    CUS_CREDS_STILL_IN_USE
}
