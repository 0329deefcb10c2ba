/*
 * Turns a payload of pending access-point requests into DNS query strings built by a JNI helper,
 * then hands them to the shared query runner. processNewNetworks reads the host-name suffix and
 * profile id/version from Config and requires a stored key; without one it starts a key exchange
 * and returns false. It converts the optional location and calls prepareAPDnsQueries. That method
 * splits the request list into chunks of at most 16 and shrinks the chunk size whenever the native
 * builder reports the query too long. Each chunk gets its own header with a fresh random IV from
 * generateMessageHeader, and an empty result is reported straight to the completion listener with
 * 0.
 */
package com.sollevel.themis.dns;

import android.content.Context;
import android.location.Location;

import com.evtavia.rtn.Crypto;
import com.cytaren.themis.dns.JniHelper;
import com.cytaren.themis.dns.JniHelper.AccessPoint;
import com.cytaren.themis.dns.JniHelper.BSSID;
import com.cytaren.themis.dns.JniHelper.LocationInfo;
import com.cytaren.themis.dns.JniHelper.PreparedQuery;
import com.cytaren.themis.dns.JniHelper.ThemisMessageHeader;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.themis.ThemisAPRequest;
import com.sollevel.themis.ThemisEcdhKeyExchanger;
import com.sollevel.themis.ThemisKey;
import com.sollevel.themis.ThemisNetworksPayload;
import com.sollevel.themis.dns.ThemisAPQueryResponseProcessor.ResponseProcessingCompleted;
import com.sollevel.themis.dns.ThemisAPQueryRunner.APQueryData;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 
 * This class encapsulates the logic for processing newNetworkEvent by forming
 * DNS Queries and sending it to DNS servers asynchronously.
 * 
 * Note: This class uses JNI for forming DNS queries and process responses.
 * 
 */

public class ThemisDnsHandler
{

    private static String TAG = "OM.ThemisDns.Handler";

    /**
     * Static and overwritten by every constructor call; getThemisKey and processNewNetworks read
     * their preferences and config through it.
     */
    private static Context sContext;

    private final ThemisAPQueryRunner mThemisApQueryRunner;

    /**
     * Only appears in the log message for the too-long case; the limit itself is not passed to the
     * native builder here.
     */
    private static int MAX_DNS_QUERY_LEN = 250 + 3;
    
    private static final int Platform = 1;

    public final ThemisAPQueryResponseProcessor mResponseProcessor;

    Random mRandom = new SecureRandom();

    /**
     * Shared scratch buffer refilled for every header; each header keeps its own hex string, so
     * later refills do not change earlier IVs.
     */
    byte mIVector[] = new byte[8];
    
    JniHelper mJniHelper;
    
    public ThemisDnsHandler(Context applicationContext, ResponseProcessingCompleted listener)
    {
        sContext = applicationContext;
        
        mJniHelper = new JniHelper(applicationContext);
        
        // Start re-using single Response handler for processing the APQuery
        // responses.
        mResponseProcessor = new ThemisAPQueryResponseProcessor(applicationContext, listener);
        mThemisApQueryRunner = ThemisAPQueryRunner.getInstance();

    }

    /**
     * Returns null when no key is stored, otherwise a header carrying the key's UUID and key plus
     * a new random 8-byte IV in hex.
     */
    private ThemisMessageHeader generateMessageHeader()
    {
        ThemisMessageHeader msgHeader = new ThemisMessageHeader();

        ThemisKey key = getThemisKey();

        if (key != null)
        {
            msgHeader.UUID = key.get_uuid();
            msgHeader.encryptionKey = key.get_key();

            // Generate IV for current query.
            mRandom.nextBytes(mIVector);
            msgHeader.iv = Crypto.toHex(mIVector);
        } else
        {
            msgHeader = null;
        }
        return msgHeader;
    }

    private ThemisKey getThemisKey()
    {
        return ApplicationPrefs.getInstance(sContext).getThemisKey();
    }

