/*
 * Shows WelcomePopupWindowActivity once, when the device has verified internet on one of the SSIDs
 * in a semicolon-separated setting. Launching clears that setting, so later calls do nothing. It
 * does nothing while the tutorial activity is current, and it also does nothing if the welcome
 * string resource is empty.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.R;

import java.util.StringTokenizer;

public class WelcomePopupMan {

	public void showWelcomeMessage(WeFiExtendedState newState) {
	    LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);
	    LOG.d("In showWelcomeMessage: newState=", newState);

		if (newState != null) {
			String customMessage = SingleWeFiApp.getInstance().App().getString(R.string.welcomeMessage);
			String welcomeSsids = SingleWeFiApp.settingChanger().getWelcomeMessageSsids();
			// An empty SSID list means either none was configured or the popup has already been
			// shown.
			if (!"".equals(customMessage) && !"".equals(welcomeSsids)) {
				String currentActivity = SingleWeFiApp.getInstance().getCurrentActivity();
				WeFiAPInfo ap = newState.getActiveAP();
				LOG.d("In showWelcomeMessage: customMessage=", customMessage, ", welcomeSsids=", welcomeSsids, ", currentActivity=", currentActivity, ", activeAp=", ap);

                //if the current Activity is the tutorial Activity we don't want to show the welcome popup
				if (!"com.bratenor.ui.main.WeFiTutorialActivity".equals(currentActivity) &&
						(ap != null)) {
					String ssid = ap.getSSID();
					WeANDSFInternetStatus status = newState.getInetRes();
					if (ssid != null && status == WeANDSFInternetStatus.WF_INTERNET_VERIFIED) {
						// For example, with the setting "HomeNet;Office" and the SSID "Office",
						// the second token matches. Matching is exact and case-sensitive, and
						// StringTokenizer skips empty tokens such as those from ";;".
						StringTokenizer st = new StringTokenizer(welcomeSsids, ";");
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if (ssid.equals(token)) {
								Intent intent = new Intent(SingleWeFiApp.getInstance().App(), WelcomePopupWindowActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								SingleWeFiApp.getInstance().startActivity(intent, true);
								// Clearing the whole list makes the popup one-time for every
								// listed SSID, not only the one matched.
								SingleWeFiApp.settingChanger().setWelcomeMessageSsids("");
								break;
							}
						}
					}
				}
			}
		}
	}
}
