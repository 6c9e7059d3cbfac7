package com.bratenor.dtct;

/** The result of one internet tester, before ServiceDetector maps it to TServiceDetectorResult. */
public enum TInternalServiceDetectorResult
{
    ISDR_INTERNET,
    ISDR_CAPTIVE,
    ISDR_ACCEPT_TERMS_FAILED,
    ISDR_HTML_LOGIN_FAILED,
    ISDR_WISPR_SERVER_ERROR,
    ISDR_WISPR_NEED_CREDENTIALS,
    ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN,
    ISDR_WISPR_LOGIN_REJECTED,
    ISDR_CANCELED,
    ISDR_NO_INTERNET,
    ISDR_UNDETERMINED,
    ISDR_NO_RESPONSE_FROM_ANY_TESTER
}
