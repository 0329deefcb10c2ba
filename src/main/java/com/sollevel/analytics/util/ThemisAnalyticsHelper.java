/*
 * Reports Themis events to a ClientTracker under the lower-cased THEMIS category: access-point
 * lookup responses, false-positive findings and probe completions. handleEvent casts each known
 * event type and routes it to the matching sendEvent overload. Probe-done and false-positive
 * events become plain events labelled with SSID and stripped BSSID. Lookup responses are folded
 * into a custom-parameter string, which is sent only when at least one response qualifies. That
 * check uses NetworkService's network collection. getInstance builds one shared instance on its
 * first call.
 */
package com.sollevel.analytics.util;

import android.content.Context;

import com.sollevel.analytics.ClientTracker;
import com.sollevel.analytics.ClientTrackerConstants;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.events.OMEvent;
import com.sollevel.events.OMThemisFalsePositiveResponseEvent;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.events.OMThemisProbeDoneEvent;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.themis.ThemisAPRequest;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.themis.ThemisNetworksResponse;
import com.sollevel.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThemisAnalyticsHelper implements IAnalyticsHelper
{
    private static final String TAG = "OM.ThemisAnalyticsHelper";
    private static ThemisAnalyticsHelper mInstance;
    private Context mContext;
    private ClientTracker mClientTracker;
    /**
     * Category used by all three kinds of hit.
     */
    private String mCategory = ClientTrackerConstants.Category.THEMIS.toString().toLowerCase();
    /**
     * Event value attached to every hit.
     */
    private long mValue = 1l;

    private ThemisAnalyticsHelper(Context context, ClientTracker clientTracker)
    {
        mContext = context;
        mClientTracker = clientTracker;
    }

    /**
     * The constructor is private, so this is the only way to get an instance; the first call's
     * arguments are kept.
     */
    public static ThemisAnalyticsHelper getInstance(Context context, ClientTracker clientTracker)
    {
        if(mInstance == null)
           mInstance = new ThemisAnalyticsHelper(context, clientTracker);

        return mInstance;
    }

    @Override
    public void handleEvent(OMEvent evt)
    {
        // Events of any other type are dropped without sending anything.
        if(evt instanceof OMThemisFindAPResponseEvent)
        {
            OMThemisFindAPResponseEvent responseEvent =
                    (OMThemisFindAPResponseEvent)evt;
            sendEvent(responseEvent);
        }
        else if(evt instanceof OMThemisFalsePositiveResponseEvent)
        {
            OMThemisFalsePositiveResponseEvent responseEvent =
                    (OMThemisFalsePositiveResponseEvent)evt;
            sendEvent(responseEvent);
        }
        else if(evt instanceof  OMThemisProbeDoneEvent)
        {
            OMThemisProbeDoneEvent themisProbeDoneEvent =
                    (OMThemisProbeDoneEvent)evt;
            sendEvent(themisProbeDoneEvent);
        }
    }

    private void sendEvent(OMThemisProbeDoneEvent themisProbeDoneEvent)
    {
        WiFiNetwork network = themisProbeDoneEvent.getProbingNetwork();
        String completionType = themisProbeDoneEvent.getCompletionType().toString().toLowerCase();
        // An SSID "Cafe", stripped BSSID "aabbcc" and completion type "x" give the label
        // "Cafe-aabbcc-x".
        String label = String.format("%s-%s-%s", network.getSSID(), network.mStrippedBssid, completionType);

        mClientTracker.sendEvent(mCategory, "probe_completion", label, mValue);
    }

    private void sendEvent(OMThemisFindAPResponseEvent responseEvent)
    {
        boolean isDataPresent = false;
        // Adding request as a first element in the CD param.
        Map<String, String> cdMap = new LinkedHashMap<String, String>();
        // Inserted first so the request summary leads the encoded parameter string.
        cdMap.put("req", ThemisAPRequest.getLogString(responseEvent.getNetworkRequestList()));

        String label;

        // Only an HTTP 200 response has its entries examined. Otherwise isDataPresent stays false,
        // so a non-200 response sends no hit at all.
        if(responseEvent.getResponseCode() == 200)
        {
            label = "success";
            for (ThemisAPResponse response : responseEvent.getScanListResponse() )
            {
                // only report non-cached responses for networks whose known Themis status is a false positive
                if( response.getSource() != ThemisAPResponse.Source.CACHE && isThemisStatusKnown(response.mBSSIDList))
                {
                    // Each qualifying response is serialised to a JSON string and stored under its
                    // SSID and source.
                    String kronosResponse = ThemisNetworksResponse.getResponseJsonString(response.getThemisNetworksResponse());
                    appendThemisEvalData(response.mSSID, kronosResponse, response.getSource(), cdMap);
                    isDataPresent = true;
                }
            }
        }
        else
            label = "fail";

        // These summary keys are added after the per-network entries, so they come last in the
        // encoded string.
        if(isDataPresent)
        {
            cdMap.put("typ", "themis");
            cdMap.put("dnsquerytime", String.format("%d", responseEvent.DnsQueryTime));
            cdMap.put("httpquerytime", String.format("%d", responseEvent.HttpQueryTime));

            String dimensionData = AnalyticUtil.getCustomParam(cdMap);
            Log.v(TAG, "ThemisAnalyticsData : ", dimensionData );
            mClientTracker.sendCustomDimensionWithEvent(ClientTrackerConstants.Dimension.Extra_Params.index(), dimensionData,
                    mCategory, "query_results", label, mValue);
        }
    }

    /**
     * Looks up the BSSIDs in order and stops at the first one the network collection knows. It
     * returns true only when that network has a known Themis status and is flagged as a false
     * positive. An empty list or no match gives false.
     */
    private boolean isThemisStatusKnown(List<String> bssidList)
    {
        WiFiNetwork network = null;
        for(String bssid : bssidList)
        {
            network = NetworkService.getInstance(mContext).getNetworkCollection().findNetwork(bssid);
            if(network != null)
                break;
        }

        if( network != null && network.isThemisStatusKnown())
            return  network.isThemisFalsePositiveNetwork();
        else
            return false;
    }

    private void appendThemisEvalData(String ssid, String response, ThemisAPResponse.Source source, Map<String, String> cdMap )
    {
        // The key is "ssid&src=" plus the source name, e.g. "Lobby&src=" followed by the source.
        // Two responses with the same SSID and source share a key, so the later one replaces the
        // earlier.
        String network = String.format("%s&src=%s", ssid, source.toString());
        cdMap.put(network, response );
    }

    private void sendEvent(OMThemisFalsePositiveResponseEvent responseEvent)
    {
        WiFiNetwork network = responseEvent.getNetwork();
        // Label is "SSID-strippedBSSID", e.g. "Cafe-aabbcc".
        String label = String.format("%s-%s", network.getSSID(), network.mStrippedBssid);
        mClientTracker.sendEvent(mCategory, "false_positives", label, mValue);
    }
}
