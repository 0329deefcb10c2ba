package com.sollevel.auth.devicescape;

/**
 * This class holds the data required for DS Registration.
 */

public class DSRegData
{
    /*
     * user name
     */
    public String mEmail;
    /*
     *  password
     */
    public String mPassword;
    /*
     *  device information type
     */
    public String mType;
    /*
     *  device uuid
     */
    public String muuid;
    /*
     *  DS SDK encryption key
     */
    public String mEnckey;
    /*
     *  DS SDK key
     */
    public String mKey;
    /*
     *  locale
     */
    public String mLocale;
    /*
     *  device model
     */
    public String mModel;
    /*
     *  Country Code
     */
    public String mCountryCode;

    /*
     * Signature
     */
    public String mSig;

    public DSRegData(String type, String uuid, String encKey, String key,
                     String locale, String model, String countryCode,
                     String email, String password,String sig)
    {
        this.mType = type;
        this.muuid = uuid;
        this.mEnckey = encKey;
        this.mKey = key;
        this.mLocale = locale;
        this.mModel = model;
        this.mCountryCode = countryCode;
        this.mEmail = email;
        this.mPassword = password;
        this.mSig = sig;
    }
}
