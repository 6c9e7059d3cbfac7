package com.bratenor.dtct.html;

/** HTTP methods a captive login request may use. */
public enum THttpRequestMethod
{
    HRM_GET,
    HRM_POST
}
