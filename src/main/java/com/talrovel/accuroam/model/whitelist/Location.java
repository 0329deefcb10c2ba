/*
 * Reads a coordinate pair from the "Lat" and "Long" keys of a JSON object; getDouble throws
 * JSONException if either is missing, which stops construction.
 */
package com.talrovel.accuroam.model.whitelist;

import org.json.JSONException;
import org.json.JSONObject;

public class Location {
  private Double latitude = Double.NaN;
  private Double longitude = Double.NaN;

  public Location(JSONObject location) throws JSONException, Exception {
    this.latitude = location.getDouble("Lat");
    this.longitude = location.getDouble("Long"); 
  }
  
  public Double getLatitude() {
    return latitude;
  }
  public Double getLongitude() {
    return longitude;
  }
  

}
