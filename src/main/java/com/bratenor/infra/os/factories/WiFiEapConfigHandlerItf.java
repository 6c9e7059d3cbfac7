/*
 * Contract for deriving an EAP configuration from operator and realm info, and for applying one
 * plus a password to a WifiConfiguration.
 */
package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;

public interface WiFiEapConfigHandlerItf {
	
	WeFiAPInfo.EapConfig eapConfigForOPN(WeFiOpnInfo opnInfo, WeFiOpnRealmInfo realmInfo);

	void configEapParams(WifiConfiguration out, WeFiAPInfo.EapConfig eapConfig, String pass);
}
