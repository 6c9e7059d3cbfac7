package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * An OPN realm (an operator account) as the UI and the login see it. GetCredentials is null while
 * the user gave none.
 */
public interface WfOpnRealmItf extends WfUnknownItf
{
    String GetId();
    String GetDisplayName();
    TOpnRealmType GetType();
    WfOpnRealmCredsItf GetCredentials();
    boolean HasCredentials();
    boolean IsAutoLogin();
    WfOpnRealmItf Clone();
}
