/*
 * Builds the notification for a Wi-Fi connection without internet. processBeforeShow must run
 * first: it inspects the active AP and the internet status, fills m_title and m_content, and puts
 * the click and action type values into the inherited m_intent. It also keeps the AP for
 * getNotificationActions. After that the getters only return the built text, and the buttons
 * depend on whether that AP is a captive portal. The state keys cover every combination of cell
 * data, wake-up and availability with NO_INTERNET.
 */
package com.bratenor.notifications.states;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.notifications.actions.TryNextNotificationActionService;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;

import java.util.ArrayList;

public class WifiConnectedNoInternet extends NotificationExecuter
{
	/**
	 * Set by processBeforeShow, possibly to null, and read later by getNotificationActions.
	 */
	private WeFiAPInfo m_activeAp;
	/**
	 * These start empty, so text getters called before processBeforeShow return empty strings
	 * instead of failing.
	 */
	protected StringBuilder m_title = new StringBuilder();
	protected StringBuilder m_content = new StringBuilder();
	
	@Override
	public void processBeforeShow(WeFiExtendedState extState)
	{													
		WeFiAPInfo aP = extState.getActiveAP();
		// Fallback name used when there is no active AP; otherwise it is replaced by the AP's
		// display name.
		String SSID = SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid);
		m_activeAp = aP;
		
