/*
 * Reads a gzip-compressed JSON whitelist into revision numbers, defaults and an array of Ssid
 * entries, and converts those entries into HotSpot objects. parseFromGz decompresses the bytes
 * into text and hands the parsed JSONObject to the constructor, which reads the fields.
 * getHotSpots then builds fresh HotSpot instances from the stored Ssid array on every call.
 */
package com.talrovel.accuroam.model.whitelist;

import android.util.Log;

import com.talrovel.accuroam.AccuROAMConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class WhiteList {

  private static final String LOG_TAG = AccuROAMConstants.tag(WhiteList.class);

  /**
   * The constructor always overwrites currentRevision, while previousRevision keeps -1 when the
   * JSON has no Previous-Revision.
   */
  private int currentRevision = -1;
  private int previousRevision = -1;
  private Defaults defaults = new Defaults();
  /**
   * Starts empty rather than null, so getHotSpots and getSsids still work when Hotspots is absent
   * or empty.
   */
  private Ssid[] ssids = new Ssid[0];

  public static WhiteList parseFromGz(byte[] zipedData) throws JSONException,
      IOException, Exception {
    WhiteList res = null;

    ByteArrayInputStream bIn = null;
    GZIPInputStream gIn = null;
    String json = null;
    try {
      bIn = new ByteArrayInputStream(zipedData);
      gIn = new GZIPInputStream(bIn);

      ByteArrayOutputStream sb = new ByteArrayOutputStream();
      int chr;
      // read returns -1 only at end of stream. A count of 0 writes nothing and loops again, and
      // each chunk of up to 512 bytes is appended in order.
      do {
        byte[] buffer = new byte[512];
        chr = gIn.read(buffer, 0, buffer.length);
        if (chr > 0)
          sb.write(buffer, 0, chr);
      } while (chr >= 0);
      // Decodes the bytes with the platform default charset.
      json = sb.toString();
      
    } catch (IOException ioEx) {
      Log.e(LOG_TAG, ioEx.getMessage(), ioEx);
      // The read error is logged and rethrown, while errors from closing in the finally block are
      // only logged, so they do not replace the outcome of the read.
      throw ioEx;
    } finally {
      if (gIn != null) {
        try {
          gIn.close();
        } catch (IOException ex) {
          Log.e(LOG_TAG, ex.getMessage(), ex);
        }
      }
      if (bIn != null) {
        try {
          bIn.close();
        } catch (IOException ex) {
          Log.e(LOG_TAG, ex.getMessage(), ex);
        }
      }
    }

    if (json != null) {
        JSONObject wlJson = new JSONObject(json);
        res = new WhiteList(wlJson);
      }

    return res;
  }

  public WhiteList(JSONObject json) throws JSONException, Exception {
    // getInt throws JSONException when Current-Revision is missing or not numeric, so this key is
    // required; the other three are optional.
    this.currentRevision = json.getInt("Current-Revision");
    if (json.has("Previous-Revision"))
      this.previousRevision = json.getInt("Previous-Revision");
    if (json.has("Defaults"))
      this.defaults = new Defaults(json.getJSONObject("Defaults"));
    if (json.has("Hotspots")) {
      ArrayList<Ssid> arrayList = new ArrayList<Ssid>();
      JSONArray array = json.getJSONArray("Hotspots");

      int jsonArrayLength = array.length();
      for (int i = 0; i < jsonArrayLength; i++) {
        arrayList.add(new Ssid(array.getJSONObject(i)));
      }
      if (arrayList.size() > 0) {
        this.ssids = new Ssid[0];
        // Passing a zero-length array makes toArray allocate one of the right size, and an empty
        // Hotspots array leaves the initial empty array in place.
        this.ssids = arrayList.toArray(this.ssids);
      }
    }
  }

  public int getCurrentRevision() {
    return currentRevision;
  }

  public Defaults getDefaults() {
    return defaults;
  }

  public List<HotSpot> getHotSpots() {
    ArrayList<HotSpot> hotSpots = new ArrayList<HotSpot>();

    for (Ssid ssid : this.ssids) {
      HotSpot hotSpot = new HotSpot();

      hotSpot.setAction(ssid.getAction());
      hotSpot.setBusinessName(ssid.getGeoData().getBusinessName());
      hotSpot.setDisplayName(ssid.getDisplayName());
      hotSpot.setEapSim(ssid.getEapSim());
      hotSpot.setFax(ssid.getGeoData().getFax());
      // Without a location the coordinates stay NaN, so the resulting HotSpot's getGeoLocation
      // returns null.
      if (ssid.getGeoData().getLocation() != null) {
        hotSpot.setLatitude(ssid.getGeoData().getLocation().getLatitude());
        hotSpot.setLongitude(ssid.getGeoData().getLocation().getLongitude());
      }
      hotSpot.setPhone(ssid.getGeoData().getPhone());
      hotSpot.setSsid(ssid.getSsid());
      hotSpot.setTestUrl(ssid.getTestUrl());
      hotSpot.setType(ssid.getSsidType());
      
      
      hotSpot.setUniqueId(ssid.getUniqueId());
      hotSpot.setWebSite(ssid.getGeoData().getWebSite());
      
      hotSpot.setRegion(ssid.getGeoData().getRegion());
      hotSpot.setVenueType(ssid.getGeoData().getVenueType());
      hotSpot.setCountry(ssid.getGeoData().getCountry());
      hotSpot.setCity(ssid.getGeoData().getCity());

      // priority, address and bannedTill are not set here, so they keep HotSpot's defaults of 0,
      // null and null.
      hotSpots.add(hotSpot);
    }

    return hotSpots;
  }

  public int getPreviousRevision() {
    return previousRevision;
  }

  public Ssid[] getSsids() {
    return ssids;
  }

}
