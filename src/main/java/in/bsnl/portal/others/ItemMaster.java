/*
 * Flat, mutable record of String fields, wide enough that one class can hold any of the portal's
 * differing XML replies. A parser creates an instance and calls the setters for whichever elements
 * it meets; a field it never sets stays null. Nothing is parsed, validated or derived here, and no
 * field depends on another. There is no equals or hashCode override, so two records with the same
 * values are still distinct objects in lists and sets.
 */
package in.bsnl.portal.others;

/**
 * One record of the portal's XML replies (receipts, bills, OTP, vouchers, usage), filled by ItemXMLHandler.
 */
public class ItemMaster {

    /**
     * Account fields, like all the others here, hold the raw reply text; an account number keeps
     * any leading zeros because it is never turned into a number.
     */
    private String accountNo;
    private String accountType;
    /**
     * status is independent of billStatus. Setting one leaves the other untouched, so a reader
     * must use whichever one its reply actually fills.
     */
    private String status;
    /**
     * billAmt is text, not a number, so a caller doing arithmetic must parse it and handle null
     * and non-numeric values.
     */
    private String billAmt;
    private String billNo;
    private String billDate;
    private String billStatus;
    private String receiptNo;
    private String customerName;
    private String phoneNo;
    /**
     * dueDate and dueDays are stored separately and never computed from each other, so they can
     * disagree if a reply sends both.
     */
    private String dueDate;
    private String dueDays;
    private String paidDate;
    private String remarks;
    /**
     * otp and message are separate fields that an OTP reply may fill independently, so a reader
     * must allow for a null otp.
     */
    private String otp;
    private String message;
    private String newsvctype;
    private String ssaCode;
    private String seczonecode;
    /**
     * voucherName, denomValue, voucherDescription, vendorCode and productCode are loose fields; no
     * voucher object groups them.
     */
    private String voucherName;
    /**
     * circleCode, circleName and circleId are three unrelated fields, as are zoneCode and
     * zoneName. A lookup by code must compare against whichever field the parser set, because no
     * mapping between them exists here.
     */
    private String circleCode;
    private String circleName;
    private String circleId;
    private String zoneCode;
    private String zoneName;
    /**
     * transId, validationResponse and rejReason keep the transaction result text as received; no
     * status is derived from them.
     */
    private String transId;
    private String service;
    private String validationResponse;
    /**
     * denomValue is text like billAmt, so sorting by it compares strings unless it is parsed
     * first: "100" sorts before "20".
     */
    private String denomValue;
    private String voucherDescription;
    private String rejReason;
    private String vendorCode;
    private String productCode;
    /**
     * usageAsOn is a raw date string rather than a date type, so comparing two values needs
     * parsing.
     */
    private String usageAsOn;
    private String dataUsage;
    private String dataCharges;
    private String voiceUsage;
    private String voiceCharges;
    /**
     * totalCharges is stored, not calculated. After setDataCharges("10") and setVoiceCharges("5"),
     * getTotalCharges() still returns null until setTotalCharges is called.
     */
    private String totalCharges;

    /**
     * Each getter below returns the last value passed to its setter, or null.
     */
    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBillAmt() {
        return billAmt;
    }

    public void setBillAmt(String billAmt) {
        this.billAmt = billAmt;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDays() {
        return dueDays;
    }

    public void setDueDays(String dueDays) {
        this.dueDays = dueDays;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNewsvctype() {
        return newsvctype;
    }

    public void setNewsvctype(String newsvctype) {
        this.newsvctype = newsvctype;
    }

    public String getSsaCode() {
        return ssaCode;
    }

    public void setSsaCode(String ssaCode) {
        this.ssaCode = ssaCode;
    }

    public String getSeczonecode() {
        return seczonecode;
    }

    public void setSeczonecode(String seczonecode) {
        this.seczonecode = seczonecode;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getCircleCode() {
        return circleCode;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getValidationResponse() {
        return validationResponse;
    }

    public void setValidationResponse(String validationResponse) {
        this.validationResponse = validationResponse;
    }

    public String getDenomValue() {
        return denomValue;
    }

    public void setDenomValue(String denomValue) {
        this.denomValue = denomValue;
    }

    public String getVoucherDescription() {
        return voucherDescription;
    }

    public void setVoucherDescription(String voucherDescription) {
        this.voucherDescription = voucherDescription;
    }

    public String getRejReason() {
        return rejReason;
    }

    public void setRejReason(String rejReason) {
        this.rejReason = rejReason;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getUsageAsOn() {
        return usageAsOn;
    }

    public void setUsageAsOn(String usageAsOn) {
        this.usageAsOn = usageAsOn;
    }

    public String getDataUsage() {
        return dataUsage;
    }

    public void setDataUsage(String dataUsage) {
        this.dataUsage = dataUsage;
    }

    public String getDataCharges() {
        return dataCharges;
    }

    public void setDataCharges(String dataCharges) {
        this.dataCharges = dataCharges;
    }

    public String getVoiceUsage() {
        return voiceUsage;
    }

    public void setVoiceUsage(String voiceUsage) {
        this.voiceUsage = voiceUsage;
    }

    public String getVoiceCharges() {
        return voiceCharges;
    }

    public void setVoiceCharges(String voiceCharges) {
        this.voiceCharges = voiceCharges;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public void setTotalCharges(String totalCharges) {
        this.totalCharges = totalCharges;
    }
}