		LOG.d("ManuallyConnectedNoInternet:show - state= ",extState);					
		if(aP != null)
		{														
			SSID = Global.getDisplayNameMain(extState.getActiveAP());
			WeANDSFInternetStatus internetStatus = extState.getInetRes();
			
			WeFiOpnRealmInfo aRealmInfo = null;
			if(aP.getOpnInfo() != null)
			{
				aRealmInfo = aP.getOpnInfo().getRealmInfo();
			}
			// An accept-terms OPN without realm info is treated as a captive portal, and this
			// check runs before the OPN status checks below.
			if((aP.getIsAcceptTermsOpn() == true) && (aRealmInfo == null))
			{
				m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manuallyCaptiveConnectedNoInternet));
				m_title.append(" ").append(SSID);
				m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.cpOpenBrowserContent));
				m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
				m_intent.putExtra("actionTypeKey",WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
			}
			else
			{
				if(aP.getIsOpn())
				{
					// For OPN, the internet status picks the text. Missing credentials or pending
					// login approval use the usernamePasswordRequired content. Wrong credentials
					// ask for an update, a failed login or a captive status offer browser login,
					// and anything else falls back to the default.
					if((internetStatus == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS) || 
							(internetStatus == WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN))
					{
						m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manualConnectedToWifiTitle));
						m_title.append(" ").append(SSID);
						m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.usernamePasswordRequired));
						m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS.getValue());
						m_intent.putExtra("actionTypeKey",WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_CONNECTED.getValue());
					}
					else if(internetStatus == WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS)
					{
						m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.wrongUsernamePassword));
						m_content =new StringBuilder("Select to update ").append(SSID).append(" credentials");
						m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS.getValue());
						m_intent.putExtra("actionTypeKey",WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_CONNECTED.getValue());
					}
					else if(internetStatus == WeANDSFInternetStatus.WF_WISPR_FAILED_LOGIN)
					{
						m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.cpManulConnect));
						m_title = new StringBuilder("Login to ").append(SSID).append(" failed");
						m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED.getValue());
						m_intent.putExtra("actionTypeKey",WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
					}
					else if(internetStatus == WeANDSFInternetStatus.WF_CAPTIVE)
					{
						m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manuallyCaptiveConnectedNoInternet));
						m_title.append(" ").append(SSID);
						m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.cpOpenBrowserContent));
						m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
						m_intent.putExtra("actionTypeKey",WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
					}
					else
					{
						defaultNoInternetNotif(SSID);
					}
				}
				else
				{
					// A non-OPN captive portal gets the browser-login text unless the status is
					// WF_NO_INTERNET, which goes to the default instead.
					if(aP.getIsCaptivePortal() && (internetStatus != WeANDSFInternetStatus.WF_NO_INTERNET))
					{
						m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manuallyCaptiveConnectedNoInternet));
						m_title.append(" ").append(SSID);
						m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.cpOpenBrowserContent));
						m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
						m_intent.putExtra("actionTypeKey",WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
					}
					else
					{
						defaultNoInternetNotif(SSID);
					}
				}
			}
		}
		else
		{
			defaultNoInternetNotif(SSID);
		}
	}
	
	/**
	 * Shared fallback for no AP, an unmatched OPN status and the remaining non-OPN cases. It sets
	 * the open-spot click type and the spots-list action.
	 */
	private void defaultNoInternetNotif(String ssid)
	{
			m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manualConnectedToWifiTitle));
			m_title.append(" ").append(ssid);
			m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manualConnectedNoInternetContent));
			m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET.getValue());
			m_intent.putExtra("actionTypeKey",WeFiNotifActionType.ACTION_SPOTS_LIST_ACTIVE_AP.getValue());
	}
	
	@Override
	public boolean getIsWifiConnectedNoInternet()
	{
		return true;
	} 

	@Override
	protected void setArrayKey() 
	{
		m_statesKey = new ArrayList<NotifManStatesKey>();

		for(WeFiCellDataState eCellDataState : WeFiCellDataState.values())
		{
			for(WeFiWakeUpWiFi eWakeUpWiFi : WeFiWakeUpWiFi.values())
			{
				for(WeFiWiFiAvailabilities eWeFiWiFiAvailabilities : WeFiWiFiAvailabilities.values())
				{
					m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.NO_INTERNET, eCellDataState, eWakeUpWiFi, eWeFiWiFiAvailabilities));
				}
			}
		}
	}

	/**
	 * This value is fixed to the default click type whichever branch of processBeforeShow ran; the
	 * branch-specific values exist only in m_intent's extras.
	 */
	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_SPOTS_LIST_ACTIVE_AP.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState extState)
	{
		// The ticker and the title share the same text.
		return m_title.toString();
	}

	@Override
	public String getContent(WeFiExtendedState extState)
	{
		return m_content.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState extState)
	{
		return m_title.toString();
	}

	@Override
	public int getIconId()
	{
		return ACTION_REQUIRED;
	}

	@Override
	public boolean getIsUserActionRequired()
	{
		return true;
	}
	
	@Override
	public NotificationAction[] getNotificationActions()
	{
		// Requires processBeforeShow to have run, since m_activeAp is read directly. With no
		// active AP only the try-next action is offered.
		boolean isCaptive = (m_activeAp != null) && m_activeAp.getIsCaptivePortal();
		
		// Captive portal status alone decides the buttons. So a captive AP whose text came from
		// the default branch, for example with WF_NO_INTERNET, still gets the browser button. The
		// array holds 2 actions for a captive AP (browser at index 0, try-next at 1) and 1
		// otherwise.
		NotificationAction actions[];
		actions = new NotificationAction[isCaptive ? 2 : 1];
		PendingIntent quickActionsPendingIntent;
		Intent quickActionsIntent;
		
		if(isCaptive)
		{
			Intent intent2;
			// The preference chooses between the in-app captive browser activity and a system VIEW
			// intent for a fixed page.
			if (GuiPrefs.getInstance().getUseCaptiveBrowserActivity())
			{
				intent2 = new Intent(SingleWeFiApp.getInstance().App(), WeFiCaptiveBrowserActivity.class);
			}
			else
			{
				String url = "http://cdn-test.example/redirect.html";
				intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			// This flag is required because the activity is started from the application context,
			// outside any activity task.
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent2 = PendingIntent.getActivity(SingleWeFiApp.getInstance().App(), 0, intent2, 0);
			NotificationAction action1 = new NotificationAction(R.drawable.ic_menu_globe, SingleWeFiApp.getInstance().App().getResources().getString(R.string.openBrowserButtonString), pendingIntent2);
			actions[0] = action1;
		}
		
		quickActionsIntent = new Intent(SingleWeFiApp.getInstance().App(), TryNextNotificationActionService.class);
		// FLAG_CANCEL_CURRENT cancels any existing matching pending intent, so each build gets a
		// fresh one.
		quickActionsPendingIntent = PendingIntent.getService(SingleWeFiApp.getInstance().App(), 0, quickActionsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationAction action2 = new NotificationAction(R.drawable.ic_menu_ff, SingleWeFiApp.getInstance().App().getResources().getString(R.string.tryNextButtoneString), quickActionsPendingIntent);
		// Try-next always goes last: at index 1 after the browser button, or at index 0 when it is
		// the only action.
		actions[isCaptive ? 1 : 0] = action2;
		
		return actions;
	}
}
