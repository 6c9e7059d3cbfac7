/*
 * Defines the notification that suggests saving credentials for the connected OPN access point. It
 * inherits its state keys from WiFiConnectedInternetVerified, while overriding the click and
 * action types, icon, user-action flag and all text. The title combines two string resources
 * around the inherited SSID helper. The body formats the application's label into a resource
 * template.
 */
package com.bratenor.notifications.states;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

/**
 * SaveCredentialsToWisprOpn state notification
 * Suggests saving the credentials of the connected OPN access point.
 */

public class SaveCredentialsToWisprOpn extends WiFiConnectedInternetVerified {

    @Override
    public int getNotifTypeValue() {
        return WeFiNotifClickType.NCT_SAVE_WISPR_CREDENTIALS.getValue();
    }

    @Override
    public int getNotifActionValue() {
        return WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_CONNECTED.getValue();
    }

    @Override
    public void processBeforeShow(WeFiExtendedState wExState) {}

    @Override
    public int getIconId() {
        return ACTION_RECOMMENDED;
    }

    @Override
    public boolean getIsUserActionRequired() {
        return true;
    }

    @Override
    public String getTickerText(WeFiExtendedState wExState) {
        // The ticker reuses the title, so both show the same SSID-bearing text.
        return getTitleText(wExState);
    }
    @Override
    public String getContent(WeFiExtendedState wExState) {
        // The application name is read through the label resource id of the application info. Its
        // format specifiers must accept this one string argument, or String.format throws.
        String appName = SingleWeFiApp.getInstance().App().getString(SingleWeFiApp.getInstance().App().getApplicationInfo().labelRes);
        String saveCredWisprContent = String.format(SingleWeFiApp.getInstance().App().getString(R.string.wisprOpnNotifContent), appName);
        return saveCredWisprContent;
    }

    @Override
    public String getTitleText(WeFiExtendedState wExState) {
        // The SSID text comes from the inherited getSsidStr with argument 7. It is placed between
        // the start and end resources, with a single space on each side.
        String ssid = getSsidStr(7, wExState);
        return BaseUtil.buildStr(SingleWeFiApp.getInstance().App().getString(R.string.wisprOpnNotifTitleStart), " ", ssid, " ",
        		SingleWeFiApp.getInstance().App().getString(R.string.wisprOpnNotifTitleEnd));
    }

}
