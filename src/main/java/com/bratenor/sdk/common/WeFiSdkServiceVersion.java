package com.bratenor.sdk.common;

/**
 * Version of the engine service, the reply to GET_WEFI_SDK_SERVICE_VERSION.
 */
public class WeFiSdkServiceVersion extends WeFiParcelable
{
}
