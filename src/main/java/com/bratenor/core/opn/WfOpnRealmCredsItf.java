package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * The credentials the user gave for an OPN realm, and whether a login found them wrong.
 */
public interface WfOpnRealmCredsItf extends WfUnknownItf
{
    String GetUserName();
    String GetPassword();
    boolean HasWrongCreds();
}
