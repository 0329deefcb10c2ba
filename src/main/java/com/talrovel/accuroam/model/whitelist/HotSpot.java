/*
 * Holds one whitelisted Wi-Fi hotspot: its SSID, type, priority, contact details, coordinates and
 * ban expiry. It also holds the column names and CREATE TABLE statement for the table that stores
 * it. Values arrive through setters, one by one or, for phone and fax, as comma-delimited strings.
 * Some getters derive values: a quoted SSID, a display name that falls back to the SSID, a
 * GeoLocation only when both coordinates are real numbers, and a ban check against the current
 * time. Equality rests on the inherited id together with the SSID.
 */
package com.talrovel.accuroam.model.whitelist;

import com.talrovel.accuroam.model.DataObject;
import com.talrovel.accuroam.model.GeoLocation;

import java.util.Date;

public class HotSpot extends DataObject {

  private static final long serialVersionUID = -6899840776144673456L;
  
  public static final String TABLE_NAME = "HotSpot";
  public static final String COLUMN_UNIQUE_ID = "unique_id";
  public static final String COLUMN_SSID = "ssid";
  public static final String COLUMN_TYPE = "_type";
  public static final String COLUMN_PRIORITY = "priority";
  public static final String COLUMN_BUSINESS_NAME = "business_name";
  public static final String COLUMN_ADDRESS = "address";
  public static final String COLUMN_REGION = "region";
  public static final String COLUMN_VENUE_TYPE = "venue_type";
  public static final String COLUMN_PHONE = "phone";
  public static final String COLUMN_FAX = "fax";
  public static final String COLUMN_LATITUDE = "latitude";
  public static final String COLUMN_LONGITUDE = "longitude";
  public static final String COLUMN_BANNED_TILL = "banned_till";
  public static final String COLUMN_TEST_URL = "test_url";
  public static final String COLUMN_WEB_SITE = "web_site";
  public static final String COLUMN_DISPLAY_NAME = "display_name";
  public static final String COLUMN_EAP_SIM = "eap_sim";
  public static final String COLUMN_COUNTRY = "country";
  public static final String COLUMN_CITY = "city";
  public static final String COLUMN_INIT = "init";
  public static final String COLUMN_DISPLAY_PRIORITY = "display_priority";
  
  /**
   * Builds the SQLite schema, where _id is an autoincrement key and the UNIQUE clause makes a
   * second row with the same unique_id violate the constraint. priority and eap_sim default to 0
   * when omitted, so rows inserted without them still meet their not null rule.
   */
  public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
    + "_id integer primary key autoincrement, "
    + COLUMN_UNIQUE_ID + " text not null, "
    + COLUMN_SSID + " text not null, "
    + COLUMN_TYPE + " text not null, "
    + COLUMN_PRIORITY + " int not null default 0, "
    + COLUMN_BUSINESS_NAME + " text, "
    + COLUMN_ADDRESS + " text, "
    + COLUMN_REGION + " text, "
    + COLUMN_VENUE_TYPE + " text, "
    + COLUMN_PHONE + " text, "
    + COLUMN_FAX + " text, "
    + COLUMN_LATITUDE + " double, "
    + COLUMN_LONGITUDE + " double, "
    + COLUMN_BANNED_TILL + " long, "
    + COLUMN_TEST_URL + " text, "
    + COLUMN_WEB_SITE + " text, "
    + COLUMN_DISPLAY_NAME + " text, "
    + COLUMN_EAP_SIM + " integer not null default 0, "
    + COLUMN_COUNTRY + " text, "
    + COLUMN_CITY + " text, "
    + COLUMN_INIT + " integer default 0, "
    + " UNIQUE (" + COLUMN_UNIQUE_ID + "));";

  /**
   * Joins phone and fax arrays, and the string setters split on the same comma, so values
   * round-trip: {"555-1","555-2"} joins to "555-1,555-2" and splits back into the same two
   * entries.
   */
  public static final String PHONE_FAX_FIELD_DELIMITER  = ",";
  public static final String ADDRESS_FIELD_DELIMITER  = "\n";
  public static final int DISPLAY_PRIORITY_DEFAULT_VALUE  = 0;
  
  private String uniqueId  = null;
  private String ssid  = null;  
  private String testUrl = null;
  private SsidsType type;
  private int priority = 0;
  private String businessName  = null;
  private String displayName  = null;
  private String webSite  = null;
  private String address  = null;
  private String region  = null;
  private String venueType  = null;
  private String[] phone  = null;
  private String[] fax  = null;
  /**
   * NaN marks an unknown coordinate, and getGeoLocation treats NaN the same as null.
   */
  private Double latitude  = Double.NaN;
  private Double longitude = Double.NaN;
  private Date bannedTill = null;
  private Boolean eapSim = null;
  
  private String country = null;
  private String city = null;
  
  private int displayPriority = 0;
  
  private Action action = Action.DUMMY;

  public HotSpot() {}
  
  @Override
  public boolean equals(Object obj) {
    // An instance whose inherited id is null equals nothing, not even itself. Otherwise both the
    // id and the SSID must match, so equal objects always share an id, which keeps hashCode
    // consistent.
    if(!(obj instanceof HotSpot) || id == null) return false;
    return id.equals(((HotSpot)obj).id) && ssid.equals(((HotSpot)obj).ssid);
  }

  public Action getAction() {
    return action;
  }
  
  public String getAddress() {
    return address;
  }
  public Date getBannedTill() {
    return bannedTill;
  }
  public String getBusinessName() {
    return businessName;
  }
  public String getDisplayName() {
    return displayName;
  }
  public Boolean getEapSim() {
    return eapSim;
  }

