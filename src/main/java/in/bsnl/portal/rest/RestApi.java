/*
 * Turns each public call into a TextRequest carrying a url, an optional byte body and its content
 * type, then adds it to one lazily created static queue. A TextResult adapter turns the reply text
 * into the callback shape that call uses. Bodies come in three forms: form-encoded maps, JSON
 * built from argument pairs, and JSON strings sent as they are. The queue is built from the first
 * context that reaches it, so that context must be non-null.
 */
package in.bsnl.portal.rest;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import in.bsnl.portal.bsnlportal.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley wrapper used by RestProcessor. Every request goes to Urls.route(url), runs on one shared
 * queue, and reports to the caller's callback on the main thread: true with the parsed reply for a
 * 2xx answer, false with the parsed error body (or null) otherwise.
 */
public class RestApi {

    /**
     * success is true only when the HTTP call succeeded and the text parsed as a JSON object; a
     * 200 reply whose body is plain text arrives as false with null.
     */
    public interface OnRestCallback {
        void onRestResponse(boolean success, JSONObject response);
    }

    /**
     * Same rule as the object callback, except that a lone JSON object reply is wrapped into a
     * one-element array.
     */
    public interface OnRestArrayCallback {
        void onRestArrayResponse(boolean success, JSONArray response);
    }

    /**
     * success follows the HTTP outcome alone, and response is null for a failure that carried no
     * body, such as a timeout.
     */
    public interface OnRestStringCallback {
        void onRestStringResponse(boolean success, String response);
    }

    private static final String JSON = "application/json; charset=utf-8";
    private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    /**
     * Shared by every RestApi instance; creating a new RestApi never creates a new queue.
     */
    private static RequestQueue queue;

    /**
     * Synchronized so two first calls on different threads cannot build two queues. The
     * application context keeps the queue from holding an activity, and the argument is ignored
     * once the queue exists.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /** One request whose reply is handed on as text. */
    private static class TextRequest extends Request<String> {
        private final Response.Listener<String> listener;
        private final byte[] body;
        private final String contentType;
        private final Priority priority;

        TextRequest(int method, String url, byte[] body, String contentType, Priority priority,
                    Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // Every url goes through Urls.route before Volley sees it, so the public methods take
            // unrouted urls.
            super(method, Urls.route(url), errorListener);
            this.listener = listener;
            this.body = body;
            this.contentType = contentType;
            this.priority = priority;
            // Sets a 30 second timeout with zero retries, so Volley never resends a request. A
            // POST such as a recharge is sent at most once by this layer, and a timeout reaches
            // the callback as a failure with no body.
            setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off, so a repeated GET always goes to the network.
            setShouldCache(false);
        }

        @Override
        public Priority getPriority() {
            // Volley serves higher priorities first; a null priority is treated as NORMAL.
            return priority == null ? Priority.NORMAL : priority;
        }

        @Override
        public String getBodyContentType() {
            // A null content type falls back to Volley's default form-encoded type.
            return contentType == null ? super.getBodyContentType() : contentType;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Returning the prepared bytes bypasses Volley's getParams encoding; null means no
            // body is sent.
            return body;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                // The charset comes from the reply's Content-Type header, and UTF-8 is used when
                // none is given.
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name in the header throws here, and the bytes are read as
                // UTF-8 instead.
                text = new String(response.data, StandardCharsets.UTF_8);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // Volley delivers on the main thread, so callbacks may touch views directly.
            listener.onResponse(response);
        }
    }

    private interface TextResult {
        void done(boolean success, String text);
    }

    private static void send(Context context, int method, String url, byte[] body, String contentType,
                             Request.Priority priority, final TextResult result) {
        // Both outcomes funnel into one TextResult; the error side passes on the error body text,
        // or null when there was no response.
        queue(context).add(new TextRequest(method, url, body, contentType, priority,
                response -> result.done(true, response),
                error -> result.done(false, errorText(error))));
    }

    private static void send(int method, String url, byte[] body, String contentType,
                             Request.Priority priority, TextResult result) {
        // Singleton.getContext() is only used when the queue does not yet exist.
        send(Singleton.getContext(), method, url, body, contentType, priority, result);
    }

