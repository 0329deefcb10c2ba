/*
 * Holds call, SIP registration, notification and server event names as string fields, so code
 * raising an event and code listening for it can refer to the same text. Most names come in pairs
 * whose values end in lowercase "success" and "failure". The fields are public, static and not
 * final, so any class can reassign them, and matching is by exact text, including case.
 */
package com.calbelia.common;

public class CallEvents {
    public static String noServerAvailable = "noserveravailable";

    public static String getBrandNameResSuccess = "getBrandNameRessuccess";
    public static String getBrandNameResFailure = "getBrandNameResfailure";

    public static String serverBlocked = "serverblocked";

    public static String nativeCallState = "nativecallstate";

    /**
     * Values keep the operation name's mixed case and append the outcome in lowercase, e.g.
     * callStartRes plus success; a listener comparing with different casing will not match.
     */
    public static String       callStartResSuccess                 = "callStartRessuccess";
    public static String       callStartResFailure                 = "callStartResfailure";
    public static String       callEndResSuccess                   = "callEndRessuccess";
    public static String       callEndResFailure                   = "callEndResfailure";

    public static String      callAnswerReqSuccess                 = "callAnswerReqsuccess";
    public static String      callAnswerReqFailure                 = "callAnswerReqfailure";

    public static String callSessionInProgressSdpReqSuccess       = "callSessionInProgressSdpReqsuccess";
    public static String callSessionInProgressSdpReqFailure       = "callSessionInProgressSdpReqfailure";

    /**
     * The value begins with lowercase "myregister" while the field name uses MyRegister, so
     * callers should use the field rather than retyping the text.
     */
    public static String myRegisterSipUserResSuccess              = "myregisterSipUserRessuccess";
    public static String myRegisterSipUserResFailure              = "myregisterSipUserResfailure";
    public static String sipUserEventReq                          = "sipUserEventReq";

    public static String registerSipUserResSuccess                = "registerSipUserRessuccess";
    public static String registerSipUserResFailure                = "registerSipUserResfailure";

    /**
     * Unlike the other groups this one has a Req success value plus Res success and failure
     * values, three in all.
     */
    public static String sendIceCandidatesInCallReqSuccess        = "sendIceCandidatesInCallReqsuccess";
    public static String sendIceCandidatesInCallResSuccess        = "sendIceCandidatesInCallRessuccess";
    public static String sendIceCandidatesInCallResFailure        = "sendIceCandidatesInCallResfailure";

    public static String pstnCallEnded                            = "pstnCallEnded";

    public static String userPendingNotificationsReq              = "userPendingNotificationsReq";
    public static String userPendingNotificationsResSuccess       = "userPendingNotificationsRessuccess";
    public static String userPendingNotificationsResFailure       = "userPendingNotificationsResfailure";

    public static String callInfoSyncReq                          = "callInfoSyncReq";

    public static String directAVCallHoldUnHoldReq                = "directAVCallHoldUnHoldReq";
    public static String directAVCallHoldUnHoldAckReq             = "directAVCallHoldUnHoldAckReq";

    public static String getServerDetailsResSuccess               = "getServerDetailsRessuccess";
    public static String getServerDetailsResFailure               = "getServerDetailsResfailure";

    /**
     * Only this value is all lowercase with no Req or Res part.
     */
    public static String networkIsUp 							  = "networkisup";



}
