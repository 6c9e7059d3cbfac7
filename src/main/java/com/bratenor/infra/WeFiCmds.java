/*
 * Declares commands, with no implementation here, for driving Wi-Fi handling: settings access and
 * reset, foreground-service start and stop, scanning, connecting to and forgetting access points,
 * realm credentials, notifications, statistics and venue updates. It holds no state and fixes no
 * call order. Every method except getSettingChanger and isInitialized returns void.
 */
package com.bratenor.infra;

import android.app.Notification;

import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;

import java.util.List;

public interface WeFiCmds
{
	IWefiSettingChanger getSettingChanger();
	void resetClientModeSettings();
	void setDefaultNotifSettings();
	void onOpaNotifRemoved();

	boolean isInitialized();
	void startForegroundService(Notification notification);
	void stopForegroundService();
	void refreshScan();
	void disconnect();
	void setWiFi(boolean isOn);
	void sendLogMail();
	void quitWeFi();
	void killWeFiProcess();
	void notifySpocDisplayed();
    void notifySpocClicked(WeFiSpocButton btn);
	void setUserPreference(WeFiSpotPreference spotPref);
	void notifyNotificationCleared();
	void ForceServerTalk();
	void setAutoMode(boolean isOn);
	void sendStatisticsEvent(WeFiStatEventsITF statEventToSend);
	void doInternetTest();
	void requestLocation();
	void connect(WeFiAPInfo apInfo, String customPassword, boolean manualConnect);
	void forgetAP(WeFiAPInfo apInfo);
	void requestRealmsList();
	void saveRealmCredentials(String realmName, String realmUser, String realmPassword, boolean accepted);
	/**
	 * Despite its get prefix this returns void, as do requestRealmsList and requestLocation, so
	 * any result must reach the caller some other way than a return value.
	 */
	void getPreferncesList();
	void setFilterScanList(List<WeFiAPInfo> aList);
	void setAcceptTermsAutoLogin(String realmName, boolean accepted);
    void removeProfiles(RemoveProfilesType removeProfiles);
    void ForceWisprLogin();
    void ugmVenueWebUpdate(WeANDSFWifiInfoRequest request, WeFiApAffinity apAffinity, WeANDSFUgmCategory ugmCategory, UgmDialogType dialogType);
}
