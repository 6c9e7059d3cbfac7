package com.bratenor.sdk.common;

/**
 * Result of a client request to the engine, including the steps of the client's init.
 */
public enum WeANDSFResults
{
    OK,
    BIND_REQUEST_IN_CLIENT_QUEUE,
    BIND_IN_PROGRESS,
    BINDING_SUCCESSFULL,
    INIT_IN_PROGRESS_ON_CLIENT,
    INIT_IN_PROGRESS_ON_SERVICE,
    EULA_NOT_ACCEPTED,
    INIT_FAILED_NOT_ALLOWED_BY_CARRIER,
    INIT_FAILED_WEFI_ALREADY_INSTALLED,
    INVALID_KEY,
    KEY_EXPIRED,
    KEY_LEVEL_TOO_LOW,
    INIT_FAILED_NOT_MASTER_WEFI_APP,
    BINDING_FAILED,
    INIT_FAILED_DORMANT_MODE,
    NOT_SUPPORTED,
    /** The server the request goes to did not answer it. */
    SERVER_ERROR
}
