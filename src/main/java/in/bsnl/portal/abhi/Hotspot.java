/*
 * Carries one hotspot's data as a mutable bean: identifiers, SSID, coordinates, location names
 * from region down to site address, site and access type, provider and a map search name. Every
 * field is reached only through its getter and setter, with no checks or conversions, so whatever
 * a caller sets is returned unchanged. String fields start null until set.
 */
package in.bsnl.portal.abhi;

/**
 * One Wi-Fi hotspot: a row of the offline Hotspots table (LocalDatabaseHandler) or an entry of the hotspot directory's reply.
 */
public class Hotspot {

    /**
     * Held as text, like id, so two values compare as strings: "10" sorts before "9".
     */
    private String sno;
    private String id;
    private String uID;
    private String sSID;
    /**
     * Primitive double, so it is never null: an unset coordinate reads as 0.0 and cannot be told
     * apart from a real 0.0.
     */
    private double latitude;
    private double longitude;
    private String region;
    private String country;
    private String countryCode;
    private String state;
    private String city;
    private String siteAddress;
    private String siteName;
    private String siteType;
    private String mediaAccessType;
    private String providerName;
    private String mapSearchName;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessors are spelled getUID and setUID, not getUId, so code that derives accessor names
     * from the field name must use this spelling.
     */
    public String getUID() {
        return uID;
    }

    public void setUID(String uID) {
        this.uID = uID;
    }

    /**
     * Spelled getSSID and setSSID in the same way, with the whole abbreviation in capitals.
     */
    public String getSSID() {
        return sSID;
    }

    public void setSSID(String sSID) {
        this.sSID = sSID;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getMediaAccessType() {
        return mediaAccessType;
    }

    public void setMediaAccessType(String mediaAccessType) {
        this.mediaAccessType = mediaAccessType;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getMapSearchName() {
        return mapSearchName;
    }

    public void setMapSearchName(String mapSearchName) {
        this.mapSearchName = mapSearchName;
    }
}
