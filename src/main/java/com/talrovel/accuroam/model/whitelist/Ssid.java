/*
 * Parses one whitelist entry from JSON: a required unique id and action, then the SSID, type,
 * display name, geo data, test URL and EAP-SIM flag when present. WhiteList builds one Ssid per
 * Hotspots element and later converts each into a HotSpot.
 */
package com.talrovel.accuroam.model.whitelist;

import com.talrovel.accuroam.AccuROAMConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class Ssid {
  
  static {
    AccuROAMConstants.tag(Ssid.class);
  }
  
  private String uniqueId = null;
  private Action action = null;
  private String ssid = null;
  private String displayName = null;
  private SsidsType type = null;
  /**
   * Defaults to an empty GeoData, so getGeoData does not return null when Geo-Data is absent.
   */
  private GeoData geoData = new GeoData();
  private String testUrl = null;
  private Boolean eapSim = null;

  public Ssid(JSONObject json) throws JSONException, Exception {
    this.uniqueId = json.getString("Unique-Id");
    this.action = Action.valueOfActionName(json.getString("Action"));
    // An ADD entry must carry SSID, Type and EAP-SIM, so getString or getBoolean throws
    // JSONException when one is missing; other actions may leave them out.
    if(action == Action.ADD) {
      this.ssid = json.getString("SSID");
      this.type = SsidsType.valueOfTypeName(json.getString("Type"));
      this.eapSim = json.getBoolean("EAP-SIM");
    }
    if(json.has("SSID")) this.ssid = json.getString("SSID");
    if(json.has("Display-Name")) this.displayName = json.getString("Display-Name");
    if(json.has("Type")) this.type = SsidsType.valueOfTypeName(json.getString("Type"));
    if(json.has("Geo-Data")) {
      this.geoData = new GeoData(json.getJSONObject("Geo-Data"));
      // An ADD entry whose geo data lacks a venue type or a region is rejected.
      if(action == Action.ADD && (this.geoData.getVenueType() == null || this.geoData.getRegion() == null)) {
        throw new JSONException("Action add, field geodata present but no venure type or no region. Failing.");
      }
    }
    if(json.has("Test-Url")) this.testUrl = json.getString("Test-Url");
    if(json.has("EAP-SIM")) this.eapSim = json.getBoolean("EAP-SIM");
  }
  
  public String getUniqueId() {
    return uniqueId;
  }

  public Action getAction() {
    return action;
  }

  public String getSsid() {
    return ssid;
  }

  public SsidsType getSsidType() {
    return type;
  }

  public GeoData getGeoData() {
    return geoData;
  }

  public String getTestUrl() {
    return testUrl;
  }

  public String getDisplayName() {
    return displayName;
  }

  public Boolean getEapSim() {
    return eapSim;
  }
}
