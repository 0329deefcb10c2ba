/*
 * Gathers the string keys and values that SDK requests and responses use: JSON field names,
 * operation and method names, header names, MIME types and action values. Because this is an
 * interface, every field is implicitly public static final. Several different names hold the same
 * string, and several names differ only in letter case while holding unrelated strings, so choose
 * a constant by its value, not its name.
 */
package com.norbevio.admin.infomosdk.utils;

public interface RequestKeys {
    //user preferences
     String custom = "custom";
    //generic keys
     String eventType = "EventType";
     String OSVersion = "OSVersion";
     String OS = "OS";
     String DeviceName = "DeviceName";
     String Manufacturer = "Manufacturer";
     String TimeZone = "timeZone";
     String Height = "Height";
     String Width = "Width";
     String Density = "Density";
     String Longitude = "Longitude";
     String REFERENCE_NUMBER = "ReferenceNumber";

     String NETWORK_TYPE = "networkType";

     String latitude = "latitude";
     String mobile = "mobile";

     String appVersion = "app_version";
     String action_Key = "Action_key";
     String landscape = "ImageUrlLandscape";
     String portrait = "ImageURLPortrait";
     String Offline = "Offline";
     String Online = "Online";


     //api keys

     String Mode = "mode";
     String postit = "is_post_hit";
     /**
      * The value here is HashedUid, while REG_hashedUID further down holds hashedUID, so the two
      * cannot be swapped.
      */
     String hashedUID = "HashedUid";
     String Pagination = "Pagination";
     String fetchregistrationfields = "FetchRegistrationFields";

     String actionKey = "ActionKey";
     String data = "data";

     String advertisingID = "advertisingID";
     String androidID = "androidID";
     /**
      * apikey holds APIKey, while apiKey further down holds the header name; the two constant
      * names differ only in letter case.
      */
     String apikey = "APIKey";
     String referenceID = "referenceId";
     String receivedSignature = "received_signature";
     String currentPage = "currentPage";

     String fetchAppConfiguration = "getAppConfiguration";
     String getads = "getAdsforCampaignsV2";
     String updateclicksimpressions = "updateClicksImpressions";
     String getcampaigns = "getCampaignsForUser";
     String fetchRewardPoints = "fetchRewardPoints";
     String fetchRedeemedPoints = "fetchRedeemedPoints";
     String fetchImpressionsAndClicksHistory = "getClicksImpressionsHistory";
    //==========================================================


    // REQUEST KEYS
     String apiKeyFromHashedUid = "getApiKeyFromHashedUid";
     String updatePostSession = "postUserSession";
     String getPostSession = "getUserSession";

     String operationRegisterWithVoxValley = "registerationWithVoxValley";
     /**
      * This holds the same value as data above, so either name gives the same key.
      */
     String actionData = "data";
     String Action = "Action";

     String addetail = "AdDetail";
     String dockedCampaign = "DockedCampaign";
     //==========================================================
    //RESPONSE KEYS
     String adid = "AdID";
     String adTitle = "AdTitle";
     String adcontent = "AdContent";
     String image = "image";
     String video = "video";
     String adlink = "AdLinkValue";
     String videopath = "VideoPath";
     String campaignid = "campaignId";
     /**
      * typeOfEvent holds type, eventType holds EventType and Type holds Type, so these are three
      * separate keys.
      */
     String typeOfEvent = "type";
     String prefrenceAvailable = "PreferencesAvailable";
     String ads = "Ads";
     String userpreferences = "Preferences";
     String params = "params";
     String customvalue = "customValue";
    /**
     * Holds only a dotted suffix, so a full intent action built from it needs a prefix joined in
     * front.
     */
    String customAdIntent = ".intent.action.customad";
     String impressionId = "impressionResponse";

