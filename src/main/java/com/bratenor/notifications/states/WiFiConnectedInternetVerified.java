/*
 * Acts as a dispatcher for the connected-with-internet state with wake-up ON. It is registered
 * under those state keys but is never shown itself; getRealTimeNotif picks a concrete notification
 * to show in its place. setParams should be called first, because its two flags steer that choice.
 * The save-credentials flag wins outright, then the settings gate applies, and then the active
 * AP's properties choose between the UGM and non-UGM variants. The text and icon getters here
 * return null or zero because the chosen variant supplies them.
 */
package com.bratenor.notifications.states;

import android.text.TextUtils;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class WiFiConnectedInternetVerified extends NotificationExecuter
{
	protected boolean m_PopUpHasBeenShown = false;
	private boolean m_isUgmSkipped = false;
	/**
	 * Set only through setParams; when true it overrides every other check in getRealTimeNotif.
	 */
	private boolean m_ToShowSaveCredNotif;
	/**
	 * Created lazily and reused across calls, unlike the UGM and non-UGM variants, which are built
	 * anew on each call.
	 */
	private SaveCredentialsToWisprOpn m_saveCred;


	@Override
	public NotificationExecuter getRealTimeNotif(WeFiExtendedState extState)
	{
		NotificationExecuter notif;
		
		if(m_ToShowSaveCredNotif)
		{
			notif = getSaveCredentialsNotif();
		}
		else
		{
			// A remainder of 0 forces non-UGM. For example, a setting of 20 gives 0 and goes
			// straight to getNonUgm, while 13 gives 3 and falls through to the per-AP checks. UGM
			// being disabled also forces non-UGM.
			if(SingleWeFiApp.settingChanger().getWfShowUgmNotif() % 10 == 0 ||
					!SingleWeFiApp.settingChanger().getUgmEnabled())
			{ // in all these cases we should show to the user a Non-UGM notification
				LOG.d("WiFiConnectedInternetVerified.getRealTimeNotif, SingleWeFiApp.settingChanger().getWfShowUgmNotif() % 10 = 0 or ugm on enabled or both, ugm enabled=",SingleWeFiApp.settingChanger().getUgmEnabled());
				notif = getNonUgm();
			}
			else
			{ // we should decide according to the conditions 
				boolean isUGM;
				boolean cnrNotZero = false;
				boolean ssidExist = false;
	
				WeFiAPInfo aP;
				isUGM = false;
				aP = extState.getActiveAP();
	
				// With no active AP, isUGM stays false and the non-UGM variant is returned.
				if(aP != null)
				{
					if(aP.getWeFiApId() != 0)
					{
						cnrNotZero = true;
					}
					if(!TextUtils.isEmpty(aP.getSSID()))
					{ 
						ssidExist = true;
					}
	
					WeFiApAffinity aff = aP.getAffinity();
					WeANDSFApCategories cat = aP.getCategory();
	
					// All seven conditions must hold for UGM: no affinity, no category, UGM not
					// skipped via setParams, a nonzero AP id, not OPN, a non-empty SSID and an
					// allowed UGM status.
					if((aff == WeFiApAffinity.APA_NONE) && 
							(cat == WeANDSFApCategories.NONE) &&
							(!m_isUgmSkipped) && 
							cnrNotZero && 
							(!aP.getIsOpn()) &&
							ssidExist &&
							(aP.getUgmStatus().equals(WeFiUgmStatus.UGMS_ALLOWED)))
					{
						isUGM = true;
					}
					else
					{
						isUGM = false;
					}
					LOG.d("WiFiConnectedInternetVerified.show: isUGM:",Boolean.toString(isUGM),",cnrNotZero:",Boolean.toString(cnrNotZero),",ssidExist:",Boolean.toString(ssidExist),",Affinity:",aff,",Category:",cat);
				}
				notif = isUGM ? getUgm() : getNonUgm();
			}
		}
		return notif;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState extState)
	{
		// Only the variant returned by getRealTimeNotif is shown, so the variant's
		// processBeforeShow is the one meant to run.
		throw new UnsupportedOperationException ("processBeforeShow method should never be called in WiFiConnectedInternetVerified" );
	}

	@Override
	protected void setArrayKey() 
	{
		m_statesKey = new ArrayList<NotifManStatesKey>();

		// One key per pair of availability and cell data state, all with INTERNET and wake-up ON.
		// The wake-up OFF case is keyed by WiFiConnectedInternetVerifiedWakeupOff.
		for(WeFiWiFiAvailabilities eWeFiWiFiAvailabilities : WeFiWiFiAvailabilities.values())
		{
			for(WeFiCellDataState eCellDataState : WeFiCellDataState.values())
			{
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.INTERNET, eCellDataState , WeFiWakeUpWiFi.ON , eWeFiWiFiAvailabilities));
			}
		}
	}
	
	@Override
	public void setParams(boolean isUgmSkipped,boolean showSaveCredNotif)
	{
		m_isUgmSkipped = isUgmSkipped;
		m_ToShowSaveCredNotif = showSaveCredNotif;
	}

	@Override
	public int getNotifTypeValue()
	{
		// The dispatcher has no click or action type of its own; the non-UGM variant overrides
		// both with real values.
		return -1;
	}
	
	@Override
	public int getNotifActionValue()
	{
		return -1;
	}

	@Override
	public boolean getIsWiFiConnectedInternetVerified()
	{
		return true;
	}
	
	protected WiFiConnectedInternetVerifiedUgm getUgm()
	{
		return new WiFiConnectedInternetVerifiedUgm();
	}
	
	protected WiFiConnectedInternetVerifiedNonUgm getNonUgm()
	{
		return new WiFiConnectedInternetVerifiedNonUgm();
	}
	
	protected SaveCredentialsToWisprOpn getSaveCredentialsNotif()
	{
		if (m_saveCred == null) {
			m_saveCred = new SaveCredentialsToWisprOpn();
		}
		return m_saveCred;
	}
	
	@Override
	public void setPopUpHasBeenShown(boolean toSet)
	{
		m_PopUpHasBeenShown = toSet;
	}

	@Override
	public String getTickerText(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public String getTitleText(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public int getIconId() {
		return 0;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}
	
	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	}
}
