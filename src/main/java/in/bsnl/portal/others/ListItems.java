/*
 * Holds one record's worth of display and response values as plain mutable state: mostly Strings,
 * plus one int, two booleans, a Bitmap and two SpannableStringBuilder fields. There is no
 * behaviour beyond storing and returning values. Each getter returns its field as it stands, and
 * each setter overwrites it, with the single exception of setBbSpeed, which ignores null. Many
 * fields are public as well as having accessors, so direct field writes and setter calls hit the
 * same storage and can be mixed freely. Two private fields carry Gson SerializedName keys, so the
 * object can be filled from JSON as well as by setters.
 */
package in.bsnl.portal.others;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Marking the class Serializable lets default Java serialization write every non-static,
 * non-transient field, private or public. No field here is transient. The class declares no
 * constructor, so the compiler supplies the public no-argument one, which runs all the field
 * initializers.
 */
public class ListItems  implements Serializable {
	/**
	 * The stream version is pinned at 1L. A stream written before fields were added or removed
	 * still deserializes without an InvalidClassException. Fields missing from the stream come
	 * back as null, 0 or false, and extra fields in the stream are dropped.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The explicit null initializers give the same value Java would assign by default. A getter on
	 * a fresh instance returns null for these exactly as for the uninitialized fields below.
	 */
	public String transId = null;
	public String receiptNo = null;
	public String billNo = null;
	public String billAmt = null;
	/**
	 * CIRCLE_ID is separate storage from circleCode, CIRCLE_CODE, CIRCLE_CODE123, circleCodenew
	 * and circleIdnew. Setting any one of them leaves the others untouched, so readers must use
	 * the same member the writer filled.
	 */
	public String CIRCLE_ID = null;
	/**
	 * The private fields from here to ssaCode are reachable only through their getters and
	 * setters. With Gson they are still filled reflectively by field name, because Gson ignores
	 * visibility.
	 */
	private String annualOption = null;
	private String fmc = null;
	private String dataDownload = null;
	/**
	 * localStd and localstd (declared further down) differ only in letter case, so Java treats
	 * them as two fields. getLocalStd/setLocalStd use this one, and getLocalstd/setLocalstd use
	 * the other.
	 */
	private String localStd = null;
	private String fbrLocalstd = null;
	private String llNIGHTULTIMINGS = null;
	private String speedbeyondfup = null;
	/**
	 * bbSpeed is the only field whose setter refuses null, so once given a value it cannot be
	 * cleared back to null through setBbSpeed.
	 */
	private String bbSpeed = null;
	private String annualRent = null;
	private String phoneNoftth = null;
	private String rmnFtth = null;
	private String useridFtth = null;
	/**
	 * planId is distinct from the public PLAN_ID field. getPlanId and getPLAN_ID return different
	 * storage.
	 */
	private String planId = null;
	private String planName = null;
	private String planDesc = null;
	/**
	 * ssaCode has no initializer but still starts as null, the default for an object reference.
	 */
	private String ssaCode;

	/**
	 * validity (lower case, via getValidity) and VALIDITY (upper case, via getVALIDITY) are
	 * independent fields that can hold different values.
	 */
	public String validity;


	/**
	 * From here on most fields are public, so callers may read or assign them directly without the
	 * accessors. Both routes see the same value.
	 */
	public String billStatus = null;
	public String gsmfredata;
	public String amount;
	public String accountno;
	public String accounttype;

	public String invoiceno;
	public String invoicedate;
	public String gsmfxedmntly;
	public String duedate;

	/**
	 * svcnew is a third service-type-like field, separate from svc_type and SVC_TYPE. None of the
	 * three mirrors another.
	 */
	public String svcnew;

	/**
	 * The ottbndle fields through ottbndleott each have a plain getter and setter. Only
	 * ottbndleactvated has more than one getter, and every one of those getters returns this same
	 * field.
	 */
	public String ottbndlestats;

	public String ottbndlermn;

	public String ottbndletransid;

	public String ottbndleplan;

	public String ottbndleaddon;

	public String ottbndleaott;

	public String ottbndlermrks;

	public String ottbndleutl;

	public String ottbndleactdate;

	public String ottbndlepckgetpe;

	public String ottbndlepcknme;

	public String ottbndleactvated;

	public String ottbndleelgblty;
	public String ottbndlesrvice;

	public String ottbndlephnno;
	public String ottbndleott;

	/**
	 * phonenewftth is one of several phone-number fields (phoneNoftth, phno, PHONE_NO,
	 * PHONE_NO123, ottbndlephnno, ottconsentphone). They are all independent, so no setter
	 * propagates a number to another field.
	 */
	public String phonenewftth;

	public String fbrplnname;
	public String gsmplnname;

	public String gsmfreamnt;
	public String fbrmonthly;
	public String fbrbbspeed;
	public String fbrbbspeedbeyn;
	public String fbrdatadwnlad;

	/**
	 * This lower-case localstd is the field behind getLocalstd. Compare localStd above, which is
	 * read by getLocalStd.
	 */
	public String localstd;
	public String llnights;
	/**
	 * itemName4/item4 and itemName5/item5 continue the numbered name/value pairs itemName1..item3
	 * declared below. Each pair is stored separately, and no method ties a name to its value, so
	 * callers keep them aligned.
	 */
	public String itemName4;
	public String item4;

	public String itemName5;
	public String item5;

	/**
	 * Trans_Date is independent of transactionDate, TRANS_DATE123 and TXNDATE, even though each
	 * has its own accessor pair.
	 */
	public String Trans_Date;

	public String ottstatus;

	public String ottstatusnew;
	public String ottconsentphone;
	public String ottactdate;
	public String ottpckagetype;

	public String ottservice;
	public String ottplanname;

	public String otturl;

