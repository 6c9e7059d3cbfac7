package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * What the user chose for one realm.
 */
public interface WfOpnRealmUserPrefsItf extends WfUnknownItf
{
    boolean AutoLogin();
}
