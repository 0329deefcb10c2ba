/*
 * Holds the request-side and response-side fields of one migration diagnostic record as two groups
 * of string properties. Every field starts with a value (empty string, or Undefined for the
 * request type), and most setters ignore null, so readers can usually call the getters without
 * null checks. A payload travels inside OMAcaMigrationRecordingEvent and OMAcaStateChangeEvent.
 */
package com.sollevel.aca;

public class AcaMigrationDiagPayload {

    /**
     * Request-side fields. As a non-static inner class it needs an enclosing payload instance,
     * which is why mRequestParams is created at the bottom of the outer class.
     */
    public class RequestParams {

        private String lang = "";

        private String targetplatform = "";

        private String targetclass = "";

        private String productname = "";

        private String productversion = "";

        private String guid = "";

        private String manufacturer = "";

        private String model = "";

        private String username = "";

        private String passwordpresent = "";

        private String profileid = "";

        private String customerid = "";

        private String timestamp = "";

        private String emailaddress = "";

        private String dialerID = "";

        private ACARequestType requestType = ACARequestType.Undefined;

        /**
         * Getters return the stored string directly. In this group it is never null, because every
         * field starts empty and every setter ignores null.
         */
        public String getLang() {
            return lang;
        }

        /**
         * A null argument is ignored and the previous value is kept; every setter in this group
         * follows the same rule, so setLang(null) after setLang("en") leaves "en".
         */
        public void setLang(String lang) {
            if (lang != null) {
                this.lang = lang;
            }
        }

        public String getTargetplatform() {
            return targetplatform;
        }

        public void setTargetplatform(String targetplatform) {
            if (targetplatform != null) {
                this.targetplatform = targetplatform;
            }
        }

        public String getTargetclass() {
            return targetclass;
        }

        public void setTargetclass(String targetclass) {
            if (targetclass != null) {
                this.targetclass = targetclass;
            }
        }

        public String getEmailaddress() {
            return emailaddress;
        }

        public void setEmailaddress(String emailaddress) {
            if (emailaddress != null) {
                this.emailaddress = emailaddress;
            }
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            if (productname != null) {
                this.productname = productname;
            }
        }

        public String getProductversion() {
            return productversion;
        }

        public void setProductversion(String productversion) {
            if (productversion != null) {
                this.productversion = productversion;
            }
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            if (guid != null) {
                this.guid = guid;
            }
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            if (manufacturer != null) {
                this.manufacturer = manufacturer;
            }
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            if (model != null) {
                this.model = model;
            }
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            if (username != null) {
                this.username = username;
            }
        }

        public String getPasswordpresent() {
            return passwordpresent;
        }

        public void setPasswordpresent(String passwordpresent) {
            if (passwordpresent != null) {
                this.passwordpresent = passwordpresent;
            }
        }

        public String getProfileid() {
            return profileid;
        }

        public void setProfileid(String profileid) {
            if (profileid != null) {
                this.profileid = profileid;
            }
        }

        public String getCustomerid() {
            return customerid;
        }

        public void setCustomerid(String customerid) {
            if (customerid != null) {
                this.customerid = customerid;
            }
        }

        public String getDialerId() {
            return dialerID;
        }

        /**
         * Pairs with getDialerId despite the different capitalisation; both read and write
         * dialerID.
         */
        public void setDialerid(String dialerId) {
            if (dialerId != null) {
                this.dialerID = dialerId;
            }

        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            if (timestamp != null) {
                this.timestamp = timestamp;
            }
        }

        public ACARequestType getRequestType() {
            return requestType;
        }

        /**
         * A null type keeps the current value, which is Undefined until a real type is set.
         */
        public void setRequestType(ACARequestType requestType) {
            if (requestType != null) {
                this.requestType = requestType;
            }
        }
    }

    /**
     * Response-side fields, created at the bottom of the outer class under the same
     * enclosing-instance rule as RequestParams.
     */
    public class ResponseParams {

        private String httpResponseCode = "";

        private String error = "";

        private String acaMigarationResponseCode = "";

        private String timestamp = "";

        private String username = "";

        public String getHttpResponseCode() {
            return httpResponseCode;
        }

        /**
         * The HTTP code is kept as text, not parsed, and a null argument keeps the previous value.
         */
        public void setHttpResponseCode(String httpResponseCode) {
            if (httpResponseCode != null) {
                this.httpResponseCode = httpResponseCode;
            }
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            if (error != null) {
                this.error = error;
            }
        }

        public String getAcaMigarationResponseCode() {
            return acaMigarationResponseCode;
        }

        public void setAcaMigarationResponseCode(String acaMigarationResponseCode) {
            if (acaMigarationResponseCode != null) {
                this.acaMigarationResponseCode = acaMigarationResponseCode;
            }
        }

        public String getTimestamp() {
            return timestamp;
        }

        /**
         * Unlike the guarded setters above, this one and setUsername store null as given, so these
         * two getters can return null after such a call.
         */
        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Both groups are created eagerly with each payload, so callers can set fields at once without
     * checking mRequestParams or mResponseParams for null.
     */
    public RequestParams mRequestParams = new RequestParams();

    public ResponseParams mResponseParams = new ResponseParams();
}
