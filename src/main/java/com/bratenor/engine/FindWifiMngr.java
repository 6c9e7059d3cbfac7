package com.bratenor.engine;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpRequesterItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeFiRequests;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The engine's part of the find-WiFi search (SEARCH_NETWORKS_IN_VICINITY). The search filter goes to
 * the find-WiFi server at the find-WiFi server URL setting as GET URL/search with the focus location
 * (lat, lng), radius in meters, maximum, captive and secure flags, category and each word (text).
 * The server answers one network a line, tab-separated: SSID, category, venue name, street, city,
 * latitude, longitude, distance in meters. The networks reach the clients as onSearchResponse; a
 * search the server does not answer reaches them as onRequestError(SERVER_ERROR). Searches run side by
 * side, so only the newest one answers: an older one that ends after it would show stale networks.
 */
public class FindWifiMngr
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
    private static final int TIMEOUT_MILLI = 30000;
    private static final AtomicInteger s_lastSearch = new AtomicInteger();

    public static void search(WeANDSFSearchFilter filter, final EngineEventsLstnr lstnr)
    {
        final int search = s_lastSearch.incrementAndGet();
        try
        {
            final WfHttpRequesterItf requester = WfNetGlobals.GetFactory().CreateHttpRequester();
            requester.Get(searchUrl(filter), null, TIMEOUT_MILLI, new WfHttpDataReceiverItf()
            {
                @Override
                public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
                {
                    if (search != s_lastSearch.get())
                        return;
                    try
                    {
                        if (result != TWfHttpResult.WF_HTTP_OK || requester.GetStatusCode() != 200)
                            throw new IllegalStateException(result + ", status " + requester.GetStatusCode());
                        lstnr.onSearchResponse(networks(requester.GetBody()), true);
                    }
                    catch (Exception e)
                    {
                        failed(lstnr, e);
                    }
                }
            }, null);
        }
        catch (Exception e)
        {
            failed(lstnr, e);
        }
    }

    private static String searchUrl(WeANDSFSearchFilter filter) throws UnsupportedEncodingException
    {
        StringBuilder url = new StringBuilder(SingleServiceContext.settingChanger().getFindWifiServerUrl())
                .append("/search?lat=").append(filter.getFocusLocation().getLatitude())
                .append("&lng=").append(filter.getFocusLocation().getLongitude())
                .append("&radius=").append(filter.getSearchRadius()).append("&max=").append(filter.getMaxResults())
                .append("&captive=").append(filter.getIncludeCaptive()).append("&secure=").append(filter.getIncludeSecure());
        if (filter.getCategory() != null)
            url.append("&category=").append(filter.getCategory());
        if (filter.getFreeTextMatch() != null)
        {
            for (String word : filter.getFreeTextMatch())
                url.append("&text=").append(URLEncoder.encode(word, "UTF-8"));
        }
        return url.toString();
    }

    private static ArrayList<WeANDSFSearchResponse> networks(String body)
    {
        ArrayList<WeANDSFSearchResponse> networks = new ArrayList<WeANDSFSearchResponse>();
        for (String line : body.split("\n"))
        {
            if (line.isEmpty())
                continue;
            String[] f = line.split("\t", -1);
            networks.add(new WeANDSFSearchResponse(f[0],
                    new WeANDSFVenue(f[2], f[3], f[4], Double.parseDouble(f[5]), Double.parseDouble(f[6])),
                    WeANDSFApCategories.valueOf(f[1]), Double.parseDouble(f[7])));
        }
        return networks;
    }

    private static void failed(EngineEventsLstnr lstnr, Exception e)
    {
        LOG.w("find-WiFi search failed: ", e);
        lstnr.onRequestError(WeFiRequests.SEARCH_NETWORKS_IN_VICINITY, WeANDSFResults.SERVER_ERROR);
    }
}
