/*
 * Notification for being connected with internet while wake-up Wi-Fi is OFF, the counterpart of
 * the wake-up-ON dispatcher. It is matched through its state keys and shows fixed title and
 * content from resources with the action-recommended icon. Its action value is
 * ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP. It needs no preparation before showing and offers no extra
 * buttons.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class WiFiConnectedInternetVerifiedWakeupOff extends NotificationExecuter
{
	/**
	 * Nothing to prepare, because title and content come from resources at display time rather
	 * than from the state.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState extState)
	{		
		
	}

	@Override
	protected void setArrayKey() 
	{
		m_statesKey = new ArrayList<NotifManStatesKey>();

		// Keys cover every availability and cell data state with INTERNET and wake-up OFF, so
		// their count is the product of the two enum sizes.
		for(WeFiWiFiAvailabilities eWeFiWiFiAvailabilities : WeFiWiFiAvailabilities.values())
		{
			for(WeFiCellDataState eCellDataState : WeFiCellDataState.values())
			{
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.INTERNET, eCellDataState , WeFiWakeUpWiFi.OFF , eWeFiWiFiAvailabilities));
			}
		}
	}
	
	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP.getValue();
	}
	
	@Override
	public String getTickerText(WeFiExtendedState extState)
	{
		return null;	
	}

	@Override
	public String getContent(WeFiExtendedState extState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsDisabledNotifContent);
	}
	
	@Override
	public String getTitleText(WeFiExtendedState extState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsDisabledNotifTitle);
	}
	
	@Override
	public int getIconId()
	{
		return ACTION_RECOMMENDED;
	}

	@Override
	public boolean getIsUserActionRequired() {		
		// The notification does not mark itself as needing user action, even though it uses the
		// action-recommended icon.
		return false;
	}
	
	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	}
}
