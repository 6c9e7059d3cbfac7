package com.bratenor.engine;

import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpRequesterItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.core.AccessPointItf;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The engine's part of UGM venue tagging (UGM_VENUE_WEB_UPDATE). A venue update the app asks for
 * waits here until its access point is the active one, then goes to the UGM server at the social
 * server URL setting as POST URL/ugm with the form fields bssid, ssid, affinity, category and the last
 * known latitude and longitude. The answer reaches the ConnectionSwitcher as onUGMUpdateFinished,
 * on success with the new category and affinity, which it gives the access point. Runs on the
 * ENGINE_CORE thread.
 */
public class UgmMngr
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
	private static final int TIMEOUT_MILLI = 30000;

	private WeANDSFWifiInfoRequest m_request;
	private WeFiApAffinity m_affinity;
	private WeANDSFUgmCategory m_category;

	/**
	 * Keeps the update in place of one still waiting, and sends it if its access point is active.
	 */
	public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest request, WeFiApAffinity affinity, WeANDSFUgmCategory category,
			ApListManItf apMan, ConnectionSwitcher cs)
	{
		m_request = request;
		m_affinity = affinity;
		m_category = category;
		sendUgmVenueWebUpdateIfRequired(apMan.activeAp(), cs, apMan.apList());
	}

	/**
	 * Called at every change of the access point list.
	 */
	public void sendUgmVenueWebUpdateIfRequired(AccessPointItf activeAp, final ConnectionSwitcher cs, ArrayList<AccessPointItf> apList)
	{
		if (m_request == null || activeAp == null || !m_request.getBssid().equals(String.valueOf(activeAp.GetBssid())))
			return;
		final WeFiAPInfo ap = CrossConversion.toWeFiAPInfo(activeAp);
		final WeFiApAffinity affinity = m_affinity;
		final WeANDSFApCategories category = WeANDSFApCategories.valueOf(m_category.name());
		m_request = null;
		try
		{
			WeFiLocation loc = WeFiLocationDetector.getLastLocation();
			String form = "bssid=" + URLEncoder.encode(ap.getBSSIDAsString(), "UTF-8") + "&ssid=" + URLEncoder.encode(ap.getSSID(), "UTF-8")
					+ "&affinity=" + affinity + "&category=" + category
					+ (loc == null ? "" : "&latitude=" + loc.getLatitude() + "&longitude=" + loc.getLongitude());
			final WfHttpRequesterItf requester = WfNetGlobals.GetFactory().CreateHttpRequester();
			requester.Post(SingleServiceContext.settingChanger().getSocialServerUrl() + "/ugm", form.getBytes("UTF-8"),
					"application/x-www-form-urlencoded", null, TIMEOUT_MILLI, new WfHttpDataReceiverItf()
					{
						@Override
						public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
						{
							boolean success = result == TWfHttpResult.WF_HTTP_OK && requester.GetStatusCode() == 200;
							LOG.i("UGM venue update of ", ap.getSSID(), ": ", result, ", status ", requester.GetStatusCode());
							cs.onUGMUpdateFinished(success, ap, success ? category : null, success ? affinity : null);
						}
					}, null);
		}
		catch (Exception e)
		{
			LOG.w("UGM venue update failed: ", e);
			cs.onUGMUpdateFinished(false, ap, null, null);
		}
	}
}
