package in.bsnl.portal.rest;

/**
 * Base addresses of the portal's REST services. RestProcessor appends the caller's path suffix
 * (e.g. "mobileno/9000000000") to each, so every base ends with "/" where a suffix follows.
 *
 * route(url) is the one setting that points the app at another server: when the Java system
 * property portal.server is set (e.g. http://127.0.0.1:8089), the scheme, host and port of url
 * are replaced by it and path and query are kept; otherwise url is returned unchanged.
 */
public class Urls {
    private static final String REST = "https://portal.telecom.example/myPortalApp/rest/";

    public static String getPpValidationUrl() {
        return REST + "prepaidvalidation/";
    }

    public static String getCirclesUrl() {
        return REST + "circles";
    }

    public static String getVouchersUrl() {
        return REST + "vouchers/";
    }

    public static String getPrepaidAccountsUrl() {
        return REST + "prepaidaccounts/";
    }

    public static String getPlanDetailsUrl() {
        return REST + "plandetails/";
    }

    public static String getOtpFlagUpdateUrl() {
        return REST + "otpflagupdate/";
    }

    public static String getOtpUrl() {
        return REST + "qpotp/";
    }

    public static String getProvisionUrl() {
        return REST + "wifiprovision/";
    }

    public static String getWifiplansUrl() {
        return REST + "wifiplans/";
    }

    public static String getWifiactUrl() {
        return REST + "wifiactivation/";
    }

    public static String getResetPasswordURL() {
        return REST + "resetpassword/emailid/";
    }

    public static String getWifiPaymentUrl() {
        return "https://portal.telecom.example/myPortalApp/MobileAppService/wifirequest.do?";
    }

    public static String route(String url) {
        String server = System.getProperty("portal.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int rest = url.length();
        for (char c : new char[] {'/', '?', '#'}) {
            int i = url.indexOf(c, hostStart + 3);
            if (i >= 0 && i < rest) {
                rest = i;
            }
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(rest);
    }
}
