/*
 * Holds activation confirmation fields as key/value attributes, renders them as an
 * activationConfirmation XML document and posts it to the URL taken from Config. getAttribute
 * passes each raw value through StringUtil.XmlEscape, so the formatted record only ever holds
 * processed text. sendActivationConfirmRecord formats the record, sets a text/xml content type and
 * sends it through an inner helper that is also the HTTP callback. The outcome is only logged,
 * based on whether the client's status code is 200.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * This class generates XML record and sends to the activation confirm server. 
 */
public class ActivationConfirmRecord extends SQMHashtable {

    private static final String TAG = "OM.ActivationRecord";
    private static final long serialVersionUID = -8360785657602530695L;
    /**
     * Class constructor
     */
    public ActivationConfirmRecord() {
        super();
    }

    /**
     * Attribute keys for this record; NAI's value is written into the user element inside
     * principal rather than into an nai element.
     */
    public static final String BUNDLE_CLASS = "bundleClass";
    public static final String NAME = "name";
    public static final String VERSION = "version";
    public static final String PLATFORM = "platform";
    public static final String COMMENTS = "comments";
    public static final String COMPANYID = "companyId";
    public static final String STATUS = "status";
    public static final String GUID = "guid";
    public static final String PROFILEVERSION = "profileVersion";
    public static final String PROFILEID = "profileId";
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lng";
    public static final String PIN = "pin";
    public static final String EMAIL = "email";
    public static final String NAI = "nai";

    /**
     * Format values in this hashtable following the XML format
     * 
     * @return String of XML record
     */
    @SuppressWarnings("static-access")
    private String getFormattedRecord() {
        String bundleReport;
        
        // The thirteen placeholders are filled in argument order, so a new field needs an element
        // and an argument at matching positions; e.g. the eighth argument, PIN, fills the pin
        // element and the tenth, NAI, fills user.
        bundleReport = String.format("<activationConfirmation>"
                + "<bundleRequest>"
                + "<bundleClass>%s</bundleClass>"
                + "<name>%s</name>"
                + "<platform>%s</platform>"
                + "<version>%s</version>"
                + "</bundleRequest>"
                + "<comments>%s</comments>"
                + "<companyId>%s</companyId>"
                + "<guid>%s</guid>"
                + "<pin>%s</pin>"
                + "<principal>"
                + "<email>%s</email>"
                + "<user>%s</user>"
                + "</principal>"
                + "<profileId>%s</profileId>"
                + "<profileVersion>%s</profileVersion>"
                + "<status>%s</status>"
                + "</activationConfirmation>", 
                
                this.getAttribute(BUNDLE_CLASS),
                this.getAttribute(NAME),
                this.getAttribute(PLATFORM),
                this.getAttribute(VERSION),
                this.getAttribute(COMMENTS),
                this.getAttribute(COMPANYID),
                this.getAttribute(GUID),
                this.getAttribute(PIN),
                this.getAttribute(EMAIL),
                this.getAttribute(NAI),
                this.getAttribute(PROFILEID),
                this.getAttribute(PROFILEVERSION),
                this.getAttribute(STATUS)
                );

        return bundleReport;
    }

    private static void makePostRequest(String url, String data) {

        try {
            HttpPost httppost = new HttpPost(url);
            httppost.setHeader("Content-type", "application/x-www-form-urlencoded");

            data = "activatelog=" + data;

            StringEntity se = new StringEntity(data);
            httppost.setEntity(se);
            Log.i(TAG, "post http request");
            HttpResponse response = new DefaultHttpClient().execute(httppost);

            HttpEntity resEntity = response.getEntity();
            String jsonString = null;
            if (resEntity != null) {
                jsonString = EntityUtils.toString(resEntity);
            }

            Log.i(TAG, "received: " + jsonString);

        } catch (UnsupportedEncodingException e) {
            Log.i(TAG, "UnsupportedEncodingException:" + e.getMessage());
        } catch (ClientProtocolException e) {
            Log.i(TAG, "ClientProtocolException:" + e.getMessage());
        } catch (IOException e) {
            Log.i(TAG, "IOException:" + e.getMessage());
        } catch (Exception ex) {
            Log.i(TAG, "Exception:" + ex.getMessage());
        }
    }
    
    /**
     * Every value that getFormattedRecord inserts comes through here, so each passes through
     * StringUtil.XmlEscape before reaching the XML.
     */
    @Override
    public String getAttribute(String name) {
        return StringUtil.XmlEscape(getRawAttribute(name));
    }

    /**
     * Post this record to the activation confirm server
     * 
     * @param context Context
     */
    public void sendActivationConfirmRecord(Context context, ActivationMethod activationMethod) {
        // Holding this record's monitor keeps the formatting and send steps of concurrent callers
        // on the same record from interleaving.
        synchronized (this) {
            Log.i(TAG, "sendHttpRequest with ActivationConfirmRecord");
            String bundleRecord = String.format("%s", this.getFormattedRecord( ));

            // The URL is read from Config on each send, so a changed configuration applies to the
            // next record.
            String activationUrl = Config.getInstance(context).getActivationConfirmURL();
            OMHttpClientHelper httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
            // The body is the bare XML document, so the content type is set to text/xml on the
            // helper's client before the request goes out.
            httpHelper.getHttpClient().setContentType("text/xml");
            // 1 selects a POST request
            httpHelper.sendHttpRequest(activationUrl, 1, bundleRecord);
        }
    }

    /**
     * A new helper is made per send and passes itself as the callback to the OMHttpClient it owns,
     * so the callback can read that same client's status code.
     */
    private class OMHttpClientHelper implements HttpCallBack {

        OMHttpClient mHttpClient = null;

        public OMHttpClientHelper(String userAgent) {
            mHttpClient = new OMHttpClient(this, userAgent);
        }

        public OMHttpClient getHttpClient() {
            return mHttpClient;
        }

        public void sendHttpRequest(String url, int method, String postData) {
            mHttpClient.sendHttpRequest(url, method, postData);
        }

        @Override
        public void httpInterfaceCallback(final UserRequest userReq) {
            // Only status 200 counts as success; any other code is logged as a failure, with no
            // retry and nothing returned to the caller.
            if (mHttpClient.getStatusCode() == 200){
                Log.i(TAG, "Successfully sent the activation confirm record");
            }else{
                Log.e(TAG, "Failed to send activation confirm record");
            }
        }
    }
    
    public enum ActivationMethod {
        Generic, Code, Wizard, Accuris, API
    }
}
