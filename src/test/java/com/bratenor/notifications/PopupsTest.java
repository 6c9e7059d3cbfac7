/*
 * Starts the engine service under Robolectric against a local verification site, then counts the
 * activity intents the application records to see which popups the engine's events open. The
 * welcome case drives real Wi-Fi joins through EngineTestHost and waits on engine state. The
 * accept-terms case hands PopupMan WeFiExtendedState objects built by the helpers at the bottom.
 * Each test gets a fresh site, EULA file and service from setUp, and tearDown destroys the service
 * before stopping the site. The started helper drains the shadow's queue into m_started on every
 * call, so its counts add up over the whole test.
 */
package com.bratenor.notifications;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratenor.engine.EngineTestHost;
import com.bratenor.engine.WeFiService;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.dialog.AcceptTermSaveOpnDialogActivity;
import com.bratenor.ui.base.dialog.WelcomePopupWindowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The popups the engine's events open, through the PopupMan that the app's service init
 * listener adds to the running engine. The welcome popup comes from a connection the Wi-Fi shadow
 * reports; the OPN popups get the states that would carry them. The SPOC popup opens from the
 * engine's own state (engine.logic.WifiAvailabilityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest
{
	/**
	 * Robolectric's application; its shadow queues each activity that a popup starts.
	 */
	private final Application m_app = RuntimeEnvironment.getApplication();
	/**
	 * Created before the service, so the engine's internet test already points at this site when
	 * the service starts.
	 */
	private VerificationSite m_site;
	/**
	 * The running engine service from EngineTestHost.startService; tearDown destroys it first.
	 */
	private ServiceController<WeFiService> m_service;
	/** The activities started so far, oldest first. */
	private final List<Intent> m_started = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception
	{
		m_site = new VerificationSite();
		// The EULA file is written before the service starts, so the engine comes up with it
		// already present.
		SingleWeFiApp.createEulaFile(m_app);
		m_service = EngineTestHost.startService();
	}

	@After
	public void tearDown()
	{
		m_service.destroy();
		m_site.stop();
	}

	@Test
	public void aWelcomeSsidOpensTheWelcomePopupOnce() throws Exception
	{
		// A semicolon-separated list of two SSIDs; only Home is joined below.
		SingleServiceContext.settingChanger().setWelcomeMessageSsids("Cafe;Home");
		// Recording starts before the first join so that the internet events of both joins are
		// counted.
		List<Object[]> events = EngineTestHost.recordEngineEvents();
		EngineTestHost.joinWiFi("Home", "00:00:00:00:00:02");
		// The wait ends only when the popup has opened once and the whole welcome list is empty,
		// Cafe included, although only Home was joined.
		waitFor(() -> started(WelcomePopupWindowActivity.class) == 1
				&& SingleServiceContext.settingChanger().getWelcomeMessageSsids().isEmpty());

		EngineTestHost.leaveWiFi();
		// Waits until the engine has seen the disconnect, so the next join is a new connection
		// rather than the same one.
		waitFor(() -> SingleServiceContext.getInstance().engineEventsLstnr().getState().getActiveAP() == null);
		EngineTestHost.joinWiFi("Home", "00:00:00:00:00:02");
		// Two internet events mean the second join has been fully handled, so the count below is
		// final; the emptied list keeps a second welcome from opening.
		waitFor(() -> NotificationsAndSoundsTest.internetEvents(events) == 2);
		assertEquals(1, started(WelcomePopupWindowActivity.class));
	}

	@Test
	public void anAcceptTermsOpnOpensTheAcceptTermsPopupWhenApprovalIsAsked_unlessItsSsidIsIgnored() throws Exception
	{
		// The true flag makes this an accept-terms OPN, and opnAp copies it into the access point;
		// the realm has no credentials and no auto-login.
		WeFiOpnInfo terms = new WeFiOpnInfo("r2", true, realm(false, false));
		// Without the approval flag on the state no popup opens, even on a verified accept-terms
		// network.
		PopupMan.getInstance().onWiFiStateChanged(inetState(WeFiWiFiState.INTERNET, WeANDSFInternetStatus.WF_INTERNET_VERIFIED, opnAp("Terms", terms), false));
		assertEquals(0, started(AcceptTermSaveOpnDialogActivity.class));
		// The same state with approval asked opens exactly one popup.
		PopupMan.getInstance().onWiFiStateChanged(inetState(WeFiWiFiState.INTERNET, WeANDSFInternetStatus.WF_INTERNET_VERIFIED, opnAp("Terms", terms), true));
		assertEquals(1, started(AcceptTermSaveOpnDialogActivity.class));

		// A file in the app's home directory naming the SSID Ignored on its own line, whose
		// accept-terms popup must then be skipped.
		FileWriter ignored = new FileWriter(new File(SingleWeFiApp.getInstance().getHomeDir(), "acceptTermsIgnore.txt"));
		ignored.write("Ignored\n");
		ignored.close();
		PopupMan.getInstance().onWiFiStateChanged(inetState(WeFiWiFiState.INTERNET, WeANDSFInternetStatus.WF_INTERNET_VERIFIED, opnAp("Ignored", terms), true));
		// Still one: the approval asked for Ignored opened nothing.
		assertEquals(1, started(AcceptTermSaveOpnDialogActivity.class));
	}

	// ---- helpers

	/**
	 * How many of the activities started so far are of that class.
	 */
	private int started(Class<? extends Activity> activity)
	{
		// getNextStartedActivity removes each intent it returns, so the intents are kept in
		// m_started for later calls to count again.
		for (Intent i = shadowOf(m_app).getNextStartedActivity(); i != null; i = shadowOf(m_app).getNextStartedActivity())
			m_started.add(i);
		int count = 0;
		for (Intent i : m_started)
		{
			// Intents without an explicit component are skipped, and matching uses the fully
			// qualified class name.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName()))
				count++;
		}
		return count;
	}

	private Intent last(Class<? extends Activity> activity)
	{
		started(activity);
		Intent last = null;
		for (Intent i : m_started)
		{
			if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName()))
				last = i;
		}
		return last;
	}

	private static WeFiOpnRealmInfo realm(boolean hasCredentials, boolean autoLogin)
	{
		// A credentials realm with no name or password, where only the two flags vary.
		return new WeFiOpnRealmInfo("r", "Carrier Wi-Fi", WeFiOpnRealmType.CREDENTIALS, hasCredentials, null, null, autoLogin);
	}

	private static WeFiAPInfo opnAp(String ssid, WeFiOpnInfo opnInfo)
	{
		// A connected OPN access point with a profile; its accept-terms flag is taken from
		// opnInfo, so the AP and its OPN info describe the same network.
		return new WeFiAPInfo(ssid, "00:00:00:00:00:09", 9, "192.168.1.7", true, WeANDSFEncryptionType.NOT_ENCRYPTED, true,
				WeFiProfileStatus.HAS_PROFILE_CREATED_BY_WEFI, true, opnInfo, null, opnInfo.getIsAcceptTerms(), false, false,
				WeFiUserPreference.UPRF_NONE, WeFiUgmStatus.UGMS_NOT_ALLOWED, WeFiApAffinity.APA_NONE, WeANDSFApCategories.NONE);
	}

	private static WeFiExtendedState inetState(WeFiWiFiState wifi, WeANDSFInternetStatus inet, WeFiAPInfo active,
			boolean approvalForAcceptTerms)
	{
		// No Wi-Fi availability is given in these states, so no network is recommended.
		return state(wifi, WeFiWiFiAvailabilities.NONE, inet, active, approvalForAcceptTerms);
	}

	/**
	 * A state of the engine in automatic mode, with no cellular data; the network Cafe is
	 * recommended whenever something is available.
	 */
	private static WeFiExtendedState state(WeFiWiFiState wifi, WeFiWiFiAvailabilities available, WeANDSFInternetStatus inet,
			WeFiAPInfo active, boolean approvalForAcceptTerms)
	{
		// Cafe is visible but not connected, and has no profile.
		WeFiAPInfo cafe = new WeFiAPInfo("Cafe", "00:00:00:00:00:01", 1, null, false, WeANDSFEncryptionType.NOT_ENCRYPTED, false,
				WeFiProfileStatus.NO_PROFILE, false, null, null, false, false, false, WeFiUserPreference.UPRF_NONE,
				WeFiUgmStatus.UGMS_UNKNOWN_YET, WeFiApAffinity.APA_NONE, WeANDSFApCategories.NONE);
		// The connected flag follows whether an active AP is given, and Cafe is the recommended AP
		// only when availability is not NONE.
		return new WeFiExtendedState(wifi, true, active != null, active, new WeFiAPInfo[] { cafe },
				new WeFiWiFiAvailability(available, available == WeFiWiFiAvailabilities.NONE ? null : cafe), inet,
				WeFiConnectionModeType.AUTO_ON_SCRN_ON,
				new WeFiCellInfo(WeFiCellServiceState.IN_SERVICE, WeFiCellDataState.DISCONNECTED, "Carrier", null, null), null, null,
				WeFiServerState.NONE, false, approvalForAcceptTerms, 0, 0L, null, 0);
	}
}
