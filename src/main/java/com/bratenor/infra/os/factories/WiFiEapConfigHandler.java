/*
 * Fills in the EAP part of enterprise Wi-Fi profiles. Every OPN and realm gets a fresh default
 * EapConfig, and every profile is set to PEAP.
 */
package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;

/**
 * EAP settings of enterprise profiles: PEAP with the given password.
 */
public class WiFiEapConfigHandler implements WiFiEapConfigHandlerItf
{
	@Override
	public WeFiAPInfo.EapConfig eapConfigForOPN(WeFiOpnInfo opnInfo, WeFiOpnRealmInfo realmInfo)
	{
		return new WeFiAPInfo.EapConfig();
	}

	@Override
	public void configEapParams(WifiConfiguration out, WeFiAPInfo.EapConfig eapConfig, String pass)
	{
		out.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
		// A null password leaves the enterprise config's existing password as it was.
		if (pass != null)
			out.enterpriseConfig.setPassword(pass);
	}
}
