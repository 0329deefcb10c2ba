/*
 * Holds the prepaid account details that a server sends as JSON, one String field per key, for
 * Gson to fill. Each @SerializedName gives the exact JSON key, with its spaces and case, so a key
 * that differs even slightly leaves its field null. Balances, amounts, dates and counts all stay
 * as text, so a caller that sums or compares them must parse them first. The getters and setters
 * only read and write the fields and add no checks.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.SerializedName;

public class PrepaidData {

    /**
     * Gson writes these private fields directly by reflection, so parsing does not go through the
     * setters.
     */
    @SerializedName("Account ID")
    private String accountID;

    @SerializedName("SCP Name")
    private String scpName;

    @SerializedName("SIM Credit Expiry Date")
    private String simCreditExpiryDate;

    @SerializedName("Tariff Plan COSP ID")
    private String tariffPlanCOSPID;

    /**
     * Unlike the keys around it, this key has no space ("PlanName") and must match exactly as
     * written.
     */
    @SerializedName("PlanName")
    private String planName;

    @SerializedName("Total Primary OC")
    private String totalPrimaryOC;

    @SerializedName("Primary Balance")
    private String primaryBalance;

    /**
     * The two lifecycle expiry dates arrive under keys ending in 1 and 2, and each is kept in its
     * own field.
     */
    @SerializedName("Lifecycle Expiry Date 1")
    private String lifecycleExpiryDate1;

    @SerializedName("Provider ID")
    private String providerID;

    @SerializedName("Lifecycle Expiry Date 2")
    private String lifecycleExpiryDate2;

    @SerializedName("Usage Count 1")
    private String usageCount1;

    @SerializedName("Language Label")
    private String languageLabel;

    @SerializedName("Time Last Activation")
    private String timeLastActivation;

    @SerializedName("Valid Date")
    private String validDate;

    @SerializedName("Last Recharge Amount")
    private String lastRechargeAmount;

    private String zoneCode;

    @SerializedName("SIM State")
    private String simState;

    public String getSimState() {
        return simState;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public String getAccountID () {
        return accountID;
    }

    public void setAccountID (String accountID) {
        this.accountID = accountID;
    }

    public String getScpName () {
        return scpName;
    }

    public void setScpName (String scpName) {
        this.scpName = scpName;
    }

    public String getSimCreditExpiryDate () {
        return simCreditExpiryDate;
    }

    public void setSimCreditExpiryDate (String simCreditExpiryDate) {
        this.simCreditExpiryDate = simCreditExpiryDate;
    }

    public String getPlanName () {
        return planName;
    }

    public void setPlanName (String planName) {
        this.planName = planName;
    }

    public String getTariffPlanCOSPID() {
        return tariffPlanCOSPID;
    }

    public void setTariffPlanCOSPID(String tariffPlanCOSPID) {
        this.tariffPlanCOSPID = tariffPlanCOSPID;
    }

    /**
     * The total and the primary balance come back exactly as received, with no number parsing or
     * formatting, and are null when the reply lacks their key.
     */
    public String getTotalPrimaryOC () {
        return totalPrimaryOC;
    }

    public void setTotalPrimaryOC (String totalPrimaryOC) {
        this.totalPrimaryOC = totalPrimaryOC;
    }

    public String getPrimaryBalance () {
        return primaryBalance;
    }

    public void setPrimaryBalance (String primaryBalance) {
        this.primaryBalance = primaryBalance;
    }

    public String getLifecycleExpiryDate1 () {
        return lifecycleExpiryDate1;
    }

    public void setLifecycleExpiryDate1 (String lifecycleExpiryDate1) {
        this.lifecycleExpiryDate1 = lifecycleExpiryDate1;
    }

    public String getProviderID () {
        return providerID;
    }

    public void setProviderID (String providerID) {
        this.providerID = providerID;
    }

    public String getLifecycleExpiryDate2 () {
        return lifecycleExpiryDate2;
    }

    public void setLifecycleExpiryDate2 (String lifecycleExpiryDate2) {
        this.lifecycleExpiryDate2 = lifecycleExpiryDate2;
    }

    public String getUsageCount1 () {
        return usageCount1;
    }

    public void setUsageCount1 (String usageCount1) {
        this.usageCount1 = usageCount1;
    }

    public String getLanguageLabel () {
        return languageLabel;
    }

    public void setLanguageLabel (String languageLabel) {
        this.languageLabel = languageLabel;
    }

    public String getTimeLastActivation () {
        return timeLastActivation;
    }

    public void setTimeLastActivation (String timeLastActivation) {
        this.timeLastActivation = timeLastActivation;
    }

    public String getValidDate () {
        return validDate;
    }

    public void setValidDate (String validDate) {
        this.validDate = validDate;
    }

    /**
     * The last recharge amount is also plain text, so a value such as "0" and an empty string stay
     * distinct.
     */
    public String getLastRechargeAmount () {
        return lastRechargeAmount;
    }

    public void setLastRechargeAmount (String lastRechargeAmount) {
        this.lastRechargeAmount = lastRechargeAmount;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

}