	/**
	 * The fields from here to VALIDITY mix lower case and upper case names. Under Gson's default
	 * naming the JSON key must match the field name exactly, including case, for the value to be
	 * picked up.
	 */
	public String Descriptionimi;
	public String REMARKS;
	public String svc_type;
	public String VOUCHER_TYPE;
	public String PLAN_ID;
	public String VOUCHER_CATEGORY;
	public String TRANSTYPE;
	public String VALIDITY;

	/**
	 * svctype_imageid is a primitive int, so an unset instance reports 0. Because it cannot be
	 * null, 0 cannot be told apart from an explicit setSvctype_imageid(0).
	 */
	public int svctype_imageid;
	public String planDetailType;
	public String itemName1;
	public String item1;
	public String itemName2;
	public String item2;
	public String itemName3;
	public String item3;
	public String callType;
	public String callDuration;
	public String callUnits;
	/**
	 * vasIcon stores the Bitmap reference the caller passes, with no copy made. Recycling or
	 * altering that Bitmap elsewhere affects what getVasIcon returns.
	 */
	public Bitmap vasIcon;
	public String vasName;
	public String phno;
	public String accno;
	public String name;
	public String circleCode;
	public  String stdCode;
	public String recordId;
	public String amount1;
	/**
	 * TalkValue and the XML and plan value fields below start with a capital letter. Their setters
	 * take a lower-case parameter name, which is why they can assign without this.
	 */
	public String TalkValue;
	public String DataXMLValue;
	public String VoiceXMLValue;
	public String SmsXMLValue;
	public String headervalue;
	public String DataPlanValue;
	public String VoicePlanValue;
	public String SmsPlanValue;
	public String tabname;
	public String id;
	public String plandetails;
	public String prepaidno;

	/**
	 * circleCodenew, zoneCodenew and circleIdnew are independent of circleCode, ZONE_CODE and
	 * CIRCLE_ID respectively.
	 */
	public String circleCodenew;

	public String zoneCodenew;

	public String circleIdnew;

	public String transactionDate;

	/**
	 * With Gson, this field is filled from the JSON key "Primary Balance" and written back under
	 * that key. The SerializedName takes precedence over any field naming policy, so a key spelled
	 * differently is ignored and the field stays null.
	 */
	@SerializedName("Primary Balance")
	private String primaryBalance;
	
	/**
	 * Gson maps the JSON key "SIM Credit Expiry Date" to this field. The spaces and capitals must
	 * match exactly for the value to bind.
	 */
	@SerializedName("SIM Credit Expiry Date")
	private String simCreditExpiryDate;

	public String leadstatus;

	public String bsnlstaffinfo;

	public String leadid;

	public String franchiseinfo;

	public String statusftth;
	/**
	 * One declaration creates two separate public String fields, image_path and image_url, each
	 * with its own accessor pair.
	 */
	public  String image_path,image_url;
	public String CIRCLE_CODE123;
	public String PHONE_NO123;
	public String CIRCLE_CODE;
	/**
	 * This single declaration creates six independent public fields. They share only their type
	 * and visibility, not values.
	 */
	public  String RECEIPTNO123,PHONE_NO,NICK_NAME,USER_ID,USER_ACCOUNT_ID,ZONE_CODE;
	public String STATUS123;
	/**
	 * The TXN_ fields are private, so outside code goes through getTXN_FLAG, getTXN_AMT and the
	 * others. TXN_AMT is separate from amount, amount1, AMOUNT123 and billAmt.
	 */
	private String TXN_FLAG,TXN_AMT,TXN_VOUCHER_TYPE,TXN_VOUCHER_CATEGORY,TXNDATE;
	public String TRANSACTION_ID,AMOUNT123;
	/**
	 * Each GSMPOST field is a separate public String with its own getter and setter. Setting one
	 * never fills the others.
	 */
	public String GSMPOSTSMS,GSMPOSTPVOICE,GSMPOSTDATA,GSMPOSTFMC,GSMPOSTPLANS;
	public String COMMENTS,TRANSACTION_ID123,TRANS_DATE123,REMARKS123;
	/**
	 * The IN_ fields are private and reachable only by their accessors. IN_PRIMARY_BALANCE is
	 * distinct from the Gson-mapped primaryBalance above.
	 */
	private String IN_FLAG,IN_PLAN_NAME,IN_LAST_RECHARGE_AMOUNT,IN_PRIMARY_BALANCE,IN_SIM_STATUS,IN_SIM_EXPIRY_DATE;
	public String bundletype,bundledetails,bundlename,bundleimg,addonredirecturl,idurls;
    /**
     * txtReadMore and txtReadLess hold mutable SpannableStringBuilder instances. The getters hand
     * back the same object, so edits made through a returned builder change the stored text too.
     */
    public   SpannableStringBuilder txtReadMore;
	public  SpannableStringBuilder txtReadLess;
	/**
	 * readMore defaults to false until setReadMore(true) is called.
	 */
	public boolean readMore;
	public String yesno_test;
	public String trasid_test;
	public String versioncode;
	public String onlineVersion;
	public String complntbkddte;
	public String complntclrddte;
	public String complntclsd;
	public String complntsbtype;
	public String answer;

	public String question;


	/**
	 * The accessors below all follow the same pattern. Each getter returns the field unchanged,
	 * which is null if it was never set. Each setter stores its argument without validation or
	 * trimming, so null and empty strings are accepted. setBbSpeed is the only exception.
	 */
	public String getValidity() {
		return validity;
	}
	public void setValidity(String validity) {
		this.validity = validity;
	}


	public String getTrasid_test() {
		return trasid_test;
	}

	public void setTrasid_test(String trasid_test) {
		this.trasid_test = trasid_test;
	}

	public String getYesno_test() {
		return yesno_test;
	}

