package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * The OPN realms of the community cache with the user's credentials and auto-login choice. Every
 * realm and Wi-Fi handed out is a copy.
 */
public interface WfOpnRealmMgrItf extends WfUnknownItf
{
    ArrayList<WfOpnRealmItf> GetRealms();
    WfOpnRealmItf GetRealm(String realmId);
    ArrayList<WfOpnWifiItf> GetOpnWifisForRealmId(String realmId);
    void SetRealmCredentials(String realmId, String username, String password, boolean isAutoLogin) throws WfException;
    void SetIsAutoLogin(String realmId, boolean isAutoLogin) throws WfException;
}
