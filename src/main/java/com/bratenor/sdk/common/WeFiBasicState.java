package com.bratenor.sdk.common;

/**
 * The engine state as the SDK callbacks type it (onInitReply, onWiFiStateChanged,
 * onWeFiAutoModeChanged). The engine always sends the full WeFiExtendedState, which observers cast
 * to.
 */
public class WeFiBasicState extends WeFiParcelable
{
}