     String AppState = "appState";
     String devicetoken = "DeviceToken";
     /**
      * These match InfomoConstants.PUBLISHER_API_KEY and PUBLISHER_KEY_HEADER, so a rename has to
      * be made in both places.
      */
     String apiKey = "x-infomo-api-key";
     String publisherKey = "x-infomo-publisher-key";
     String vendorkey = "VendorKey";
     /**
      * userID, userId and REG_userID hold three different strings, even though their names differ
      * only by letter case or a prefix.
      */
     String userID = "UserID";
     /**
      * Despite the name, this is the generic binary MIME type, not a zip-specific one.
      */
     String contentTypeZip = "application/octet-stream";
     String contenttype = "application/json";
     /**
      * jsonrpc, jsonrpcval and method are the envelope fields of a JSON-RPC 2.0 request, which
      * carries jsonrpc set to 2.0 next to the method name.
      */
     String jsonrpc = "jsonrpc";
     String jsonrpcval = "2.0";
     String method = "method";
     String devicetype = "DeviceType";
     String devicetypeval = "android";
     String login = "login";
     String password = "password";
     String userinfo = "UserInfo";
     String firstname = "FirstName";
     String lastname = "LastName";

     String mobileno = "Mobile";
     String gender = "Gender";
     String circle = "Circle";
     String emailid = "EmailID";
     String customkeys = "customkeys";
     String impressions = "Impressions";
     String clicks = "Clicks";
     String leads = "Leads";
     String deviceInfo = "DeviceInfo";
     String unRegister = "UnRegisteredUser";
     String register = "RegisterNew";
     String registerInfomo = "RegisterInfomo";
     String updateProfileInfo = "UpdateUserPreferencesNew";
     String fetchUserProfile = "fetchUserProfile";
     String lastSeen = "lastSeen";
     String REG_userID = "userID";
     String REG_hashedUID = "hashedUID";

     String userId = "BsnlUserId";
     String Lead = "Lead";
     String OptionName = "KeyValue";
     String FieldName = "PreferenceFieldID";
     String Type = "Type";

     String dob = "DOB";
     String ACTION_OPT_IN = "optin";
     String ACTION_OPT_OUT = "optout";
     String ACTION_LOG_IN = "loggedin";
     String ACTION_LOG_OUT = "logout";
     String currentDate = "currentDate";
     String startDate = "startDate";
     String endDate = "endDate";
     String pointsEarned = "PointsEarned";

     String actions = "Actions";
     String AdViewedDuration = "AdViewedDuration";

     /**
      * operationLogin equals login, operationRegister equals register, operationFetchViewedAds
      * equals fetchImpressionsAndClicksHistory and operationFetchUserProfile equals
      * fetchUserProfile. operationUpdateProfileInfo, however, differs from updateProfileInfo.
      */
     String operationLogin = "login";
     String operationRegister = "RegisterNew";
     String operationUpdateProfileInfo = "updateProfileInfo";
     String operationSync = "sync";
     String operationAdViewVisible = "adViewVisible";

     String operationAdViewInVisible = "adViewInVisible";
     String operationFetchViewedAds = "getClicksImpressionsHistory";
     String operationFetchUserProfile = "fetchUserProfile";
     String operationUpdateAppVersion = "updateAppVersion";

     //==========================================================
    // POINTS

     String rewardPoints = "RewardPoints";
     String History = "History";


     /**
      * Both Impressions and impressions hold Impressions.
      */
     String Impressions = "Impressions";
     String Impression = "Impression";
     String campaigns = "Campaigns";
     String clicksAndImpressions = "ClicksAndImpressions";

     String updateDeviceToken = "UpdateDeviceToken";
     /**
      * Its value is the name of the earlier constant apiKeyFromHashedUid, whose own value is
      * getApiKeyFromHashedUid, so the two are not the same string.
      */
     String operationGetApiKeyFromHashedUID = "apiKeyFromHashedUid";
     String operationFetchRewardPoints = "fetchRewardPoints";
     String operationFetchRedeemedPoints = "fetchRedeemedPoints";
     String operationFetchRegistrationFields = "registrationfields";
    //==========================================================


}
