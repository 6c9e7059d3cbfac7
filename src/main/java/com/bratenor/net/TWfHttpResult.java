package com.bratenor.net;

/**
 * How an HTTP request ended.
 */
public enum TWfHttpResult
{
    /** An answer came, with any status; for a download, a 2xx answer whose body was saved. */
    WF_HTTP_OK,
    /** No answer within the timeout. */
    WF_HTTP_TIMEOUT,
    /** No connection, or the transfer broke off. */
    WF_HTTP_CONNECTION_FAILED,
    /** A download's answer was not 2xx. */
    WF_HTTP_SERVER_ERROR,
    /** A download's body could not be saved. */
    WF_HTTP_FILE_ERROR;
}