	public void setYesno_test(String yesno_test) {
		this.yesno_test = yesno_test;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	public String getOnlineVersion() {
		return onlineVersion;
	}
	public void setOnlineVersion(String onlineVersion) {
		this.onlineVersion = onlineVersion;
	}

	public String getComplntclsd() {
		return complntclsd;
	}

	public void setComplntclsd(String complntclsd) {
		this.complntclsd = complntclsd;
	}

	public String getComplntclrddte() {
		return complntclrddte;
	}

	public void setComplntclrddte(String complntclrddte) {
		this.complntclrddte = complntclrddte;
	}

	public String getComplntbkddte() {
		return complntbkddte;
	}

	public void setComplntbkddte(String complntbkddte) {
		this.complntbkddte = complntbkddte;
	}

	public String getComplntsbtype() {
		return complntsbtype;
	}

	public void setComplntsbtype(String complntsbtype) {
		this.complntsbtype = complntsbtype;
	}

	public String getPrepaidno() {
		return prepaidno;
	}

	public void setPrepaidno(String prepaidno) {
		this.prepaidno = prepaidno;
	}
	public String getCircleCodenew() {
		return circleCodenew;
	}

	public void setCircleCodenew(String circleCodenew) {
		this.circleCodenew = circleCodenew;
	}

	public String getCircleIdnew() {
		return circleIdnew;
	}

	public void setCircleIdnew(String circleIdnew) {
		this.circleIdnew = circleIdnew;
	}

	public String getZoneCodenew() {
		return zoneCodenew;
	}

	public void setZoneCodenew(String zoneCodenew) {
		this.zoneCodenew = zoneCodenew;
	}

	public String getDataXMLValue() {
		return DataXMLValue;
	}

	/**
	 * The field here is DataXMLValue and the parameter is dataXMLValue, so the bare assignment
	 * targets the field. If the parameter were renamed to match the field's case, this line would
	 * need "this." or it would assign the parameter to itself.
	 */
	public void setDataXMLValue(String dataXMLValue) {
		DataXMLValue = dataXMLValue;
	}

	public String getVoiceXMLValue() {
		return VoiceXMLValue;
	}

	public void setVoiceXMLValue(String voiceXMLValue) {
		VoiceXMLValue = voiceXMLValue;
	}

	public String getSmsXMLValue() {
		return SmsXMLValue;
	}

	public void setSmsXMLValue(String smsXMLValue) {
		SmsXMLValue = smsXMLValue;
	}

	public String getTalkValue() {
		return TalkValue;
	}

	public void setTalkValue(String talkValue) {
		TalkValue = talkValue;
	}

	public String getHeadervalue() {
		return headervalue;
	}

	public void setHeadervalue(String headervalue) {
		this.headervalue = headervalue;
	}

	public String getVoicePlanValue() {
		return VoicePlanValue;
	}

	public void setVoicePlanValue(String voicePlanValue) {
		VoicePlanValue = voicePlanValue;
	}

	public String getSmsPlanValue() {
		return SmsPlanValue;
	}

	public void setSmsPlanValue(String smsPlanValue) {
		SmsPlanValue = smsPlanValue;
	}

	public String getDataPlanValue() {
		return DataPlanValue;
	}

	/**
	 * getTabname and setTabname sit between the two DataPlanValue accessors. Member order has no
	 * effect in Java, so this placement changes nothing.
	 */
	public String getTabname() {
		return tabname;
	}

	public void setTabname(String tabname) {
		this.tabname = tabname;
	}

	/**
	 * setDataPlanValue writes the same DataPlanValue field that getDataPlanValue reads, even
	 * though the tab-name accessors sit between them.
	 */
	public void setDataPlanValue(String dataPlanValue) {
		DataPlanValue = dataPlanValue;
	}

	public String getStdCode() {
		return stdCode;
	}
	public void setStdCode(String stdCode) {
		this.stdCode = stdCode;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getAmount1() {
		return amount1;
	}
	public void setAmount1(String amount1) {
		this.amount1 = amount1;
	}


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getPlandetails() {
		return plandetails;
	}
	public void setPlandetails(String plandetails) {
		this.plandetails = plandetails;
	}
	public String getTransactionDate() {
		return transactionDate;
	}
	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}
	/**
	 * This returns the value Gson bound from "Primary Balance" unless setPrimaryBalance replaced
	 * it afterwards.
	 */
	public String getPrimaryBalance() {
		return primaryBalance;
	}
	public void setPrimaryBalance(String primaryBalance) {
		this.primaryBalance = primaryBalance;
	}
	/**
	 * This returns the value bound from "SIM Credit Expiry Date", or null if the JSON lacked that
	 * exact key.
	 */
	public String getSimCreditExpiryDate() {
		return simCreditExpiryDate;
	}
	public void setSimCreditExpiryDate(String simCreditExpiryDate) {
		this.simCreditExpiryDate = simCreditExpiryDate;
	}
	public String getLeadstatus() {
		return leadstatus;
	}
	public void setLeadstatus(String leadstatus) {
		this.leadstatus = leadstatus;
	}
	public String getBsnlstaffinfo() {
		return bsnlstaffinfo;
	}
	public void setBsnlstaffinfo(String bsnlstaffinfo) {
		this.bsnlstaffinfo = bsnlstaffinfo;
	}
	public String getLeadid() {
		return leadid;
	}
	public void setLeadid(String leadid) {
		this.leadid = leadid;
	}
	public String getFranchiseinfo() {
		return franchiseinfo;
	}
	public void setFranchiseinfo(String franchiseinfo) {
		this.franchiseinfo = franchiseinfo;
	}
	public String getStatusftth() {
		return statusftth;
	}
	public void setStatusftth(String statusftth) {
		this.statusftth = statusftth;
	}
	/**
	 * TRANSACTION_ID is separate from transId, TRANSACTION_ID123 and ottbndletransid. Each has its
	 * own getter, so a caller picks the one its source filled.
	 */
	public String getTRANSACTION_ID() {
		return TRANSACTION_ID;
	}
	public void setTRANSACTION_ID(String TRANSACTION_ID) {
		this.TRANSACTION_ID = TRANSACTION_ID;
	}
	public String getSTATUS123() {
		return STATUS123;
	}
	public void setSTATUS123(String STATUS123) {
		this.STATUS123 = STATUS123;
	}
	public String getCIRCLE_CODE123() {
		return CIRCLE_CODE123;
	}
	public void setCIRCLE_CODE123(String CIRCLE_CODE123) {
		this.CIRCLE_CODE123 = CIRCLE_CODE123;
	}
	/**
	 * AMOUNT123 is one of several amount fields (amount, amount1, billAmt, TXN_AMT,
	 * IN_LAST_RECHARGE_AMOUNT). No accessor derives one from another.
	 */
	public String getAMOUNT123() {
		return AMOUNT123;
	}
	public void setAMOUNT123(String AMOUNT123) {
		this.AMOUNT123 = AMOUNT123;
	}
	public String getTRANS_DATE123() {
		return TRANS_DATE123;
	}
	public void setTRANS_DATE123(String TRANS_DATE123) {
		this.TRANS_DATE123 = TRANS_DATE123;
	}
	public String getREMARKS123() {
		return REMARKS123;
	}
	public void setREMARKS123(String REMARKS123) {
		this.REMARKS123 = REMARKS123;
	}
	public String getPHONE_NO123() {
		return PHONE_NO123;
	}
	public void setPHONE_NO123(String PHONE_NO123) {
		this.PHONE_NO123 = PHONE_NO123;
	}
	public String getTRANSACTION_ID123() {
		return TRANSACTION_ID123;
	}
	public void setTRANSACTION_ID123(String TRANSACTION_ID123) {
		this.TRANSACTION_ID123 = TRANSACTION_ID123;
	}
	public String getRECEIPTNO123() {
		return RECEIPTNO123;
	}
	public void setRECEIPTNO123(String RECEIPTNO123) {
		this.RECEIPTNO123 = RECEIPTNO123;
	}
	public String getCOMMENTS() {
		return COMMENTS;
	}
	public void setCOMMENTS(String COMMENTS) {
		this.COMMENTS = COMMENTS;
	}
	public String getGSMPOSTSMS() {
		return GSMPOSTSMS;
	}
	public void setGSMPOSTSMS(String GSMPOSTSMS) {
		this.GSMPOSTSMS = GSMPOSTSMS;
	}
	public String getGSMPOSTPVOICE() {
		return GSMPOSTPVOICE;
	}
	public void setGSMPOSTPVOICE(String GSMPOSTPVOICE) {
		this.GSMPOSTPVOICE = GSMPOSTPVOICE;
	}
	public String getGSMPOSTDATA() {
		return GSMPOSTDATA;
	}
	public void setGSMPOSTDATA(String GSMPOSTDATA) {
		this.GSMPOSTDATA = GSMPOSTDATA;
	}
	public String getGSMPOSTFMC() {
		return GSMPOSTFMC;
	}
	public void setGSMPOSTFMC(String GSMPOSTFMC) {
		this.GSMPOSTFMC = GSMPOSTFMC;
	}
	public String getGSMPOSTPLANS() {
		return GSMPOSTPLANS;
	}
	public void setGSMPOSTPLANS(String GSMPOSTPLANS) {
		this.GSMPOSTPLANS = GSMPOSTPLANS;
	}

	/**
	 * This accessor pair is one of two routes to the public CIRCLE_ID field. Assigning the field
	 * directly gives the same result as setCIRCLE_ID.
	 */
	public String getCIRCLE_ID() {
		return CIRCLE_ID;
	}
	public void setCIRCLE_ID(String CIRCLE_ID) {
		this.CIRCLE_ID = CIRCLE_ID;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}
	public String getBundlename() {
		return bundlename;
	}
	public void setBundlename(String bundlename) {
		this.bundlename = bundlename;
	}
	public String getBundleimg() {
		return bundleimg;
	}
	public void setBundleimg(String bundleimg) {
		this.bundleimg = bundleimg;
	}

	public String getBundletype() {
		return bundletype;
	}
	public void setBundletype(String bundletype) {
		this.bundletype = bundletype;
	}
	public String getBundledetails() {
		return bundledetails;
	}
	public void setBundledetails(String bundledetails) {
		this.bundledetails = bundledetails;
	}
	public String getAddonredirecturl() {
		return addonredirecturl;
	}
	public void setAddonredirecturl(String addonredirecturl) {
		this.addonredirecturl = addonredirecturl;
	}
	public String getImage_path() {
		return image_path;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getIdurls() {
		return idurls;
	}
	public void setIdurls(String idurls) {
		this.idurls = idurls;
	}
	public String getZONE_CODE() {
		return ZONE_CODE;
	}
	public void setZONE_CODE(String ZONE_CODE) {
		this.ZONE_CODE = ZONE_CODE;
	}
	public String getUSER_ACCOUNT_ID() {
		return USER_ACCOUNT_ID;
	}
	public void setUSER_ACCOUNT_ID(String USER_ACCOUNT_ID) {
		this.USER_ACCOUNT_ID = USER_ACCOUNT_ID;
	}

	/**
	 * The field isFlipped and the method isFlipped() share a name. Java allows this because fields
	 * and methods live in separate namespaces. The flag is false on a new instance.
	 */
	public boolean isFlipped;

	public boolean isFlipped() {
		return isFlipped;
	}

	/**
	 * setFlipped writes the isFlipped field read by isFlipped(). The parameter is named flipped,
	 * so the assignment needs no disambiguation beyond this.
	 */
	public void setFlipped(boolean flipped) {
		this.isFlipped = flipped;
	}
	/**
	 * getSVC_TYPE reads the upper-case SVC_TYPE field declared further down. Method bodies may
	 * refer to fields declared later in the class.
	 */
	public String getSVC_TYPE() {
		return SVC_TYPE;
	}
	public void setSVC_TYPE(String SVC_TYPE) {
		this.SVC_TYPE = SVC_TYPE;
	}
	public String getCIRCLE_CODE() {
		return CIRCLE_CODE;
	}
	public void setCIRCLE_CODE(String CIRCLE_CODE) {
		this.CIRCLE_CODE = CIRCLE_CODE;
	}
	public String getPHONE_NO() {
		return PHONE_NO;
	}
	public void setPHONE_NO(String PHONE_NO) {
		this.PHONE_NO = PHONE_NO;
	}
	public String getNICK_NAME() {
		return NICK_NAME;
	}
	public void setNICK_NAME(String NICK_NAME) {
		this.NICK_NAME = NICK_NAME;
	}
	/**
	 * PP_OTP_VALIDATE is private and declared just after its accessors. Like every other field, it
	 * is null until setPP_OTP_VALIDATE stores a value.
	 */
	public String getPP_OTP_VALIDATE() {
		return PP_OTP_VALIDATE;
	}
	public void setPP_OTP_VALIDATE(String PP_OTP_VALIDATE) {
		this.PP_OTP_VALIDATE = PP_OTP_VALIDATE;
	}
	private String PP_OTP_VALIDATE;
	/**
	 * SVC_TYPE is a different field from svc_type. getSVC_TYPE/setSVC_TYPE use this one, while
	 * getSvc_type, setSvc_type, getService and setService all use svc_type.
	 */
	public String SVC_TYPE;
	public String getTXN_FLAG() {
		return TXN_FLAG;
	}
	public void setTXN_FLAG(String TXN_FLAG) {
		this.TXN_FLAG = TXN_FLAG;
	}
	public String getTXN_VOUCHER_TYPE() {
		return TXN_VOUCHER_TYPE;
	}
	public void setTXN_VOUCHER_TYPE(String TXN_VOUCHER_TYPE) {
		this.TXN_VOUCHER_TYPE = TXN_VOUCHER_TYPE;
	}
	public String getTXN_VOUCHER_CATEGORY() {
		return TXN_VOUCHER_CATEGORY;
	}
	public void setTXN_VOUCHER_CATEGORY(String TXN_VOUCHER_CATEGORY) {
		this.TXN_VOUCHER_CATEGORY = TXN_VOUCHER_CATEGORY;
	}
	public String getTXN_AMT() {
		return TXN_AMT;
	}
	public void setTXN_AMT(String TXN_AMT) {
		this.TXN_AMT = TXN_AMT;
	}
	public String getTXNDATE() {
		return TXNDATE;
	}
	public void setTXNDATE(String TXNDATE) {
		this.TXNDATE = TXNDATE;
	}
	public String getIN_FLAG() {
		return IN_FLAG;
	}
	public void setIN_FLAG(String IN_FLAG) {
		this.IN_FLAG = IN_FLAG;
	}
	public String getIN_PLAN_NAME() {
		return IN_PLAN_NAME;
	}
	public void setIN_PLAN_NAME(String IN_PLAN_NAME) {
		this.IN_PLAN_NAME = IN_PLAN_NAME;
	}
	public String getIN_LAST_RECHARGE_AMOUNT() {
		return IN_LAST_RECHARGE_AMOUNT;
	}
	public void setIN_LAST_RECHARGE_AMOUNT(String IN_LAST_RECHARGE_AMOUNT) {
		this.IN_LAST_RECHARGE_AMOUNT = IN_LAST_RECHARGE_AMOUNT;
	}
	public String getIN_PRIMARY_BALANCE() {
		return IN_PRIMARY_BALANCE;
	}
	public void setIN_PRIMARY_BALANCE(String IN_PRIMARY_BALANCE) {
		this.IN_PRIMARY_BALANCE = IN_PRIMARY_BALANCE;
	}
	public String getIN_SIM_STATUS() {
		return IN_SIM_STATUS;
	}
	public void setIN_SIM_STATUS(String IN_SIM_STATUS) {
		this.IN_SIM_STATUS = IN_SIM_STATUS;
	}
	public String getIN_SIM_EXPIRY_DATE() {
		return IN_SIM_EXPIRY_DATE;
	}
	public void setIN_SIM_EXPIRY_DATE(String IN_SIM_EXPIRY_DATE) {
		this.IN_SIM_EXPIRY_DATE = IN_SIM_EXPIRY_DATE;
	}

	public String getAnnualOption() {
		return annualOption;
	}
	public void setAnnualOption(String annualOption) {
		this.annualOption = annualOption;
	}
	public String getFbrLocalstd() {
		return fbrLocalstd;
	}
	public void setFbrLocalstd(String fbrLocalstd) {
		this.fbrLocalstd = fbrLocalstd;
	}
	public String getLlNIGHTULTIMINGS() {
		return llNIGHTULTIMINGS;
	}
	public void setLlNIGHTULTIMINGS(String llNIGHTULTIMINGS) {
		this.llNIGHTULTIMINGS = llNIGHTULTIMINGS;
	}
	public String getSpeedbeyondfup() {
		return speedbeyondfup;
	}
	public void setSpeedbeyondfup(String speedbeyondfup) {
		this.speedbeyondfup = speedbeyondfup;
	}
	public String getDataDownload() {
		return dataDownload;
	}
	public void setDataDownload(String dataDownload) {
		this.dataDownload = dataDownload;
	}
	public String getLocalStd() {
		return localStd;
	}
	public void setLocalStd(String localStd) {
		this.localStd = localStd;
	}
	public String getBbSpeed() {
		return bbSpeed;
	}
	/**
	 * The null guard keeps the previous value. For example, setBbSpeed("A") followed by
	 * setBbSpeed(null) leaves getBbSpeed() returning "A". Only a fresh instance, or a Gson or
	 * serialization read that writes the private field directly, can leave it null.
	 */
	public void setBbSpeed(String bbSpeed) {
		if (bbSpeed != null)
			this.bbSpeed = bbSpeed;
	}
	public String getAnnualRent() {
		return annualRent;
	}
	public void setAnnualRent(String annualRent) {
		this.annualRent = annualRent;
	}
	public String getPhoneNoftth() {
		return phoneNoftth;
	}
	public void setPhoneNoftth(String phoneNoftth) {
		this.phoneNoftth = phoneNoftth;
	}
	public String getRmnFtth() {
		return rmnFtth;
	}
	public void setRmnFtth(String rmnFtth) {
		this.rmnFtth = rmnFtth;
	}
	public String getUseridFtth() {
		return useridFtth;
	}
	public void setUseridFtth(String useridFtth) {
		this.useridFtth = useridFtth;
	}
	public String getFmc() {
		return fmc;
	}
	public void setFmc(String fmc) {
		this.fmc = fmc;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getPlanDesc() {
		return planDesc;
	}
	public void setPlanDesc(String planDesc) {
		this.planDesc = planDesc;
	}
	public String getSsaCode() {
		return ssaCode;
	}
	public void setSsaCode(String ssaCode) {
		this.ssaCode = ssaCode;
	}

	/**
	 * From here the getters and setters qualify the field with this. That is only a style
	 * difference; they behave the same as the unqualified accessors above.
	 */
	public String getBillStatus() {
		return this.billStatus;
	}

	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}

	public String getGsmfredata() {
		return this.gsmfredata;
	}

	public void setGsmfredata(String gsmfredata) {
		this.gsmfredata = gsmfredata;
	}

	public String getAmount() {
		return this.amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAccountno() {
		return this.accountno;
	}

	public void setAccountno(String accountno) {
		this.accountno = accountno;
	}

	public String getAccounttype() {
		return this.accounttype;
	}

	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}

	public String getInvoiceno() {
		return this.invoiceno;
	}

	public void setInvoiceno(String invoiceno) {
		this.invoiceno = invoiceno;
	}

	public String getInvoicedate() {
		return this.invoicedate;
	}

	public void setInvoicedate(String invoicedate) {
		this.invoicedate = invoicedate;
	}

	public String getGsmfxedmntly() {
		return this.gsmfxedmntly;
	}

	public void setGsmfxedmntly(String gsmfxedmntly) {
		this.gsmfxedmntly = gsmfxedmntly;
	}

	public String getDuedate() {
		return this.duedate;
	}

	public void setDuedate(String duedate) {
		this.duedate = duedate;
	}

	public String getSvcnew() {
		return this.svcnew;
	}

	public void setSvcnew(String svcnew) {
		this.svcnew = svcnew;
	}

	public String getOttbndlestats() {
		return this.ottbndlestats;
	}

	public void setOttbndlestats(String ottbndlestats) {
		this.ottbndlestats = ottbndlestats;
	}

	public String getOttbndlermn() {
		return this.ottbndlermn;
	}

	public void setOttbndlermn(String ottbndlermn) {
		this.ottbndlermn = ottbndlermn;
	}

	public String getOttbndletransid() {
		return this.ottbndletransid;
	}

	public void setOttbndletransid(String ottbndletransid) {
		this.ottbndletransid = ottbndletransid;
	}

	public String getOttbndleaddon() {
		return this.ottbndleaddon;
	}

	public void setOttbndleaddon(String ottbndleaddon) {
		this.ottbndleaddon = ottbndleaddon;
	}

	public String getOttbndleplan() {
		return this.ottbndleplan;
	}

	public void setOttbndleplan(String ottbndleplan) {
		this.ottbndleplan = ottbndleplan;
	}

	public String getOttbndlermrks() {
		return this.ottbndlermrks;
	}

	public String getOttbndleaott() {
		return this.ottbndleaott;
	}

	public void setOttbndleaott(String ottbndleaott) {
		this.ottbndleaott = ottbndleaott;
	}

	public void setOttbndlermrks(String ottbndlermrks) {
		this.ottbndlermrks = ottbndlermrks;
	}

	public String getOttbndleactvated(String y) {
		return this.ottbndleactvated;
	}

	public void setOttbndleactvated(String ottbndleactvated) {
		this.ottbndleactvated = ottbndleactvated;
	}

	public String getOttbndleutl() {
		return this.ottbndleutl;
	}

	public void setOttbndleutl(String ottbndleutl) {
		this.ottbndleutl = ottbndleutl;
	}

	public String getOttbndleactdate() {
		return this.ottbndleactdate;
	}

	public void setOttbndleactdate(String ottbndleactdate) {
		this.ottbndleactdate = ottbndleactdate;
	}

	public String getOttbndlepckgetpe() {
		return this.ottbndlepckgetpe;
	}

	public void setOttbndlepckgetpe(String ottbndlepckgetpe) {
		this.ottbndlepckgetpe = ottbndlepckgetpe;
	}

	public String getOttbndlepcknme() {
		return this.ottbndlepcknme;
	}

	public void setOttbndlepcknme(String ottbndlepcknme) {
		this.ottbndlepcknme = ottbndlepcknme;
	}

	public String getOttbndleactvated() {
		return this.ottbndleactvated;
	}

	public String getOttbndleelgblty() {
		return this.ottbndleelgblty;
	}

	public void setOttbndleelgblty(String ottbndleelgblty) {
		this.ottbndleelgblty = ottbndleelgblty;
	}

	public String getOttbndlephnno() {
		return this.ottbndlephnno;
	}

	public void setOttbndlephnno(String ottbndlephnno) {
		this.ottbndlephnno = ottbndlephnno;
	}

	public String getOttbndleott() {
		return this.ottbndleott;
	}

	public void setOttbndleott(String ottbndleott) {
		this.ottbndleott = ottbndleott;
	}

	public String getOttbndlesrvice() {
		return this.ottbndlesrvice;
	}

	public void setOttbndlesrvice(String ottbndlesrvice) {
		this.ottbndlesrvice = ottbndlesrvice;
	}

	public String getPhonenewftth() {
		return this.phonenewftth;
	}

	public void setPhonenewftth(String phonenewftth) {
		this.phonenewftth = phonenewftth;
	}

	public String getGsmfreamnt() {
		return this.gsmfreamnt;
	}

	public void setGsmfreamnt(String gsmfreamnt) {
		this.gsmfreamnt = gsmfreamnt;
	}

	public String getGsmplnname() {
		return this.gsmplnname;
	}

	public void setGsmplnname(String gsmplnname) {
		this.gsmplnname = gsmplnname;
	}

	public String getFbrplnname() {
		return this.fbrplnname;
	}

	public void setFbrplnname(String fbrplnname) {
		this.fbrplnname = fbrplnname;
	}

	public String getFbrmonthly() {
		return this.fbrmonthly;
	}

	public void setFbrmonthly(String fbrmonthly) {
		this.fbrmonthly = fbrmonthly;
	}

	public String getFbrbbspeed() {
		return this.fbrbbspeed;
	}

	public void setFbrbbspeed(String fbrbbspeed) {
		this.fbrbbspeed = fbrbbspeed;
	}

	public String getFbrbbspeedbeyn() {
		return this.fbrbbspeedbeyn;
	}

	public void setFbrbbspeedbeyn(String fbrbbspeedbeyn) {
		this.fbrbbspeedbeyn = fbrbbspeedbeyn;
	}

	public String getFbrdatadwnlad() {
		return this.fbrdatadwnlad;
	}

	public void setFbrdatadwnlad(String fbrdatadwnlad) {
		this.fbrdatadwnlad = fbrdatadwnlad;
	}

	public String getLocalstd() {
		return this.localstd;
	}

	public void setLocalstd(String localstd) {
		this.localstd = localstd;
	}

	public String getLlnights() {
		return this.llnights;
	}

	public void setLlnights(String llnights) {
		this.llnights = llnights;
	}

	public String getOttactdate() {
		return this.ottactdate;
	}

	public void setOttactdate(String ottactdate) {
		this.ottactdate = ottactdate;
	}

	/**
	 * This one-line getter returns ottconsentphone just like the multi-line getters around it.
	 */
	public String getOttconsentphone() {return this.ottconsentphone;}

	public void setOttconsentphone(String ottconsentphone) {
		this.ottconsentphone = ottconsentphone;
	}

	public String getOttstatus() {
		return this.ottstatus;
	}

	public void setOttstatus(String ottstatus) {
		this.ottstatus = ottstatus;
	}

	public String getOttstatusnew() {
		return this.ottstatusnew;
	}

	public void setOttstatusnew(String ottstatusnew) {
		this.ottstatusnew = ottstatusnew;
	}

	public String getOttpckagetype() {
		return this.ottpckagetype;
	}

	public void setOttpckagetype(String ottpckagetype) {
		this.ottpckagetype = ottpckagetype;
	}

	public String getOttservice() {
		return this.ottservice;
	}

	public void setOttservice(String ottservice) {
		this.ottservice = ottservice;
	}

	public String getOttplanname() {
		return this.ottplanname;
	}

	public void setOttplanname(String ottplanname) {
		this.ottplanname = ottplanname;
	}

	public String getOtturl() {
		return this.otturl;
	}

	public void setOtturl(String otturl) {
		this.otturl = otturl;
	}

	public String getDescriptionimi() {
		return this.Descriptionimi;
	}

	public void setDescriptionimi(String Descriptionimi) {
		this.Descriptionimi = Descriptionimi;
	}

	public String getREMARKS() {
		return this.REMARKS;
	}

	public void setREMARKS(String REMARKS) {
		this.REMARKS = REMARKS;
	}

	public String getSvc_type() {
		return this.svc_type;
	}

	public void setSvc_type(String svc_type) {
		this.svc_type = svc_type;
	}

	public String getVOUCHER_TYPE() {
		return this.VOUCHER_TYPE;
	}

	public void setVOUCHER_TYPE(String VOUCHER_TYPE) {
		this.VOUCHER_TYPE = VOUCHER_TYPE;
	}

	public String getPLAN_ID() {
		return this.PLAN_ID;
	}

	public void setPLAN_ID(String PLAN_ID) {
		this.PLAN_ID = PLAN_ID;
	}

	public String getVOUCHER_CATEGORY() {
		return this.VOUCHER_CATEGORY;
	}

	public void setVOUCHER_CATEGORY(String VOUCHER_CATEGORY) {
		this.VOUCHER_CATEGORY = VOUCHER_CATEGORY;
	}

	public String getTRANSTYPE() {
		return this.TRANSTYPE;
	}

	public void setTRANSTYPE(String TRANSTYPE) {
		this.TRANSTYPE = TRANSTYPE;
	}

	public String getVALIDITY() {
		return this.VALIDITY;
	}

	public void setVALIDITY(String VALIDITY) {
		this.VALIDITY = VALIDITY;
	}

	/**
	 * The getter returns the int directly, so it never yields null. An unset value reads as 0.
	 */
	public int getSvctype_imageid() {
		return this.svctype_imageid;
	}

	public void setSvctype_imageid(int svctype_imageid) {
		this.svctype_imageid = svctype_imageid;
	}

	public String getTrans_Date() {
		return this.Trans_Date;
	}

	public void setTrans_Date(String trans_Date) {
		this.Trans_Date = trans_Date;
	}

	public String getPlanDetailType() {
		return planDetailType;
	}

	public void setPlanDetailType(String planDetailType) {
		this.planDetailType = planDetailType;
	}

	public String getItemName1() {
		return itemName1;
	}

	public void setItemName1(String itemName1) {
		this.itemName1 = itemName1;
	}

	public String getItem1() {
		return item1;
	}

	public void setItem1(String item1) {
		this.item1 = item1;
	}

	public String getItemName2() {
		return itemName2;
	}

	public void setItemName2(String itemName2) {
		this.itemName2 = itemName2;
	}

	public String getItem2() {
		return item2;
	}

	public void setItem2(String item2) {
		this.item2 = item2;
	}

	public String getItemName3() {
		return itemName3;
	}

	public void setItemName3(String itemName3) {
		this.itemName3 = itemName3;
	}

	public String getItem3() {
		return item3;
	}

	public void setItem3(String item3) {
		this.item3 = item3;
	}

	public String getItemName4() {
		return itemName4;
	}

	public void setItemName4(String itemName4) {
		this.itemName4 = itemName4;
	}

	public String getItem4() {
		return item4;
	}

	public void setItem4(String item4) {
		this.item4 = item4;
	}

	public String getItemName5() {
		return itemName5;
	}

	public void setItemName5(String itemName5) {
		this.itemName5 = itemName5;
	}

	public String getItem5() {
		return item5;
	}

	public void setItem5(String item5) {
		this.item5 = item5;
	}

	public String getCallType() {
		return callType;
	}
	public void setCallType(String callType) {
		this.callType = callType;
	}
	public String getCallDuration() {
		return callDuration;
	}
	public void setCallDuration(String callDuration) {
		this.callDuration = callDuration;
	}
	public String getCallUnits() {
		return callUnits;
	}
	public void setCallUnits(String callUnits) {
		this.callUnits = callUnits;
	}

	public Bitmap getVasIcon() {
		return vasIcon;
	}
	public void setVasIcon(Bitmap vasIcon) {
		this.vasIcon = vasIcon;
	}
	public String getVasName() {
		return vasName;
	}
	public void setVasName(String vasName) {
		this.vasName = vasName;
	}
	public String getPhno() {
		return phno;
	}
	public void setPhno(String phno) {
		this.phno = phno;
	}
	public String getAccno() {
		return accno;
	}
	public void setAccno(String accno) {
		this.accno = accno;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * getService and setService are aliases for svc_type, not for SVC_TYPE or svcnew. For example,
	 * setService("x") makes getSvc_type() return "x", while getSVC_TYPE() is unchanged.
	 */
	public String getService() {
		return svc_type;
	}
	public void setService(String svc_type) {
		this.svc_type = svc_type;
	}
	public String getCircleCode() {
		return circleCode;
	}
	public void setCircleCode(String circleCode) {
		this.circleCode = circleCode;
	}
	public String getTransId() {
		return transId;
	}
	public void setTransId(String transId) {
		this.transId = transId;
	}
	public String getReceiptNo() {
		return receiptNo;
	}
	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getBillAmt() {
		return billAmt;
	}
	public void setBillAmt(String billAmt) {
		this.billAmt = billAmt;
	}

	/**
	 * paidDate is declared further down along with denomValue and popularTopup. Declaring a field
	 * after the methods that use it compiles and behaves the same as declaring it first.
	 */
	public String getPaidDate() {
		return paidDate;
	}
	public void setPaidDate(String paidDate) {
		this.paidDate = paidDate;
	}




	/**
	 * getDenomValue returns denomValue, which starts as the explicit null given at its
	 * declaration.
	 */
	public String getDenomValue() {
		return denomValue;
	}


	public void setDenomValue(String denomValue) {
		this.denomValue = denomValue;
	}



	/**
	 * getPopularTopup returns popularTopup exactly as stored. Nothing converts it to a boolean or
	 * number.
	 */
	public String getPopularTopup() {
		return popularTopup;
	}

	public void setPopularTopup(String popularTopup) {
		this.popularTopup = popularTopup;
	}

	/**
	 * These three fields start as explicit null, the same as the Java default. Because they are
	 * public, they can also be assigned without their setters.
	 */
	public String denomValue=null;
	public String popularTopup=null;
	public String paidDate=null;


	/**
	 * voucherName and voucherDescription are separate from VOUCHER_TYPE, VOUCHER_CATEGORY and the
	 * TXN_VOUCHER fields. Each is set only through its own setter or by direct assignment.
	 */
	public String voucherName=null;
	public String voucherDescription=null;
	public String getVoucherName() {return voucherName;}
	public void setVoucherName(String voucherName) {this.voucherName = voucherName;}
	public String getVoucherDescription() {
		return voucherDescription;
	}
	public void setVoucherDescription(String voucherDescription) {this.voucherDescription = voucherDescription;}

	//FAQ details
	public String getQuestion() {
		// getQuestion and getAnswer read the public question and answer fields declared near the
		// top, which are null until filled.
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	/**
	 * isReadMore reports the stored flag only. Nothing here switches between txtReadMore and
	 * txtReadLess, so the caller chooses which builder to show from this flag.
	 */
	public boolean isReadMore() {
		return readMore;
	}
	public void setReadMore(boolean readMore) {
		this.readMore = readMore;
	}
	/**
	 * This returns the stored builder reference, not a copy, so appending to it changes the text
	 * kept in this object.
	 */
	public SpannableStringBuilder getTxtReadMore() {
		return txtReadMore;
	}
	public void setTxtReadMore(SpannableStringBuilder txtReadMore) {
		this.txtReadMore = txtReadMore;
	}
	/**
	 * Like getTxtReadMore, this returns the stored builder, and a null result means setTxtReadLess
	 * was never called with a value.
	 */
	public SpannableStringBuilder getTxtReadLess() {
		return txtReadLess;
	}
	public void setTxtReadLess(SpannableStringBuilder txtReadLess) {
		this.txtReadLess = txtReadLess;
	}
}
