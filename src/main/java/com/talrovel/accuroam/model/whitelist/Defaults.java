/*
 * Holds whitelist-wide settings parsed from a JSON object, currently just the test URL, which
 * stays null when the "Default-Test-Url" key is absent or the no-argument constructor is used.
 */
package com.talrovel.accuroam.model.whitelist;

import com.talrovel.accuroam.AccuROAMConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class Defaults {
  
  static {
    AccuROAMConstants.tag(Defaults.class);
  }
  
  private String defaultTestUrl = null;

  public Defaults() {}
  
  public Defaults(JSONObject json) throws JSONException, Exception {
    if(json.has("Default-Test-Url")) this.defaultTestUrl = json.getString("Default-Test-Url");
  }
  
  public String getDefaultTestUrl() {
    return defaultTestUrl;
  }


}
