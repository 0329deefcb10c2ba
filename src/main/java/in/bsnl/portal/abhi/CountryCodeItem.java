/*
 * Holds one country's name and code as a plain mutable pair; both start null and change only
 * through the setters, which do no checks or formatting.
 */
package in.bsnl.portal.abhi;

/**
 * One country of the country-code list (CustomAdapter, ShortUtility).
 */
public class CountryCodeItem {

    private String countryName;
    private String countryCode;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
