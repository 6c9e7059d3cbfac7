/*
 * Shows two kinds of user toasts. The first tells the user when profiles they removed by hand will
 * be blacklisted, unless toasts are turned off by the engine preference or the connection mode is
 * MONITOR. The second reports battery-optimization suspension, using GuiPrefs to respect the
 * "don't show again" choice. It builds its text from string resources and the app's label.
 */
package com.bratenor.ui.base;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiProfileChange;

public class ToastPopupMan {

    /**
     * Returns before looking at the profiles if blacklist toasts are hidden or the mode is
     * MONITOR. Otherwise it shows one toast per profile whose change is PROFILE_REMOVED and whose
     * remover is USER. Other changes and other removers are skipped silently.
     */
    public void showDeletedProfileToast(WeFiExtendedState state, WeFiApProfile[] changedProfiles) {
	// only messaging
	boolean hideToats = WeFiPrefsDefaults.getInstance().engine_getHideToastsBlacklist();
	if (hideToats){
		return;
	}

	WeFiConnectionModeType ctype = state.getConnectionMode();
	// no messages in monitor mode
	if (ctype == WeFiConnectionModeType.MONITOR) return;

	for (WeFiApProfile profile: changedProfiles){
	    WeFiProfileChange change = profile.getChange();
	    if ( change == WeFiProfileChange.PROFILE_REMOVED){
		// tell the user.
		WeFiApProfile.ERemovedBy removedBy = profile.getRemovedBy();
		// Written as constant.equals, so a null removedBy simply fails the test.
		if (WeFiApProfile.ERemovedBy.USER.equals(removedBy)){
		    // profile was deleted manually by user.
		    String params = profile.getSsid();
		    String toastMsg = params
			    + " will be blacklisted, until a connection is requested manually. You can remove it from the blacklist in WeFi settings.";
		    SingleWeFiApp.toast(toastMsg, true);
		}
	    }
	}
    }

    /**
     * Does nothing when the hide-toast preference is set. Otherwise it reads the suspend minutes
     * and picks the "manual" message or an hours plural.
     */
    public void showBatteryOptimizationToast() {

	    IGuiPrefs uiPref = GuiPrefs.getInstance();
	    // Show toast notification about optimizing battery life by sleeping
	    // If user unchecked to not show it again - don't show

	    boolean hide = uiPref.getHideOptimizeBatteryToast();
	    if (!hide) {

		// get battery settings suspension time
		int minutesSuspended = SingleWeFiApp.settingChanger().getWfSwitchWiFiSuspendMinutes();

		// The app's display label is substituted into either message format.
		String lable = SingleWeFiApp.getInstance().App().getString(
	                SingleWeFiApp.getInstance().App().getApplicationInfo().labelRes);
		
		String toastString ;
		
		// Zero minutes means the manual message. Otherwise minutes are converted to hours by
		// integer division, so 180 gives 3 and 90 gives 1, and the result is used both as the
		// plural quantity and as the number in the text.
		if (minutesSuspended == 0){
		    // manually
		    String fString = SingleWeFiApp.getInstance().App().getString(R.string.settingsOptimizeBatterySuspendedToastManually);
		    String val = String.format(fString, lable);
		    toastString = val;
		} else {
		    // hours
			String fString = SingleWeFiApp.getInstance().App()
					.getResources()
					.getQuantityString(R.plurals.settingsOptimizeBatterySuspendedToast,
							minutesSuspended/60, lable, minutesSuspended/60);
		    
		    toastString = fString;
		}

		// and notify
		SingleWeFiApp.toast(toastString, true);
	    }
	}
}
