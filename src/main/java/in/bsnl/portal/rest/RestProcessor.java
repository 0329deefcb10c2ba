/*
 * Sends requests to a family of portal REST endpoints and hands each reply back through one of
 * three callback interfaces declared at the end: Callback for a JSONObject, ArrayCallback for a
 * JSONArray and StringCallback for raw text. Most methods first build an address, either a fixed
 * one, one read from a string resource, a base from Urls with its backslashes removed, or a string
 * the caller passes in. They then give it, with any body or fields, to a new RestApi at
 * Request.Priority.HIGH and relay RestApi's success flag and reply unchanged. The class has no
 * fields and every method makes its own RestApi, so calls share no state and need no order.
 * Several methods forward a success only when the JSON holds a given key; without it the caller
 * hears nothing. Exceptions raised while delivering a reply are caught and printed, and in some
 * methods the callback is then called a second time with false.
 */
package in.bsnl.portal.rest;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;

import in.bsnl.portal.bsnlportal.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestProcessor {
    /**
     * Reads the address from the string resource core_service through the given Context, so the
     * Context must be non-null and able to resolve this app's resources. The GET is sent with null
     * as its second argument, and both outcomes pass the JSONObject on with the flag unchanged.
     */
    public void GetCoreService(final Context context, final Callback callback) {
        String url = context.getResources().getString(R.string.core_service);
        RestApi restApi = new RestApi();
        restApi.get(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    // Only the caller's callback can throw inside this try; the exception is
                    // printed and the caller is not told again.
                    ex.printStackTrace();
                }
            }

        }, Request.Priority.HIGH);
    }

    /**
     * Sends ReqJson to the fixed plan change endpoint through RestApi.post1 and expects a
     * JSONArray reply, which reaches ArrayCallback with the success flag unchanged. A null ReqJson
     * shows as the text null in the print below and is still handed to post1.
     */
    public void BbPlanConversion(JSONObject ReqJson, final  ArrayCallback callback) {
        System.out.println("wzzonechk"+ ReqJson);

        String url = "https://portal.telecom.example/myPortalApp/rest/planchangenew";
        RestApi restApi = new RestApi();
        // post1 takes the address first and the JSON second, the reverse of the body-first order
        // used by leadstatus and llCompStatus further down.
        restApi.post1(url, ReqJson, new RestApi.OnRestArrayCallback() {
            @Override
            public void onRestArrayResponse(boolean success, JSONArray response) {
                try {
                    if (success) {
                        callback.OnCallbackArrayResponse(true, response);
                        System.out.println("qttgttuh");
                    } else {
                        callback.OnCallbackArrayResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    // A throw from the caller's callback is only printed. After a success the
                    // caller has already seen true once and gets no further notice.
                    ex.printStackTrace();

                }

            }
        }, Request.Priority.HIGH);
    }

    /**
     * Same flow as BbPlanConversion, with post1, a JSONArray reply and the same forwarding of both
     * outcomes, but against the broadband provisioning endpoint.
     */
    public void LltoBb(JSONObject ReqJson, final  ArrayCallback callback) {

        String url = "https://portal.telecom.example/myPortalApp/rest/bbprovision/";
        RestApi restApi = new RestApi();
        restApi.post1(url, ReqJson, new RestApi.OnRestArrayCallback() {
            @Override
            public void onRestArrayResponse(boolean success, JSONArray response) {
                try {
                    if (success) {
                        callback.OnCallbackArrayResponse(true, response);
                        System.out.println("qttgttuh");
                    } else {
                        callback.OnCallbackArrayResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        }, Request.Priority.HIGH);
    }
    /**
     * Hands the raw ReqJson string and the fixed lead-status address to RestApi.leadstatus and
     * relays the JSONObject reply. The string is never parsed here, so nothing in this method
     * checks that it is valid JSON.
     */
    public void ffthLead(String ReqJson, final Callback callback) {
        String url = Urls.getPpValidationUrl();
        System.out.println("urlfmststusf"+ url);

        RestApi restApi = new RestApi();

        // The body string comes first and the address second in this call; the lead-status address
        // is written out here.
        restApi.leadstatus(ReqJson, "https://fms.telecom.example/fmswebservices/rest/leadmgmt/getLeadStatus", new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("TGGTTGDDG" + callback);
                    } else {
                        callback.OnCallbackResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Sends ReqJson and the fixed complaint-status address through RestApi.llCompStatus, body
     * before address as in ffthLead, and relays the JSONObject outcome unchanged.
     */
    public void llComplaint(String ReqJson, final Callback callback) {
        System.out.println("gffuhiuiu88"+ ReqJson);
        String url = "https://teevra.telecom.example/teevra/myportalapp.php";
        RestApi restApi = new RestApi();

        restApi.llCompStatus(ReqJson,url, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("TGGTTGDDG" + callback);
                    } else {
                        callback.OnCallbackResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Both values go into the path rather than a body. The address ends in mobileno/, then
     * ReqJson, then /zone/, then zoneCode, so ReqJson 12345 and zoneCode S give an address ending
     * mobileno/12345/zone/S. Neither value is encoded, so a slash or space in either changes the
     * path, and a null becomes the text null.
     */
    public void multiRecharge(String zoneCode, String ReqJson, final Callback callback) {
        System.out.println("gffuhiuiu88"+ zoneCode);
        String url = "https://portal.telecom.example/myPortalApp/rest/multirecharge/voucherqueue/mobileno/" + ReqJson + "/zone/"+ zoneCode;
        System.out.println("zoneecodeUrl"+ url);

        RestApi restApi = new RestApi();

        // The finished address is the only request input given to multirecharge; no body is passed
        // from here.
        restApi.multirecharge(url, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("TGGTTGDDG" + callback);
                    } else {
                        callback.OnCallbackResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Passes eight recharge fields plus the advance recharge address to RestApi.multirecharge1 by
     * position, so the order must match that method's parameters. zone is dereferenced before
     * anything is sent, so a null zone throws NullPointerException straight to the caller.
     */
    public void multiRechargeActivation(String mobileno, String recordIdm, String rechargeTransactionMode, String zone, String transactionCharges, String transactionChargesTax, String amountwithbilldesk, String paymentId, final Callback callback) {
        System.out.println("gffuhiuiu88zo"+ zone);
        // Advance recharge is only sent for zone "N"; other zones are ignored
        if (zone.equals("N")) {
        // Reached only when zone equals N exactly. equals is case-sensitive, so n is skipped, and
        // every skipped zone returns without calling the callback.
        String url = "https://portal.telecom.example/myPortalApp/rest/multirecharge/advancerecharge/";
        System.out.println("gffuhiuiu88E545"+ url);
        System.out.println("recordIdmmxd"+ recordIdm);

        RestApi restApi = new RestApi();

        // The amounts arrive as strings and are forwarded without parsing or checks, so their
        // format, such as decimal places, is set entirely by the caller.
        restApi.multirecharge1(mobileno, recordIdm, rechargeTransactionMode, zone, transactionCharges, transactionChargesTax, amountwithbilldesk, paymentId, url, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("TGGTTGDDG" + callback);
                    } else {
                        callback.OnCallbackResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
        }


    }

    /**
     * Forwards three caller strings and the unbilled usage address to RestApi.bbusage by position.
     * llUsage uses the same address through RestApi.llusage, so broadband and landline requests
     * differ only in which RestApi method builds them.
     */
    public void bbUsage(String ReqJson1, String ReqJson2, String ReqJson3, final Callback callback) {
    System.out.println("gffuhiuiu88");

    System.out.println("gffuhiuiu88" + ReqJson1);
    String url = "https://portal.telecom.example/myPortalApp/rest/unbilledusage";
    RestApi restApi = new RestApi();

    restApi.bbusage(ReqJson1, ReqJson2, ReqJson3, url, new RestApi.OnRestCallback() {
        @Override
        public void onRestResponse(boolean success, JSONObject response) {
            try {
                if(success) {
                    callback.OnCallbackResponse(true, response);
                    System.out.println("TGGTTGDDG" + callback);
                } else {
                    callback.OnCallbackResponse(false, response);
                    System.out.println("qttgttuh123");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }, Request.Priority.HIGH);
}

    /**
     * Uses the same address as bbUsage. Req_date goes in third place to RestApi.llusage, and the
     * JSONObject reply reaches the callback with its flag unchanged.
     */
    public void llUsage(String ReqJson, String ReqJson1234, String Req_date,  final Callback callback) {
        System.out.println("gffuhiuiu88");
        String url = "https://portal.telecom.example/myPortalApp/rest/unbilledusage";
        System.out.println("gffuhiuiu88" + url);
        RestApi restApi = new RestApi();

        restApi.llusage(ReqJson, ReqJson1234, Req_date, url, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("TGGTTGDDG" + callback);
                    } else {
                        callback.OnCallbackResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Posts ReqJson to the broadband provision request endpoint through RestApi.post2 rather than
     * post1. submitBBConversion uses post2 as well, so a change to post2 affects both.
     */
    public void LltoBbProvision(JSONObject ReqJson, final  ArrayCallback callback) {
        System.out.println("bbprvsnrequest");

        String url = "https://portal.telecom.example/myPortalApp/rest/bbprovisionrequest/";
        RestApi restApi = new RestApi();
        restApi.post2(url, ReqJson, new RestApi.OnRestArrayCallback() {
            @Override
            public void onRestArrayResponse(boolean success, JSONArray response) {
                try {
                    if (success) {
                        callback.OnCallbackArrayResponse(true, response);
                        System.out.println("qttgttuh");
                    } else {
                        callback.OnCallbackArrayResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        }, Request.Priority.HIGH);
    }
    /**
     * One of four methods aimed at the same plan change request endpoint. This one passes bbnumber
     * to RestApi.postbbchngrqst ahead of the address and body, and returns the JSONArray reply
     * through ArrayCallback.
     */
    public void submitBBConversionnew(String bbnumber, JSONObject ReqJson, final  ArrayCallback callback) {

        System.out.println("planchangerequester");


        System.out.println("planchangerequester34"+ReqJson);
        String url = "https://portal.telecom.example/myPortalApp/rest/planchangerequest/";
        RestApi restApi = new RestApi();
        restApi.postbbchngrqst(bbnumber, url, ReqJson, new RestApi.OnRestArrayCallback() {
            @Override
            public void onRestArrayResponse(boolean success, JSONArray response) {
                try {
                    if (success) {
                        callback.OnCallbackArrayResponse(true, response);
                        System.out.println("qttgttuh");
                    } else {
                        callback.OnCallbackArrayResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        }, Request.Priority.HIGH);
    }

    /**
     * Same endpoint and reply handling as submitBBConversionnew, but with no bbnumber; the request
     * goes through RestApi.postbbchngrqst123.
     */
    public void submitBBConversionnew123( JSONObject ReqJson, final  ArrayCallback callback) {

        System.out.println("planchangerequester");


        System.out.println("planchangerequester34"+ReqJson);
        String url = "https://portal.telecom.example/myPortalApp/rest/planchangerequest/";
        RestApi restApi = new RestApi();
        restApi.postbbchngrqst123(url, ReqJson, new RestApi.OnRestArrayCallback() {
            @Override
            public void onRestArrayResponse(boolean success, JSONArray response) {
                try {
                    if (success) {
                        callback.OnCallbackArrayResponse(true, response);
                        System.out.println("qttgttuh");
                    } else {
                        callback.OnCallbackArrayResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        }, Request.Priority.HIGH);
    }

    /**
     * Same endpoint again, with bbnumber and newFlagg both placed before the address in the call
     * to RestApi.postbbchng_rqst. newFlagg is forwarded as given, so its accepted values are set
     * outside this class.
     */
    public void submitBBConversion_new(String bbnumber, String newFlagg, JSONObject ReqJson, final  ArrayCallback callback) {

        System.out.println("newexpirechk");


        System.out.println("newexpirechk"+ReqJson);
        String url = "https://portal.telecom.example/myPortalApp/rest/planchangerequest/";
        RestApi restApi = new RestApi();
        restApi.postbbchng_rqst(bbnumber, newFlagg, url, ReqJson, new RestApi.OnRestArrayCallback() {
            @Override
            public void onRestArrayResponse(boolean success, JSONArray response) {
                try {
                    if (success) {
                        callback.OnCallbackArrayResponse(true, response);
                        System.out.println("qttgttuh");
                    } else {
                        callback.OnCallbackArrayResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        }, Request.Priority.HIGH);
    }
    /**
     * The plainest of the plan change request calls: only the body goes through post2, the same
     * RestApi method LltoBbProvision uses.
     */
    public void submitBBConversion(JSONObject ReqJson, final  ArrayCallback callback) {

        String url = "https://portal.telecom.example/myPortalApp/rest/planchangerequest/";
        RestApi restApi = new RestApi();
        restApi.post2(url, ReqJson, new RestApi.OnRestArrayCallback() {
            @Override
            public void onRestArrayResponse(boolean success, JSONArray response) {
                try {
                    if (success) {
                        callback.OnCallbackArrayResponse(true, response);
                        System.out.println("qttgttuh");
                    } else {
                        callback.OnCallbackArrayResponse(false, response);
                        System.out.println("qttgttuh123");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        }, Request.Priority.HIGH);
    }


    /**
     * Sends a GET to the complete address the caller supplies, so any user values must already be
     * in it. The JSONObject reply goes to the callback with the success flag unchanged.
     */
    public void authenticateUserCredentials(final Context context, final Callback callback, final String url) {

        RestApi restApi = new RestApi();
        restApi.get(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Sends a PUT through RestApi.put to the caller's full address; no body or params are passed
     * from this level.
     */
    public void updateUserRegisterService(Context context,final Callback callback, String url) {

        RestApi restApi = new RestApi();
        restApi.put(url, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If the callback throws while handling a reply, it is called a second time
                    // with false and the same response. A callback here can therefore see true and
                    // then false for one request.
                    callback.OnCallbackResponse(false, response);
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * POSTs the params map as given to the caller's address through RestApi.post. Unlike
     * updateUserRegisterService, a throwing callback is only printed here and not called again.
     */
    public void updateUserRegisterServicePost(Context context, Map<String, String> params, final Callback callback, String url) {

        RestApi restApi = new RestApi();
        restApi.post(url, params, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }


    /**
     * Hands voutype straight to RestApi.putAcc, which takes no address from this class, and relays
     * the plain String reply through StringCallback.
     */
    public void NewAccount(String voutype,final StringCallback callback) {
        System.out.println("voutypee" + voutype);
        RestApi restApi = new RestApi();
        restApi.putAcc(voutype, new RestApi.OnRestStringCallback() {
            @Override
            public void onRestStringResponse(boolean success, String response) {

            try {
                if (success) {
                    callback.OnCallbackStringResponse(true, response);
                    System.out.println("dfgbdfgbdaghdghjhdth");

                } else {
                    callback.OnCallbackStringResponse(false, response);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // A throwing callback is called again with false and the same string, so the
                // caller may see true and then false for one request.
                callback.OnCallbackStringResponse(false, response);
            }


        }
        }, Request.Priority.HIGH);
}

    /**
     * Same RestApi.putAcc call and the same call-again-on-throw handling as NewAccount; only the
     * argument name differs, so any difference between account kinds must be carried inside
     * voutype1.
     */
    public void NewEszAccount(String voutype1,final StringCallback callback) {
        RestApi restApi = new RestApi();
        restApi.putAcc(voutype1, new RestApi.OnRestStringCallback() {
            @Override
            public void onRestStringResponse(boolean success, String response) {

                try {
                    if (success) {
                        callback.OnCallbackStringResponse(true, response);
                        System.out.println("dfgbdfgbdaghdghjhdth");

                    } else {
                        callback.OnCallbackStringResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.OnCallbackStringResponse(false, response);
                }


            }
        }, Request.Priority.HIGH);
    }

/**
 * Another putAcc wrapper identical to NewAccount; the content of voutype2 is the only thing that
 * sets this request apart.
 */
public void NewWingsAccount(String voutype2,final StringCallback callback) {
    RestApi restApi = new RestApi();
    restApi.putAcc(voutype2, new RestApi.OnRestStringCallback() {
        @Override
        public void onRestStringResponse(boolean success, String response) {

            try {
                if (success) {
                    callback.OnCallbackStringResponse(true, response);
                    System.out.println("dfgbdfgbdaghdghjhdth");

                } else {
                    callback.OnCallbackStringResponse(false, response);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                callback.OnCallbackStringResponse(false, response);
            }


        }
    }, Request.Priority.HIGH);
}

/**
 * Same putAcc flow with StringCallback, printing on success and calling again with false if the
 * callback throws.
 */
public void NewGsmPostPaidAccount(String voutype5,final StringCallback callback) {
    RestApi restApi = new RestApi();
    restApi.putAcc(voutype5, new RestApi.OnRestStringCallback() {
        @Override
        public void onRestStringResponse(boolean success, String response) {

            try {
                if (success) {
                    callback.OnCallbackStringResponse(true, response);
                    System.out.println("dfgbdfgbdaghdghjhdth");

                } else {
                    callback.OnCallbackStringResponse(false, response);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                callback.OnCallbackStringResponse(false, response);
            }


        }
    }, Request.Priority.HIGH);
}
/**
 * Unlike the other New...Account methods, this one uses RestApi.putp and a JSONObject Callback
 * instead of putAcc and StringCallback, so its caller receives parsed JSON rather than text.
 */
public void NewGsmPrepaidAccount(String voutype5,final Callback callback) {
    RestApi restApi = new RestApi();
    restApi.putp(voutype5, new RestApi.OnRestCallback() {
        @Override
        public void onRestResponse(boolean success, JSONObject response) {

            try {
                if (success) {
                    callback.OnCallbackResponse(true, response);

                } else {
                    callback.OnCallbackResponse(false, response);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // As in the string variants, a throwing callback is called once more with false.
                callback.OnCallbackResponse(false, response);
            }


        }
    }, Request.Priority.HIGH);
}

/**
 * Same putAcc wrapper again; the request is set only by voutype3.
 */
public void NewWmaxAccount(String voutype3,final StringCallback callback) {
    RestApi restApi = new RestApi();
    restApi.putAcc(voutype3, new RestApi.OnRestStringCallback() {
        @Override
        public void onRestStringResponse(boolean success, String response) {

            try {
                if (success) {
                    callback.OnCallbackStringResponse(true, response);
                    System.out.println("dfgbdfgbdaghdghjhdth");

                } else {
                    callback.OnCallbackStringResponse(false, response);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                callback.OnCallbackStringResponse(false, response);
            }


        }
    }, Request.Priority.HIGH);
}

    /**
     * Sends the edit through RestApi.postAcc. The string reply is printed on success and relayed
     * unchanged in both branches.
     */
    public void EditAccount(String voutype5,final StringCallback callback) {
        RestApi restApi = new RestApi();
        restApi.postAcc(voutype5, new RestApi.OnRestStringCallback() {
            @Override
            public void onRestStringResponse(boolean success, String response) {

                try {
                    if (success) {
                        callback.OnCallbackStringResponse(true, response);
                        System.out.println("post123"+response);

                    } else {
                        callback.OnCallbackStringResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.OnCallbackStringResponse(false, response);
                }


            }
        }, Request.Priority.HIGH);
    }

    /**
     * This overload is chosen when the caller passes a StringCallback and deletes through
     * RestApi.deleteAcc. The overload further down takes a Callback and deletes through
     * RestApi.delete at a fixed path.
     */
    public void DeleteAccount(String voutype5,final StringCallback callback) {
        RestApi restApi = new RestApi();
        restApi.deleteAcc(voutype5, new RestApi.OnRestStringCallback() {
            @Override
            public void onRestStringResponse(boolean success, String response) {

                try {
                    if (success) {
                        callback.OnCallbackStringResponse(true, response);
                        System.out.println("post123"+response);

                    } else {
                        callback.OnCallbackStringResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.OnCallbackStringResponse(false, response);
                }


            }
        }, Request.Priority.HIGH);
    }

    /**
     * Appends voutype5 directly to the invoices path with no separator, so the caller must include
     * any leading slash: /42 gives invoices/42, while 42 gives invoices42. The reply arrives as
     * raw text, whereas GetHistory builds the same address but delivers parsed JSON.
     */
    public void getHistorynew(String voutype5,final StringCallback callback) {

        String url = "https://portal.telecom.example/myPortalApp/rest/invoices"+ voutype5;
        RestApi restApi = new RestApi();
        restApi.getHistorynew(url, new RestApi.OnRestStringCallback() {
            @Override
            public void onRestStringResponse(boolean success, String response) {

                try {
                    if (success) {
                        callback.OnCallbackStringResponse(true, response);
                        System.out.println("post123"+response);

                    } else {
                        callback.OnCallbackStringResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.OnCallbackStringResponse(false, response);
                }


            }
        }, Request.Priority.HIGH);
    }


    /**
     * Removes every backslash from the Urls circles base, so escaped slashes such as \/ become /,
     * then issues a GET with no suffix.
     */
    public void GetCircles(final Callback callback) {

        String url = Urls.getCirclesUrl().replace("\\","");
        RestApi restApi = new RestApi();
        restApi.get(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if (success) {
                        // A success is forwarded only when the JSON has a ROWSET key, matched
                        // exactly; otherwise the caller gets no callback. A null response throws
                        // here and is caught below, again with no callback.
                        if(response.has("ROWSET")) {
                            callback.OnCallbackResponse(true, response);
                        }
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * GETs the caller's full address. url can be read inside the anonymous callback because it is
     * never reassigned, which makes it effectively final.
     */
    public void GetGSMPost(String url, final Callback callback) {
        System.out.println("url3"+url);

        RestApi restApi = new RestApi();
        restApi.get(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("succ"+url);
                    } else {
                        callback.OnCallbackResponse(false, response);
                        System.out.println("fail"+url);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Appends ReqJson to the prepaid vouchers path without the v2.0 segment that GetAllVouchers
     * and GetVouchers_In use. ReqJson becomes part of the path, so it must already be path-safe.
     */
    public void GetAllVouchersHome(String ReqJson, final Callback callback) {
        System.out.println("gmeihut8y6878"+"https://portal.telecom.example/myPortalApp/rest/prepaidvouchers/"+ ReqJson);
        RestApi restApi = new RestApi();
        restApi.get("https://portal.telecom.example/myPortalApp/rest/prepaidvouchers/" + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        System.out.println("dasdadfsdfsdfssdad");
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Builds exactly the same v2.0 voucher address as GetVouchers_In and forwards both outcomes
     * the same way; the two differ only in their printed output.
     */
    public void GetAllVouchers(String ReqJson, final Callback callback) {
        System.out.println("hhhd"+ ReqJson);
        RestApi restApi = new RestApi();
        restApi.get("https://portal.telecom.example/myPortalApp/rest/v2.0/prepaidvouchers/" + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        System.out.println("dasdadfsdfsdfssdad");
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Uses the Urls voucher base with its backslashes removed instead of a fixed address, then
     * appends ReqJson as given.
     */
    public void GetVouchers(String ReqJson, final Callback callback) {

        String url = Urls.getVouchersUrl().replace("\\","");
        System.out.println("dfdfagg67867hh"+ url + ReqJson);
        RestApi restApi = new RestApi();
        restApi.get(url + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    public void GetVouchers_In(String ReqJson, final Callback callback) {
        System.out.println("dfdfagg67867hh"+ "https://portal.telecom.example/myPortalApp/rest/v2.0/prepaidvouchers/" + ReqJson);

        RestApi restApi = new RestApi();
        restApi.get("https://portal.telecom.example/myPortalApp/rest/v2.0/prepaidvouchers/" + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Appends ReqJson to the myinvoices path with no separator, so the caller supplies any slash
     * or query text, and GETs the result.
     */
    public void GsmHistory(String ReqJson, final Callback callback) {

        RestApi restApi = new RestApi();
        restApi.get("https://portal.telecom.example/myPortalApp/rest/myinvoices" + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }
    /**
     * Same pattern for the prepaid accounts list: path plus caller suffix, a GET, and the
     * JSONObject relayed unchanged.
     */
    public void PpHistory(String ReqJson, final Callback callback) {

        RestApi restApi = new RestApi();
        restApi.get("https://portal.telecom.example/myPortalApp/rest/myprepaidaccounts" + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }
    /**
     * Same GET pattern against the myaccounts path; an empty ReqJson requests the bare path.
     */
    public void AllAccounts(String ReqJson, final Callback callback) {

        RestApi restApi = new RestApi();
        restApi.get("https://portal.telecom.example/myPortalApp/rest/myaccounts" + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }
    /**
     * Sends a DELETE through RestApi.delete to the deleteaccount path plus ReqJson, with null as
     * the second argument. Java picks this overload over the StringCallback one when the caller
     * passes a Callback.
     */
    public void DeleteAccount(String ReqJson, final Callback callback) {

        RestApi restApi = new RestApi();
        restApi.delete("https://portal.telecom.example/myPortalApp/rest/deleteaccount" + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }


    /**
     * Takes its base from Urls without removing backslashes, unlike GetVouchers and GetCircles,
     * appends ReqJson and fetches through RestApi.getprepaid.
     */
    public void GetPrepaidDetails(String ReqJson, final Callback callback) {

        String url = Urls.getPrepaidAccountsUrl() + ReqJson;
        RestApi restApi = new RestApi();
        restApi.getprepaid(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("jgfnjngjgnjgqgtqgttgr");
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }
    /**
     * Uses a fixed myppaccounts address instead of the Urls base and fetches through
     * RestApi.getprepaid1, a separate path from getprepaid, so a change to one does not affect the
     * other.
     */
    public void GetPrepaidDetails1(String ReqJson, final Callback callback) {

        String url = "https://portal.telecom.example/myPortalApp/rest/myppaccounts/" + ReqJson;
        System.out.println("cdfsdgdtte"+ url);
        RestApi restApi = new RestApi();
        restApi.getprepaid1(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("dfssfsfsf");
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }


    /**
     * voutype9 is used as the complete GET address; nothing is added in front of it.
     */
    public void GetTxnHistory(String voutype9,final Callback callback) {
        System.out.println("respmurl123"+ voutype9);

        RestApi restApi = new RestApi();
        restApi.get(voutype9, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {

                try {
                    if (success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("dgdfdfgdgdg");

                    } else {
                        callback.OnCallbackResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        }, Request.Priority.HIGH);
    }

    /**
     * Passes voutype9 alone to RestApi.postotppack, so that method, not this one, decides the
     * address and the body.
     */
    public void GetOtpPacks(String voutype9,final Callback callback) {
        System.out.println("respmurl123"+ voutype9);

        RestApi restApi = new RestApi();
        restApi.postotppack(voutype9, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {

                try {
                    if (success) {
                        callback.OnCallbackResponse(true, response);
                        System.out.println("dgdfdfgdgdg");

                    } else {
                        callback.OnCallbackResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        }, Request.Priority.HIGH);
    }

    /**
     * Builds the myappinvoices address plus the caller suffix. GetHistory_ott builds it the same
     * way, so two calls with the same suffix send the same request.
     */
    public void GetHistory_fdbk(String voutype8,final Callback callback) {
        String url = "https://portal.telecom.example/myPortalApp/rest/myappinvoices" + voutype8;

        System.out.println("respmurl123"+ url);
        RestApi restApi = new RestApi();
        restApi.get(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {

                try {
                    if (success) {
                        callback.OnCallbackResponse(true, response);

                    } else {
                        callback.OnCallbackResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        }, Request.Priority.HIGH);
    }

    public void GetHistory_ott(String voutype7,final Callback callback) {
        String url = "https://portal.telecom.example/myPortalApp/rest/myappinvoices" + voutype7;

        System.out.println("respmurl123"+ url);
        RestApi restApi = new RestApi();
        restApi.get(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {

                try {
                    if (success) {
                        callback.OnCallbackResponse(true, response);

                    } else {
                        callback.OnCallbackResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, Request.Priority.HIGH);
    }
    /**
     * Uses the same invoices address as getHistorynew, but fetches with get and delivers a
     * JSONObject. A throwing callback is only printed here.
     */
    public void GetHistory(String voutype6,final Callback callback) {
        String url = "https://portal.telecom.example/myPortalApp/rest/invoices" + voutype6;

        System.out.println("respmurl123"+ url);
        RestApi restApi = new RestApi();
        restApi.get(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {

                try {
                    if (success) {
                        callback.OnCallbackResponse(true, response);

                    } else {
                        callback.OnCallbackResponse(false, response);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, Request.Priority.HIGH);
    }

    /**
     * Builds the address from the backslash-stripped Urls plan base followed by ReqJson; the key
     * check below decides whether a success reaches the caller.
     */
    public void GetPlanDetails(String ReqJson, final Callback callback) {


        String url = Urls.getPlanDetailsUrl().replace("\\","");
        RestApi restApi = new RestApi();
        restApi.get(url + ReqJson, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                // A failure reaches the callback as false. A success without ROWSET gives the
                // caller no call at all.
                if (success) {
                    if(response.has("ROWSET")) {
                        try {
                            callback.OnCallbackResponse(true, response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    try {
                        callback.OnCallbackResponse(false, response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * url is only the suffix here: the request goes to the backslash-stripped validation base
     * followed by url. For a base ending in /check and a url of ?u=1, the GET targets /check?u=1.
     */
    public void ValidateUser(String url, final Callback callback) {
        System.out.println("sadasasdgfsg44"+url);

        String url1 = Urls.getPpValidationUrl().replace("\\", "");
        System.out.println("csstete"+url1);

        Log.w("Validation Url112 : ", url1 + url);
        RestApi restApi = new RestApi();
        restApi.get(url1 + url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if (success) {
                        // A success reaches the callback only when the reply has a ROWSET key; a
                        // reply without it is dropped without any callback.
                        if(response.has("ROWSET")) {
                            System.out.println("csstetedada6858");
                            callback.OnCallbackResponse(true, response);
                        }
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Appends url to the OTP flag update base exactly as Urls returns it, with no backslash
     * removal, and GETs the result.
     */
    public void otpFlagUpdateToServer(String url, final Callback callback) {


        String url1 = Urls.getOtpFlagUpdateUrl();
        Log.w("OTP Url : ", url1 + url);
        RestApi restApi = new RestApi();
        restApi.get(url1 + url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if (success) {
                        // The required key here is STATUS in capitals. JSONObject.has matches
                        // names exactly, so a lowercase status would not pass.
                        if(response.has("STATUS")) {
                            callback.OnCallbackResponse(true, response);
                        }
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * GETs the backslash-stripped OTP base plus the caller suffix; a success must carry a RESPONSE
     * key to be forwarded.
     */
    public void WifiOtp(String url, final Callback callback) {

        String url1 = Urls.getOtpUrl().replace("\\", "");
        Log.w("OTP Url : ", url1 + url);
        RestApi restApi = new RestApi();
        restApi.get(url1 + url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if (success) {
                        if(response.has("RESPONSE")) {
                            callback.OnCallbackResponse(true, response);
                        }
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * POSTs with null params, so any request data rides in the address built from the stripped
     * provision base and the suffix.
     */
    public void WifiProvision(String url, final Callback callback) {

        String url1 = Urls.getProvisionUrl().replace("\\", "");
        Log.w("Provision Url : ", url1 + url);
        RestApi restApi = new RestApi();
        restApi.post(url1 + url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    // This log runs before success is checked. A null response therefore throws
                    // here, is caught below, and neither branch calls back.
                    Log.w("In RespPrcessor1",response.toString());
                    if (success) {
                        // The key checked here is lowercase status, unlike the STATUS check in
                        // otpFlagUpdateToServer.
                        if(response.has("status")) {
                            Log.w("In RespPrcessor",response.toString());
                            callback.OnCallbackResponse(true, response);
                        }
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * GETs the stripped plans base plus the suffix; only replies with ROWSET reach the callback as
     * a success.
     */
    public void WifiPlans(String url, final Callback callback) {

        String url1 = Urls.getWifiplansUrl().replace("\\", "");
        Log.w("WIFI Plans Url : ", url1 + url);
        RestApi restApi = new RestApi();
        restApi.get(url1 + url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if (success) {
                        if(response.has("ROWSET")) {
                            callback.OnCallbackResponse(true, response);
                        }
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Removes every space from the caller's suffix, not from the base, before both logging and
     * posting, so a suffix ?id=a b becomes ?id=ab. A null url throws NullPointerException here
     * before any request is made.
     */
    public void WifiActivation(String url, final Callback callback) {

        String url1 = Urls.getWifiactUrl().replace("\\", "");
        Log.w("Activation Url : ", url1 + url.replace(" ", ""));
        RestApi restApi = new RestApi();
        restApi.post(url1 + url.replace(" ", ""), null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if (success) {
                        // A success needs resp_code, so a successful reply that carries only
                        // status, as the provision check expects, is not forwarded here.
                        if(response.has("resp_code")) {
                            Log.w("In RespPrcessor",response.toString());
                            callback.OnCallbackResponse(true, response);
                        }
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Same shape as WifiActivation, with the reset password base and spaces removed from the
     * suffix, but any successful reply is forwarded with no key check.
     */
    public void forgotPassword(String url, final Callback callback) {

        String url1 = Urls.getResetPasswordURL().replace("\\", "");
        Log.w("forgotPassword Url : ", url1 + url.replace(" ", ""));
        RestApi restApi = new RestApi();
        restApi.post(url1 + url.replace(" ", ""), null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if (success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * POSTs to the caller's full address with null params; this method adds nothing to that
     * address.
     */
    public void changePassword(String url, final Callback callback) {

        RestApi restApi = new RestApi();
        restApi.post(url, null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);
    }
    /**
     * Forwards all ten strings to RestApi.postfdbk in the order received, with level0 ahead of
     * url, and then null before the callback. The order is positional, so any change to postfdbk's
     * parameters must be matched here.
     */
    public void restProcfdbk(String level0, String url, String levelf, String levelf1, String levelf2, String levelf3, String levelf4, String userid, String docketno, String remarks, final Callback callback) {
        RestApi restApi = new RestApi();
        restApi.postfdbk(level0, url, levelf, levelf1, levelf2, levelf3, levelf4, userid, docketno, remarks,null, new RestApi.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject response) {
                try {
                    if(success) {
                        callback.OnCallbackResponse(true, response);
                    } else {
                        callback.OnCallbackResponse(false, response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Request.Priority.HIGH);



    }

    /**
     * Receives a boxed Boolean and the JSONObject exactly as RestApi delivered it; this class does
     * no null check before calling it, in either branch.
     */
    public interface Callback {
        void OnCallbackResponse(Boolean success, JSONObject response);
    }
    /**
     * JSONArray counterpart used by the plan change and broadband provisioning posts.
     */
    public interface ArrayCallback {
        void OnCallbackArrayResponse(Boolean success, JSONArray response);
    }
    /**
     * Raw text counterpart. Every method above that uses it calls it again with false if the
     * implementation throws, so one request can produce true followed by false.
     */
    public interface StringCallback {
        void OnCallbackStringResponse(Boolean success, String response);
    }
}
