package com.bratenor.types.hes;

/**
 * How a captive portal lets the user in.
 */
public enum TCaptiveLoginType {
    CLT_UNKNOWN,
    CLT_HTML_FORM,
    CLT_WISPR
}