    /**
     * 
     * This method prepares list of APQuery DNS queries to be sent to DNS server.
     */
    private synchronized List<APQueryData> prepareAPDnsQueries(ArrayList<ThemisAPRequest> pendingAPRequestList,
            String dnsHostNameSuffix, String profileIdVersion, LocationInfo locationInfo)
    {
        // initially assume that we can send all the networks in single DNS
        // query.
        ArrayList<APQueryData> apQueryList = new ArrayList<APQueryData>();
        List<ThemisAPRequest> subRequestList = null;
        int dividingFactor = 1;
        int offset = 0;
        int ssidsListSize = pendingAPRequestList.size();
        // Starts by trying the whole list in one query; the clamp below and the too-long case
        // reduce this.
        int ssidsPerQuery = ssidsListSize;
        ThemisMessageHeader msgHeader = null;
        PreparedQuery query = new PreparedQuery();
        Log.i(TAG, "Input list size = ", ssidsListSize);

        while (offset < ssidsListSize)
        {
            // The same PreparedQuery is reused when a too-long attempt is retried, so its text is
            // cleared and a new header with a new IV is made.
            query.query = "";
            msgHeader = generateMessageHeader();

            // Do not create a query with more than 16 ssids.
            if (ssidsPerQuery >= 16)
            {
                ssidsPerQuery = 16;
            }

            int end = offset + ssidsPerQuery;

            // Clamps the last chunk, e.g. 20 requests give chunks 0-16 and then 16-20, because
            // 16+16=32 is cut to 20.
            if (end >= ssidsListSize)
            {
                end = ssidsListSize;
            }

            // Create sublist from last end index.
            subRequestList = pendingAPRequestList.subList(offset, end);

            AccessPoint apList[] = getAccessPoints(subRequestList);

            // Return codes handled below: 0 built, 1 invalid input, 2 query too long, anything
            // else an unknown error.
            int rc = mJniHelper.JniCreateThemisMsgAPQuery(msgHeader, Platform, profileIdVersion, apList.length, apList, locationInfo,
                    dnsHostNameSuffix, query);

            switch (rc)
            {
            case 0:
                Log.i(TAG, String.format("Prepared APQuery length = %d, query = %s", query.query.length(),
                        query.query));

                APQueryData apQueryDataObject = new APQueryData(msgHeader, query, apList, new ArrayList<ThemisAPRequest>(
                        subRequestList));

                apQueryList.add(apQueryDataObject);
                // A fresh PreparedQuery stops the next iteration from overwriting the query just
                // stored.
                query = new PreparedQuery();
                offset += ssidsPerQuery;
                continue;
            case 1:
                Log.e(TAG, "Invalid input.... ", rc);
                return apQueryList;
            case 2:
                dividingFactor++;
                Log.v(TAG, String.format("Query length not within %d, dividing the ssidlist into %d",
                        MAX_DNS_QUERY_LEN, dividingFactor));
                // The whole list size is divided, not the remaining part. For example, with 40
                // requests, factor 2 gives 20, which the clamp turns back into 16, and factor 3
                // gives 13. Chunks already built are kept and the retry resumes at the same
                // offset.
                ssidsPerQuery = ssidsListSize / dividingFactor;
                if (ssidsPerQuery == 0)
                {
                    Log.e(TAG, "Cannot form query, ssid's length reached zero.... ", rc);
                    // Discards every query prepared so far, so the caller sees an empty list and
                    // takes the no-query path.
                    apQueryList = new ArrayList<APQueryData>();
                    return apQueryList;
                }

                // Leaves only the switch; the loop retries the same offset with the smaller chunk
                // size.
                break;
            default:
                Log.e(TAG, "Unknown error occurred.... ", rc);
                // Returns the queries built before the failure, so the caller may still send a
                // partial set.
                return apQueryList;
            }
        }

        return apQueryList;
    }

    /**
     * Builds one AccessPoint per request in order, copying the SSID, the open flag and at most the
     * first 18 BSSIDs.
     */
    private AccessPoint[] getAccessPoints(List<ThemisAPRequest> subRequestList)
    {
        AccessPoint apList[] = new AccessPoint[subRequestList.size()];

        int apCounter = 0;

        for (ThemisAPRequest request : subRequestList)
        {
            AccessPoint ap = new AccessPoint();
            ap.setSSID(request.mSsid);
            ap.isOpen = request.mIsOpen;

            ArrayList<BSSID> bssidsList = new ArrayList<BSSID>(ap.bssidCount);
            int bssidCount = 0;

            for (String bssid : request.mBSSIDList)
            {
                bssidsList.add(new BSSID(bssid));
                bssidCount++;
                //Limit maximum number of bssids per ssid to 18.
                if (bssidCount >= 18)
                {
                    break;
                }
            }

            ap.setBssidList(bssidsList);

            apList[apCounter++] = ap;
        }
        return apList;
    }

    /**
     * Returns true only when the runner reports that the queries were sent; a missing config
     * value, a missing key, or an empty query list gives false.
     */
    public boolean processNewNetworks(ThemisNetworksPayload networksPayload,
            ThemisAPQueryResponseProcessor apQueryResponseProcessor)
    {

        Config config = Config.getInstance(sContext);
        String dnsHostNameSuffix = config.getKronosDnsHostNameSuffix();
        String profileIdVersion = config.getProfileID() + ".V" + config.getProfileVersion();

        // Check the presence of suffix.
        if (StringUtil.isNullOrEmpty(dnsHostNameSuffix) || (StringUtil.isNullOrEmpty(profileIdVersion)))
        {
            Log.e(TAG, "Suffix or profileIdVersion is null or empty, cant process...");
            return false;
        }

        ThemisKey themisKey = ApplicationPrefs.getInstance(sContext).getThemisKey();

        // Initiate key exchange if key is not available.
        if (themisKey == null)
        {
            Log.i(TAG, "Themis key not present.... initiating key exchange.");
            ThemisEcdhKeyExchanger.getInstance(sContext).initiateKeyExchange();
            // The current payload is dropped here rather than kept until the exchange finishes.
            return false;
        }

        boolean status = false;
        LocationInfo locationInfo = null;
        Location location = networksPayload.getLocation();
        
        // location may be null.
        if (location != null)
        {
            locationInfo = new LocationInfo();
            locationInfo.Latitude = location.getLatitude();
            locationInfo.Longitude = location.getLongitude();
        }
        else
        {
            Log.i(TAG, "Location not known...");
        }

        // We have key, create JNI DNS query.
        List<APQueryData> queries = prepareAPDnsQueries(networksPayload.getPendingAPRequestList(),
                dnsHostNameSuffix, profileIdVersion, locationInfo);
        
        int querySent = queries.size();

        // Queries formed, send it to server.

        if (querySent > 0)
        {
            status = mThemisApQueryRunner.sendDnsQuery(queries, apQueryResponseProcessor);
        }
        else
        {
            // With no queries the passed processor's listener is told directly, with 0, so the
            // caller's completion path still runs.
            apQueryResponseProcessor.mOnResponseProcessingCompleted.onResponseProcessingCompleted(networksPayload, 0);
        }

        return status;
    }

}