    private static String errorText(VolleyError error) {
        // A missing networkResponse means no reply arrived, as on a timeout or no connection, so
        // null is returned; a body that did arrive is read as UTF-8 whatever its header says.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            return new String(error.networkResponse.data, StandardCharsets.UTF_8);
        }
        return null;
    }

    private static JSONObject toObject(String text) {
        // Null, and text that is not a JSON object such as an HTML error page, both give null
        // instead of throwing.
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray toArray(String text) {
        if (text == null) {
            return null;
        }
        try {
            String trimmed = text.trim();
            // A single object is wrapped, so {"a":1} becomes [{"a":1}]; text that is neither an
            // object nor an array, including an empty body, gives null.
            if (trimmed.startsWith("{")) {
                return new JSONArray().put(new JSONObject(trimmed));
            }
            return new JSONArray(trimmed);
        } catch (JSONException e) {
            return null;
        }
    }

    private static TextResult object(final OnRestCallback callback) {
        return (success, text) -> {
            JSONObject json = toObject(text);
            // An error reply whose body is valid JSON still arrives with success false, so callers
            // can read the server's error fields from json.
            callback.onRestResponse(success && json != null, json);
        };
    }

    private static TextResult array(final OnRestArrayCallback callback) {
        return (success, text) -> {
            JSONArray json = toArray(text);
            callback.onRestArrayResponse(success && json != null, json);
        };
    }

    private static TextResult string(final OnRestStringCallback callback) {
        return callback::onRestStringResponse;
    }

    private static byte[] json(JSONObject body) {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] json(String body) {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject fields(String... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            // A trailing key with no value is dropped, so ("a","1","b") gives {"a":"1"}. A null
            // value removes its key, so it is left out of the body instead of being sent as null.
            // An exception ends the loop and loses the pairs after it.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each key and value is percent-encoded and appended in the map's iteration order,
            // after any query the url already has.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private static byte[] form(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // getEncodedQuery gives the form body without a leading question mark: a map of a to "1 2"
        // becomes a=1%202.
        return builder.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
    }

    public void get(String url, Map<String, String> params, OnRestCallback callback, Request.Priority priority) {
        send(Request.Method.GET, withQuery(url, params), null, null, priority, object(callback));
    }

    /**
     * getprepaid and getprepaid1 run exactly the same request as get.
     */
    public void getprepaid(String url, Map<String, String> params, OnRestCallback callback, Request.Priority priority) {
        get(url, params, callback, priority);
    }

    public void getprepaid1(String url, Map<String, String> params, OnRestCallback callback, Request.Priority priority) {
        get(url, params, callback, priority);
    }

    public void getHistorynew(String url, OnRestStringCallback callback, Request.Priority priority) {
        send(Request.Method.GET, url, null, null, priority, string(callback));
    }

    /** Older platforms run the same GET on the caller's own context. */
    public void testTLS(String url, Map<String, String> params, OnRestCallback callback, Request.Priority priority, Context context) {
        // The given context is used only if the shared queue does not exist yet; otherwise the
        // request joins the existing queue like any other GET.
        send(context, Request.Method.GET, withQuery(url, params), null, null, priority, object(callback));
    }

    public void post(String url, Map<String, String> params, OnRestCallback callback, Request.Priority priority) {
        // A null or empty map sends no body but still declares the form content type.
        send(Request.Method.POST, url, form(params), FORM, priority, object(callback));
    }

    /**
     * Sends no body, so any data must already be in the url; putp sends the identical request.
     */
    public void put(String url, OnRestCallback callback, Request.Priority priority) {
        send(Request.Method.PUT, url, null, null, priority, object(callback));
    }

    public void delete(String url, Map<String, String> params, OnRestCallback callback, Request.Priority priority) {
        send(Request.Method.DELETE, withQuery(url, params), null, null, priority, object(callback));
    }

    public void putp(String url, OnRestCallback callback, Request.Priority priority) {
        send(Request.Method.PUT, url, null, null, priority, object(callback));
    }

    public void postotppack(String url, OnRestCallback callback, Request.Priority priority) {
        send(Request.Method.POST, url, null, null, priority, object(callback));
    }

    /**
     * The three Acc methods send no body and hand back raw text.
     */
    public void putAcc(String url, OnRestStringCallback callback, Request.Priority priority) {
        send(Request.Method.PUT, url, null, null, priority, string(callback));
    }

    public void postAcc(String url, OnRestStringCallback callback, Request.Priority priority) {
        send(Request.Method.POST, url, null, null, priority, string(callback));
    }

    public void deleteAcc(String url, OnRestStringCallback callback, Request.Priority priority) {
        send(Request.Method.DELETE, url, null, null, priority, string(callback));
    }

    public void post1(String url, JSONObject body, OnRestArrayCallback callback, Request.Priority priority) {
        // Sends a JSON body and reports through an array callback, so an object reply arrives as a
        // one-element array.
        send(Request.Method.POST, url, json(body), JSON, priority, array(callback));
    }

    public void post2(String url, JSONObject body, OnRestArrayCallback callback, Request.Priority priority) {
        // post2 and postbbchngrqst123 send exactly what post1 sends.
        post1(url, body, callback, priority);
    }

    public void postbbchngrqst123(String url, JSONObject body, OnRestArrayCallback callback, Request.Priority priority) {
        post1(url, body, callback, priority);
    }

    public void postbbchngrqst(String bbnumber, String url, JSONObject body, OnRestArrayCallback callback, Request.Priority priority) {
        // Passes a null flag, so no flag key is added.
        postbbchng_rqst(bbnumber, null, url, body, callback, priority);
    }

    public void postbbchng_rqst(String bbnumber, String flag, String url, JSONObject body, OnRestArrayCallback callback, Request.Priority priority) {
        // The caller's own JSONObject is changed in place, so bbnumber and flag stay in it if the
        // caller reuses it; a null bbnumber removes that key, and a null body starts from an empty
        // object.
        JSONObject request = body == null ? new JSONObject() : body;
        try {
            request.put("bbnumber", bbnumber);
            if (flag != null) {
                request.put("flag", flag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post1(url, request, callback, priority);
    }

    public void leadstatus(String body, String url, OnRestCallback callback, Request.Priority priority) {
        // The string is sent as it is, with no check that it is valid JSON; llCompStatus sends the
        // same request.
        send(Request.Method.POST, url, json(body), JSON, priority, object(callback));
    }

    public void llCompStatus(String body, String url, OnRestCallback callback, Request.Priority priority) {
        leadstatus(body, url, callback, priority);
    }

    public void multirecharge(String url, OnRestCallback callback, Request.Priority priority) {
        send(Request.Method.GET, url, null, null, priority, object(callback));
    }

    public void multirecharge1(String mobileno, String recordId, String rechargeTransactionMode, String zone,
                               String transactionCharges, String transactionChargesTax, String amountwithbilldesk,
                               String paymentId, String url, OnRestCallback callback, Request.Priority priority) {
        // Keys are written in lowercase whatever the parameter names are, and a null argument
        // leaves its key out of the body; with no retries, a timed-out call reports failure once
        // and is not resent.
        JSONObject body = fields("mobileno", mobileno, "recordid", recordId,
                "rechargetransactionmode", rechargeTransactionMode, "zone", zone,
                "transactioncharges", transactionCharges, "transactionchargestax", transactionChargesTax,
                "amountwithbilldesk", amountwithbilldesk, "paymentid", paymentId);
        send(Request.Method.POST, url, json(body), JSON, priority, object(callback));
    }

    public void bbusage(String phoneno, String fromdate, String todate, String url, OnRestCallback callback, Request.Priority priority) {
        // svctype is fixed to BB here and to LL in llusage; apart from that, the two bodies are
        // built the same way.
        JSONObject body = fields("svctype", "BB", "phoneno", phoneno, "fromdate", fromdate, "todate", todate);
        send(Request.Method.POST, url, json(body), JSON, priority, object(callback));
    }

    public void llusage(String phoneno, String fromdate, String todate, String url, OnRestCallback callback, Request.Priority priority) {
        JSONObject body = fields("svctype", "LL", "phoneno", phoneno, "fromdate", fromdate, "todate", todate);
        send(Request.Method.POST, url, json(body), JSON, priority, object(callback));
    }

    public void postfdbk(String level0, String url, String levelf, String levelf1, String levelf2, String levelf3,
                         String levelf4, String userid, String docketno, String remarks, Map<String, String> headers,
                         OnRestCallback callback, Request.Priority priority) {
        // Sends nine fixed keys, with the url as the second argument among the field values.
        JSONObject body = fields("level0", level0, "levelf", levelf, "levelf1", levelf1, "levelf2", levelf2,
                "levelf3", levelf3, "levelf4", levelf4, "userid", userid, "docketno", docketno, "remarks", remarks);
        send(Request.Method.POST, url, json(body), JSON, priority, object(callback));
    }
}
