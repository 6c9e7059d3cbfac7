/*
 * Handles a tap on an app notification in a short-lived activity. The "actionTypeKey" extra picks
 * one action, such as opening the spots list, accounts, UGM dialog, browser login or home screen,
 * enabling automatic Wi-Fi, or connecting to the recommended access point. All work runs from
 * init, after super.init has received the state, and the activity then finishes. Unless the action
 * is ACTION_NO_ACTION, the tap is then reported as a statistics event built from the
 * "notifTypeKey" extra and the access point the action looked at.
 */
package com.bratenor.notifications;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiBaseActivity;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;
import com.bratenor.ui.base.dialog.UgmDialogActivity;

public class NotificationIntentExecuter extends WeFiBaseActivity {
	protected final LoggerWrapper	LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	protected static final int CAPTIVE = 4;
	protected static final int ACCEPT_TERMS_OPN = 5;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public void init (WeFiExtendedState wefiState){
        super.init(wefiState);
	    // Handling comes after super.init so that getCurrentState() can serve the helpers;
	    // finish() then closes the activity so it does not stay open after the tap.
	    notificationClickHandle();
		this.finish();
	}
    
	@Override
    public WeFiActivityType getActivityType(){
    	return null;
    }

	/**
	 * Converts the action extra, runs the matching case, and keeps in ap the access point that
	 * case used: the recommended one for "most available" actions and the active one for actions
	 * on the current connection. Home screen, auto update and unknown actions leave it null. If
	 * the action cannot be read, it is logged and nothing else runs, not even the statistics
	 * event.
	 */
	private void notificationClickHandle() {
		try {
			WeFiAPInfo ap = null;
            boolean sendNotificationClickedEvent = true;
			Intent  intent = getIntent();
			// Both extras fall back to -1 when absent.
			int notifInt = intent.getIntExtra("notifTypeKey",-1);
			WeFiNotifClickType notifType = null;
			int actionInt = intent.getIntExtra("actionTypeKey",-1);
			WeFiNotifActionType actionType = null;
			LOG.d("notificationClickHandle,notifInt= ",notifInt,",actionInt= ",actionInt);
			// A failed conversion is only logged; actionType stays null, so the branch below skips
			// the switch.
			try{
				actionType = WeFiNotifActionType.fromIntToEnum(actionInt);
			}
			catch(Exception e){
				LOG.e("error in converting to WeFiNotifActionType from ",Integer.toString(actionInt));
			}
			FlowLogger.i("NotificationIntenExecuter type ",notifType);
			
			if (actionType==null){
				LOG.e("NotificationIntenExecuter : actionType is null");
			}
			else {
			switch (actionType){
			
			case ACTION_CONNECT_CAPTIVE:
				// connectToAP does its own lookup of the recommended AP; this second lookup only
				// supplies the AP for the statistics event.
				connectToAP(CAPTIVE);
				ap = getMostAvailableAP();
				break;
			case ACTION_SPOTS_LIST_MOST_AVAILABLE_AP:
				ap = getMostAvailableAP();
				showSpotsList();
				break;
			case ACTION_SPOTS_LIST_ACTIVE_AP:
				ap = getActiveAP();
				showSpotsList();
				break;
			case ACTION_ACCOUNTS_ACTIVITY:
				ap = getMostAvailableAP();
				showAccountsActivity();
				break;
			case ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP:
				ap = getMostAvailableAP();
				autoWifiOnAndToast();
				break;
			case ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP:
				ap = getActiveAP();
				autoWifiOnAndToast();
				break;
			case ACTION_BROWSER_LOGIN:
				ap = getActiveAP();
				openBrowserToLogin();
				break;
			case ACTION_HOME_SCREEN:
				showHomeScreen();
				break;
			case ACTION_UGM:
				ap = getActiveAP();
				showUgm();
				break;
			case ACTION_SAVE_ACCOUNT_CRED_CONNECTED:
				ap = getActiveAP();
				showSaveAccountCred(ap);
				break;
			case ACTION_SAVE_ACCOUNT_CRED_AVAILABLE:
				ap = getMostAvailableAP();
				showSaveAccountCred(ap);
				break;
			case ACTION_CONNECT_ACCEPT_TERMS_OPN:
				ap = getMostAvailableAP();
				connectToAP(ACCEPT_TERMS_OPN);
				break;
			// This case only logs; the click event below is still sent, with a null ap.
			case ACTION_AUTO_UPDATE:
				LOG.e("NotificationIntenExecuter got notifType NCT_SOFTWARE_UPDATE - should be called to SoftwareUpdateNotificationIntenExecuter");
				break;
	        case ACTION_NO_ACTION:
	                sendNotificationClickedEvent = false;
	                break;
			// Any other action value falls back to opening the home screen.
			default:
				LOG.e("NotificationIntenExecuter actionType unknown, notifInt is",Integer.toString(notifInt),",actionType=",actionType);
				showHomeScreen();
				break;
			}
            if(sendNotificationClickedEvent){
				    // The click type comes from the separate "notifTypeKey" extra; if it maps to
				    // null, only the event is skipped, because the action has already run.
				    WeFiNotifClickType notifType1 = WeFiNotifClickType.fromIntToEnum(notifInt);
				    if (notifType1==null){
					    LOG.e("NotificationIntenExecuter : notifType is null");
				    }
				    else{
				        NotificationClickedEvent event = new NotificationClickedEvent(notifType1,ap);
					    SingleWeFiApp.getInstance().cmds().sendStatisticsEvent(event);
				    }
			    }
                
			}
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	/**
	 * Recommended access point from the current Wi-Fi availability, or null when there is no
	 * state.
	 */
	private WeFiAPInfo getMostAvailableAP() {
		WeFiAPInfo ap = null;
		 if(getCurrentState()!=null)
			 ap = getCurrentState().getWiFiAvailability().RecommendedAccessPoint();
		 return ap;
		
	}

	private WeFiAPInfo getActiveAP() {
		WeFiAPInfo ap = null;
		if(getCurrentState()!=null)
			ap = getCurrentState().getActiveAP();
		else
			LOG.e("NotificationIntenExecuter.getActiveAP - WeFiActivity.getState() is null");
		return ap;
	}

	private void showSpotsList() {
		GuiSingleWefiApp.getInstance().showSpotsList();
	}

	/**
	 * Stores ENABLE as the last battery-optimization status requested by the API, then shows a
	 * confirmation toast.
	 */
	private void autoWifiOnAndToast() {
		SingleWeFiApp.getInstance().cmds().getSettingChanger().setLastBatteryOptRequestedByApi(BatteryOptimizationStatus.ENABLE);
		LOG.d("Enable wake up Wi-Fi due to notification pressed");
		SingleWeFiApp.toast(SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsEnabledToast), true);

	}
	
	private void showAccountsActivity() {
	
		Intent intent = new Intent(SingleWeFiApp.getInstance().App(), AccountsActivity.class);
		// The intent is built on the application context rather than this activity, so it is
		// launched as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SingleWeFiApp.getInstance().startActivity(intent, true);

	}
	private void showUgm() {
		// The UGM dialog opens only when both a state and an active AP exist. It receives the
		// whole state and the notification dialog type as extras; otherwise the method only logs.
		if (getCurrentState()!=null&&getCurrentState().getActiveAP()!=null){
			Intent intent = new Intent(SingleWeFiApp.getInstance().App(), UgmDialogActivity.class);
			intent.putExtra("wefiextendedstate", getCurrentState());
			intent.putExtra("ugmtype", UgmDialogType.UGM_DIALOG_NOTIFICATION.getValue());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SingleWeFiApp.getInstance().startActivity(intent,true);
		}
		else{
			LOG.e("NotificationIntentExecuter.showUgm - state is null or active AP is null");
		}
	}
	private void showHomeScreen() {
		try {
			// Opens the main screen by its action string; if no activity matches, a short toast
			// built from the failure string and the app's label is shown instead.
			Intent intent = new Intent("com.bratenor.WEFI_MAIN");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SingleWeFiApp.getInstance().startActivity(intent,true);
		} catch (ActivityNotFoundException e) {
			String failedOpenString = String.format(getString(R.string.failedOpennWeFi),getString(getApplicationInfo().labelRes));
            Toast.makeText(this, failedOpenString, Toast.LENGTH_SHORT).show();
		}

	}
	
	private void showSaveAccountCred(WeFiAPInfo ap) {
		// With no AP, the spots list is shown instead of the save-credentials screen.
		if (ap == null) {
			LOG.e("ignoring,showSaveAccountCred.availableAP: ap is null - display spots list");
			GuiSingleWefiApp.getInstance().showSpotsList();
		} else {
			AccountsActivity.showSaveAccountCred(SingleWeFiApp.getInstance().App(), ap);
		}
	}

	private void openBrowserToLogin() {
		Intent intent;
		// The preference chooses between the in-app captive browser activity and an ACTION_VIEW of
		// a fixed page.
		if (GuiPrefs.getInstance().getUseCaptiveBrowserActivity()){
			intent = new Intent(SingleWeFiApp.getInstance().App(), WeFiCaptiveBrowserActivity.class);				
		}
		else{
			String uriStr = "http://portal-check.example/redirect.html";
			intent = new Intent (Intent.ACTION_VIEW, Uri.parse(uriStr));					
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SingleWeFiApp.getInstance().startActivity(intent, true);

	}
	/**
	 * Connects to the recommended AP only when its checks pass; otherwise it shows the spots list.
	 * For CAPTIVE, the most important availability must be CAPTIVE and the AP must report a
	 * captive portal. For ACCEPT_TERMS_OPN, it must be OPN_ACCEPT_TERMS and the AP must report
	 * accept-terms. For example, type CAPTIVE with availability OPN_ACCEPT_TERMS sets doConnect to
	 * false, so the spots list opens.
	 */
	private void connectToAP(int type){
		boolean doConnect = true;
		WeFiWiFiAvailabilities avl = null;
		WeFiAPInfo ap = getMostAvailableAP();
        if(getCurrentState()!=null)
            avl = getCurrentState().getWiFiAvailability().MostImportant();
    	if (ap==null){
    		LOG.e("ignoring,NotificationIntenExecuter.connectToAP: ap is null");
			GuiSingleWefiApp.getInstance().showSpotsList();
		}
    	else{
    		switch (type){
    		case CAPTIVE: 
    			if (!(avl==WeFiWiFiAvailabilities.CAPTIVE && ap.getIsCaptivePortal())){
    				LOG.e("ignoring,NotificationIntenExecuter.connectToAP: most available ap is",avl.toString()
    						,"should be - CAPTIVE","isCaptivePortal=",Boolean.toString(ap.getIsCaptivePortal()));
    				doConnect = false;
    			}
    			
    		    break;
    		case ACCEPT_TERMS_OPN:
    			if (!(avl==WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS && ap.getIsAcceptTermsOpn())){
    				LOG.e("ignoring,NotificationIntenExecuter.connectToAP: most available ap is",avl.toString()
    						,"should be - OPN_ACCEPT_TERMS","isAcceptTermsOpn=",Boolean.toString(ap.getIsAcceptTermsOpn()));
    				doConnect = false;
    			}
    			
    		    break;
    		// Other types connect without an availability check.
    		default:
    			break;
    		}
    		// An encrypted AP with no saved profile also goes to the spots list instead of a
    		// direct connect.
    		boolean isEncriptedNoProfile = (!ap.isUnencrypted() && !ap.getHasProfile());
    		LOG.d("connectToAP,doConnect=",doConnect,",isEncriptedNoProfile=",isEncriptedNoProfile,",ap=",ap);
            if (!doConnect||isEncriptedNoProfile){
            	GuiSingleWefiApp.getInstance().showSpotsList();
            }
            else{
				String name = Global.getDisplayNameMain(ap);
				SingleWeFiApp.toast("Connecting to "+name, true);
            	SingleWeFiApp.getInstance().cmds().connect(ap, null, true);
				// The display name is recorded in NotifMan once the connect request is issued.
				NotifMan.setLastConnectedAP(name);
            }
        }
	}
}