  /**
   * Returns the stored array itself rather than a copy, so a caller that changes it changes this
   * hotspot; getPhone behaves the same way.
   */
  public String[] getFax() {
    return fax;
  }
  
  /**
   * Returns null when no fax array is set, and an empty array gives an empty string.
   */
  public String getFaxAsString() {
    return join(fax, PHONE_FAX_FIELD_DELIMITER);
  }
  
  public GeoLocation getGeoLocation() {
    // Boxed Double.equals compares bit patterns, so NaN.equals(NaN) is true here even though NaN
    // == NaN is false. Either coordinate null or NaN yields null rather than a location at 0,0.
    return (latitude == null || longitude == null || latitude.equals(Double.NaN) || longitude.equals(Double.NaN))? null : new GeoLocation(latitude, longitude, 0.0f, 0);
  }

  public Double getLatitude() {
    return latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public String[] getPhone() {
    return phone;
  }
  public String getPhoneAsString() {
    return join(phone, PHONE_FAX_FIELD_DELIMITER);
  }
  
  public int getPriority() {
    return priority;
  }
  
  public String getQuotedSsid() {
    // A char plus a String concatenates, so the SSID Cafe becomes "Cafe" with the quotes included,
    // and a null SSID gives the text null inside quotes.
    return '"' + ssid +'"';
  }
  
  public String getRegion() {
    return region;
  }
  
  public String getSsid() {
    return ssid;
  }
  
  public String getTestUrl() {
    return testUrl;
  }
  
  public SsidsType getType() {
    return type;
  }

  public String getUniqueId() {
    return uniqueId;
  }
  
  public String getVenueType() {
    return venueType;
  }

  public String getWebSite() {
    return webSite;
  }
  
  public String getCountry() {
    return country;
  }

  public String getCity() {
    return city;
  }
  
  public String getUserFriendlyDisplayName() {
    // Falls back to the raw SSID only when no display name is set; an empty display name is still
    // returned as is.
    return getDisplayName() == null ? getSsid() : getDisplayName();
  }
  
  @Override
  public int hashCode() {
    // Uses only the id, which agrees with equals because equals also requires equal ids.
    return id == null ? super.hashCode() : id.hashCode();
  }
  
  public boolean isBanned() {
    // A ban is active while bannedTill is now or later. With bannedTill one hour ahead, before()
    // is false and the result is true; once that moment passes the result turns false, and a null
    // date means not banned.
    return (this.getBannedTill() != null && !this.getBannedTill().before(new Date()));
  }

  /**
   * Puts the delimiter only between elements, so {"a","b","c"} gives "a,b,c" with no trailing
   * comma. A null element appears as the text null, and a null array returns null.
   */
  private static String join(String[] array, String delimiter) {
    if(array != null) {
      StringBuilder sb = new StringBuilder();
      for(int i=0;i<array.length; i++) {
        sb.append(array[i]);
        if(i < array.length - 1) sb.append(delimiter);
      }
      
      return sb.toString();
    } else {
      return null;
    }
  }
  
  public void setAction(Action action) {
    this.action = action;
  }
  
  public void setAddress(String address) {
    this.address = address;
  }
  
  public void setBannedTill(Date bannedTill) {
    this.bannedTill = bannedTill;
  }
  
  public void setBusinessName(String businessName) {
    this.businessName = businessName;
  }
  
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
  
  public void setEapSim(Boolean eapSim) {
    this.eapSim = eapSim;
  }

  public void setFax(String faxes) {
    // String.split drops trailing empty strings, so "1,2," gives two entries, while an empty
    // string gives one empty entry rather than an empty array.
    if(faxes != null) this.fax = faxes.split(",");
    else this.fax = null;
  }
  public void setFax(String[] fax) {
    this.fax = fax;
  }
  
  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public void setPhone(String phones) {
    // Splits on a comma exactly as setFax does, so the same trailing and empty-string cases apply.
    if(phones != null) this.phone = phones.split(",");
    else this.phone = null;
  }
  public void setPhone(String[] phone) {
    this.phone = phone;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }
  
  public void setRegion(String region) {
    this.region = region;
  }
  
  public void setSsid(String ssid) {
    this.ssid = ssid;
  }
  
  public void setTestUrl(String testUrl) {
    this.testUrl = testUrl;
  }
  
  public void setType(SsidsType type) {
    this.type = type;
  }
  
  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }

  public void setVenueType(String venueType) {
    this.venueType = venueType;
  }
  public void setWebSite(String webSite) {
    this.webSite = webSite;
  }
  
  public void setCountry(String country) {
    this.country = country;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public int getDisplayPriority() {
    return displayPriority;
  }

  public void setDisplayPriority(int displayPriority) {
    this.displayPriority = displayPriority;
  }
  
  @Override
  public String toString() {
    // Phone and fax appear comma-joined; displayName, eapSim, country, city and displayPriority
    // are left out.
    return "HotSpot [uniqueId=" + uniqueId + ", ssid=" + ssid + ", testUrl=" + testUrl + ", webSite=" + webSite + ", type=" + (type == null ? null : type.getTypeName()) + ", priority=" + priority
        + ", businessName" + businessName + ", address=" + getAddress() + ", region= " + region + ", venueType: " + venueType + ", phone=" + getPhoneAsString()
        + ", fax=" + getFaxAsString() + ", latitude=" + latitude + ", longitude=" + longitude + ", bannedTill=" + bannedTill + "]";
  }

}
