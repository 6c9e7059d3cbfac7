package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Told by a login whether a realm's credentials were refused.
 */
public interface WfOpnRealmLoginObserverItf extends WfUnknownItf
{
    void OpnRealmLogin_OnWrongCredentials(String realmId, boolean wrongCredentials) throws WfException;
}
