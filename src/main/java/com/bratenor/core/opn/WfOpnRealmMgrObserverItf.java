package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told when the user changed a realm's credentials or auto login.
 */
public interface WfOpnRealmMgrObserverItf extends WfUnknownItf
{
    void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf realm);
}
