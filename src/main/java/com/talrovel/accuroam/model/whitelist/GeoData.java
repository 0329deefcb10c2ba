/*
 * Holds a hotspot's place and business details parsed from a JSON object. Country and city are
 * required, and every other field stays null when its key is absent. Location parses the
 * coordinates and parseStringArray the address, phone and fax lists, and WhiteList.getHotSpots
 * copies these values into a HotSpot.
 */
package com.talrovel.accuroam.model.whitelist;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoData {
  private String region  = null;
  private String venueType  = null;
  private Location location = null;

  private String businessName  = null;
  private String webSite  = null;
  private String[] address  = null;
  private String[] phone  = null;
  private String[] fax  = null;
  
  private String country = null;
  private String city = null;
  
  /**
   * Leaves every field null; Ssid uses such an instance when an entry has no Geo-Data.
   */
  public GeoData() {}
  
  /**
   * getString throws JSONException when Country-String or City-String is missing, so such an
   * object fails to parse as a whole.
   */
  public GeoData(JSONObject geoData) throws JSONException, Exception { 
    this.country = geoData.getString("Country-String");
    this.city = geoData.getString("City-String");
    if(geoData.has("Region")) this.region = geoData.getString("Region");
    if(geoData.has("Venue-Type")) this.venueType = geoData.getString("Venue-Type");
    if(geoData.has("Location")) {
      this.location = new Location(geoData.getJSONObject("Location"));
    }
    if(geoData.has("Business-Name")) this.businessName = geoData.getString("Business-Name");
    if(geoData.has("Web-Site")) this.webSite = geoData.getString("Web-Site");
    if(geoData.has("Address")) this.address = parseStringArray(geoData.getJSONArray("Address"));
    if(geoData.has("Phone")) this.phone = parseStringArray(geoData.getJSONArray("Phone"));
    if(geoData.has("Fax")) this.fax = parseStringArray(geoData.getJSONArray("Fax"));
  }

  public String getRegion() {
    return region;
  }

  public String getVenueType() {
    return venueType;
  }
  
  /**
   * Returns null for an empty array, and also when reading any element throws JSONException, since
   * that exception is caught here; otherwise the elements keep their order.
   */
  private static String[] parseStringArray(JSONArray jsonArray) {
    String[] res = null;
    try {
      ArrayList<String> arrayList = new ArrayList<String>();
      for(int i=0, count = jsonArray.length(); i< count; i++) {
        arrayList.add(jsonArray.getString(i));
      }
      if(arrayList.size() > 0) {
        // The zero-length array only supplies the element type; toArray allocates one of the right
        // size.
        res = new String[0];
        res = arrayList.toArray(res);
      }
    } catch(JSONException jsonException) {
    }
    return res;
  }

  public Location getLocation() {
    return location;
  }
  
  public void setLocation(Location location) {
    this.location = location;
  }
  
  public String getBusinessName() {
    return businessName;
  }

  public String getWebSite() {
    return webSite;
  }

  public String[] getAdress() {
    return address;
  }

  public String[] getPhone() {
    return phone;
  }

  public String[] getFax() {
    return fax;
  }

  public String getCountry() {
    return country;
  }

  public String getCity() {
    return city;
  }
  
}
