/*
 * Holds one plan record as a flat set of text fields that Gson fills from, or writes to, a JSON
 * object whose upper-case keys come from each field's @SerializedName. Gson reads and writes the
 * fields directly by reflection, so the getters and setters serve Java callers only and add no
 * checks, defaults or conversions. Every mapped value is a String, including rents, amounts,
 * rates, speeds and offer dates, and any key missing from the input leaves its field null. One
 * extra field, PhoneNoftth, has no JSON annotations and is left out of toString, which prints the
 * fifty mapped fields.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * No constructor is declared, so the implicit no-argument one gives Gson and callers an instance
 * with every field null. With no equals or hashCode, two plans holding the same values are still
 * compared only by identity.
 */
public class PLAN {
	@SerializedName("LL_UNITS_FREE")
	@Expose
	private String lLUNITSFREE;
	/**
	 * RANK is text, so ordering plans by it with String comparison puts "10" before "9"; convert
	 * to a number first if numeric order is wanted.
	 */
	@SerializedName("RANK")
	@Expose
	private String rANK;
	@SerializedName("REMARKS")
	@Expose
	private String rEMARKS;
	@SerializedName("COMBO_FLAG")
	@Expose
	private String cOMBOFLAG;
	/**
	 * As a String field, a JSON number under this key is still accepted by Gson and kept as its
	 * text, so 1200 and "1200" both read back as "1200". ANNUAL_RENT, QUARTERLY_AMT,
	 * HALF_YEARLY_AMT, BI_ANN_RENT and TRI_ANN_RENT are stored separately, and nothing here
	 * derives one from another.
	 */
	@SerializedName("ANNUAL_RENT")
	@Expose
	private String aNNUALRENT;
	@SerializedName("LL_ONNET_UNITS_FREE")
	@Expose
	private String lLONNETUNITSFREE;
	/**
	 * PLAN_ID and CRM_PLAN_ID are separate keys, and the class keeps no link or check between
	 * them.
	 */
	@SerializedName("CRM_PLAN_ID")
	@Expose
	private String cRMPLANID;
	@SerializedName("LL_NIGHT_UL_TIMINGS")
	@Expose
	private String lLNIGHTULTIMINGS;
	/**
	 * The date is kept as raw text with no format enforced, and nothing in this class parses it or
	 * compares it with PROMOTIONAL_OFFER_FROMDT.
	 */
	@SerializedName("PROMOTIONAL_OFFER_TODT")
	@Expose
	private String pROMOTIONALOFFERTODT;
	@SerializedName("LL_SUNDAY_UL")
	@Expose
	private String lLSUNDAYUL;
	@SerializedName("CORPORATE_CIRCLE")
	@Expose
	private String cORPORATECIRCLE;
	@SerializedName("PLAN_ID")
	@Expose
	private String pLANID;
	@SerializedName("QUARTERLY_AMT")
	@Expose
	private String qUARTERLYAMT;
	@SerializedName("BB_DAY_RATE")
	@Expose
	private String bBDAYRATE;
	@SerializedName("DISPLAY_NAME")
	@Expose
	private String dISPLAYNAME;
	/**
	 * CIRCLE, CORPORATE_CIRCLE, SSA and ZONE are independent fields; setting one never changes or
	 * checks another.
	 */
	@SerializedName("CIRCLE")
	@Expose
	private String cIRCLE;
	@SerializedName("LL_OFFNET_NIGHT_RATE_OFFPEAK")
	@Expose
	private String lLOFFNETNIGHTRATEOFFPEAK;
	/**
	 * The annotation string must match the incoming key character for character, spelling
	 * included, because Gson matches names exactly and case-sensitively; a key that differs is
	 * ignored and the field stays null.
	 */
	@SerializedName("LL_TO_MOB_ONNET_PUSLE_IN_SEC")
	@Expose
	private String lLTOMOBONNETPUSLEINSEC;
	@SerializedName("LL_AMOUNT_FREE")
	@Expose
	private String lLAMOUNTFREE;
	@SerializedName("LL_NIGHT_UL")
	@Expose
	private String lLNIGHTUL;
	@SerializedName("PLAN_TYPE")
	@Expose
	private String pLANTYPE;
	@SerializedName("BB_SPEED_DUP")
	@Expose
	private String bBSPEEDDUP;
	@SerializedName("LL_ONNET_PUSLE_IN_SEC")
	@Expose
	private String lLONNETPUSLEINSEC;
	@SerializedName("LL_MONTHLY_RENT")
	@Expose
	private String lLMONTHLYRENT;
	@SerializedName("PLAN_NAME")
	@Expose
	private String pLANNAME;
	@SerializedName("LL_TO_MOB_OFFNET_PUSLE_IN_SEC")
	@Expose
	private String lLTOMOBOFFNETPUSLEINSEC;
	/**
	 * Flag fields hold text, so test them with equals on a constant string, constant first, which
	 * yields false rather than a NullPointerException when the key was absent.
	 */
	@SerializedName("FLAG")
	@Expose
	private String fLAG;
	@SerializedName("BB_MONTHLY_RENT")
	@Expose
	private String bBMONTHLYRENT;
	@SerializedName("LL_OFFNET_PUSLE_IN_SEC")
	@Expose
	private String lLOFFNETPUSLEINSEC;
	/**
	 * Speed values are free text, with whatever units the source sends, so comparing two plans'
	 * speeds needs parsing outside this class.
	 */
	@SerializedName("BB_SPEED")
	@Expose
	private String bBSPEED;
	@SerializedName("CATEGORY")
	@Expose
	private String cATEGORY;
	@SerializedName("DATA_DOWNLOADS")
	@Expose
	private String dATADOWNLOADS;
	@SerializedName("LL_OFFNET_AMOUNT_FREE")
	@Expose
	private String lLOFFNETAMOUNTFREE;
	@SerializedName("LL_ISD_RATE")
	@Expose
	private String lLISDRATE;
	@SerializedName("LOCAL_STD")
	@Expose
	private String lOCALSTD;
	@SerializedName("LL_ONNET_NIGHT_RATE_OFFPEAK")
	@Expose
	private String lLONNETNIGHTRATEOFFPEAK;
	@SerializedName("LL_ONNET_RATE_PEAK")
	@Expose
	private String lLONNETRATEPEAK;
	@SerializedName("SSA")
	@Expose
	private String sSA;
	@SerializedName("PROMOTIONAL_OFFER")
	@Expose
	private String pROMOTIONALOFFER;
	@SerializedName("LL_ONNET_AMOUNT_FREE")
	@Expose
	private String lLONNETAMOUNTFREE;
	@SerializedName("BB_NIGHT_RATE")
	@Expose
	private String bBNIGHTRATE;
	@SerializedName("BI_ANN_RENT")
	@Expose
	private String bIANNRENT;
	@SerializedName("SPEED_BEYOND_FUP")
	@Expose
	private String sPEEDBEYONDFUP;
	@SerializedName("LL_OFFNET_UNITS_FREE")
	@Expose
	private String lLOFFNETUNITSFREE;
	@SerializedName("HALF_YEARLY_AMT")
	@Expose
	private String hALFYEARLYAMT;
	@SerializedName("SERVICE_TYPE")
	@Expose
	private String sERVICETYPE;
	@SerializedName("LL_OFFNET_RATE_PEAK")
	@Expose
	private String lLOFFNETRATEPEAK;
	@SerializedName("PROMOTIONAL_OFFER_FROMDT")
	@Expose
	private String pROMOTIONALOFFERFROMDT;
	@SerializedName("ZONE")
	@Expose
	private String zONE;
	@SerializedName("TRI_ANN_RENT")
	@Expose
	private String tRIANNRENT;

	private String PhoneNoftth;

	public String getPhoneNoftth() {
		return PhoneNoftth;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, which Java treats
	 * as a different name, so the bare assignment writes the field; giving the parameter the
	 * field's exact name would turn this into a self-assignment.
	 */
	public void setPhoneNoftth(String phoneNoftth) {
		PhoneNoftth = phoneNoftth;
	}

	/**
	 * The TRI_ANN_RENT and ZONE accessors have no Javadoc but work like the rest: a plain read or
	 * write, with null returned if the key was missing.
	 */
	public String getTRIANNRENT() {
		return tRIANNRENT;
	}

	public void setTRIANNRENT(String tRIANNRENT) {
		this.tRIANNRENT = tRIANNRENT;
	}

	public String getZONE() {
		return zONE;
	}

	/**
	 * The parameter shadows the field, so the this qualifier is what makes the assignment reach
	 * the instance.
	 */
	public void setZONE(String zONE) {
		this.zONE = zONE;
	}
	/**
	 * 
	 * @return
	 *     The lLUNITSFREE
	 */
	public String getLLUNITSFREE() {
		// The stored reference is returned unchanged, so a caller expecting a count must handle
		// null and blank text before parsing.
		return lLUNITSFREE;
	}

	/**
	 * 
	 * @param lLUNITSFREE
	 *     The LL_UNITS_FREE
	 */
	public void setLLUNITSFREE(String lLUNITSFREE) {
		this.lLUNITSFREE = lLUNITSFREE;
	}

	/**
	 * 
	 * @return
	 *     The rANK
	 */
	public String getRANK() {
		return rANK;
	}

	/**
	 * 
	 * @param rANK
	 *     The RANK
	 */
	public void setRANK(String rANK) {
		this.rANK = rANK;
	}

	/**
	 * 
	 * @return
	 *     The rEMARKS
	 */
	public String getREMARKS() {
		return rEMARKS;
	}

	/**
	 * 
	 * @param rEMARKS
	 *     The REMARKS
	 */
	public void setREMARKS(String rEMARKS) {
		this.rEMARKS = rEMARKS;
	}

	/**
	 * 
	 * @return
	 *     The cOMBOFLAG
	 */
	public String getCOMBOFLAG() {
		return cOMBOFLAG;
	}

	/**
	 * 
	 * @param cOMBOFLAG
	 *     The COMBO_FLAG
	 */
	public void setCOMBOFLAG(String cOMBOFLAG) {
		this.cOMBOFLAG = cOMBOFLAG;
	}

	/**
	 * 
	 * @return
	 *     The aNNUALRENT
	 */
	public String getANNUALRENT() {
		return aNNUALRENT;
	}

	/**
	 * 
	 * @param aNNUALRENT
	 *     The ANNUAL_RENT
	 */
	public void setANNUALRENT(String aNNUALRENT) {
		this.aNNUALRENT = aNNUALRENT;
	}

	/**
	 * 
	 * @return
	 *     The lLONNETUNITSFREE
	 */
	public String getLLONNETUNITSFREE() {
		return lLONNETUNITSFREE;
	}

	/**
	 * 
	 * @param lLONNETUNITSFREE
	 *     The LL_ONNET_UNITS_FREE
	 */
	public void setLLONNETUNITSFREE(String lLONNETUNITSFREE) {
		this.lLONNETUNITSFREE = lLONNETUNITSFREE;
	}

	/**
	 * 
	 * @return
	 *     The cRMPLANID
	 */
	public String getCRMPLANID() {
		return cRMPLANID;
	}

	/**
	 * 
	 * @param cRMPLANID
	 *     The CRM_PLAN_ID
	 */
	public void setCRMPLANID(String cRMPLANID) {
		this.cRMPLANID = cRMPLANID;
	}

	/**
	 * 
	 * @return
	 *     The lLNIGHTULTIMINGS
	 */
	public String getLLNIGHTULTIMINGS() {
		return lLNIGHTULTIMINGS;
	}

	/**
	 * 
	 * @param lLNIGHTULTIMINGS
	 *     The LL_NIGHT_UL_TIMINGS
	 */
	public void setLLNIGHTULTIMINGS(String lLNIGHTULTIMINGS) {
		this.lLNIGHTULTIMINGS = lLNIGHTULTIMINGS;
	}

	/**
	 * 
	 * @return
	 *     The pROMOTIONALOFFERTODT
	 */
	public String getPROMOTIONALOFFERTODT() {
		return pROMOTIONALOFFERTODT;
	}

	/**
	 * 
	 * @param pROMOTIONALOFFERTODT
	 *     The PROMOTIONAL_OFFER_TODT
	 */
	public void setPROMOTIONALOFFERTODT(String pROMOTIONALOFFERTODT) {
		this.pROMOTIONALOFFERTODT = pROMOTIONALOFFERTODT;
	}

	/**
	 * 
	 * @return
	 *     The lLSUNDAYUL
	 */
	public String getLLSUNDAYUL() {
		return lLSUNDAYUL;
	}

	/**
	 * 
	 * @param lLSUNDAYUL
	 *     The LL_SUNDAY_UL
	 */
	public void setLLSUNDAYUL(String lLSUNDAYUL) {
		this.lLSUNDAYUL = lLSUNDAYUL;
	}

	/**
	 * 
	 * @return
	 *     The cORPORATECIRCLE
	 */
	public String getCORPORATECIRCLE() {
		return cORPORATECIRCLE;
	}

	/**
	 * 
	 * @param cORPORATECIRCLE
	 *     The CORPORATE_CIRCLE
	 */
	public void setCORPORATECIRCLE(String cORPORATECIRCLE) {
		this.cORPORATECIRCLE = cORPORATECIRCLE;
	}

	/**
	 * 
	 * @return
	 *     The pLANID
	 */
	public String getPLANID() {
		return pLANID;
	}

	/**
	 * 
	 * @param pLANID
	 *     The PLAN_ID
	 */
	public void setPLANID(String pLANID) {
		this.pLANID = pLANID;
	}

	/**
	 * 
	 * @return
	 *     The qUARTERLYAMT
	 */
	public String getQUARTERLYAMT() {
		return qUARTERLYAMT;
	}

	/**
	 * 
	 * @param qUARTERLYAMT
	 *     The QUARTERLY_AMT
	 */
	public void setQUARTERLYAMT(String qUARTERLYAMT) {
		this.qUARTERLYAMT = qUARTERLYAMT;
	}

	/**
	 * 
	 * @return
	 *     The bBDAYRATE
	 */
	public String getBBDAYRATE() {
		return bBDAYRATE;
	}

	/**
	 * 
	 * @param bBDAYRATE
	 *     The BB_DAY_RATE
	 */
	public void setBBDAYRATE(String bBDAYRATE) {
		this.bBDAYRATE = bBDAYRATE;
	}

	/**
	 * 
	 * @return
	 *     The dISPLAYNAME
	 */
	public String getDISPLAYNAME() {
		return dISPLAYNAME;
	}

	/**
	 * 
	 * @param dISPLAYNAME
	 *     The DISPLAY_NAME
	 */
	public void setDISPLAYNAME(String dISPLAYNAME) {
		this.dISPLAYNAME = dISPLAYNAME;
	}

	/**
	 * 
	 * @return
	 *     The cIRCLE
	 */
	public String getCIRCLE() {
		return cIRCLE;
	}

	/**
	 * 
	 * @param cIRCLE
	 *     The CIRCLE
	 */
	public void setCIRCLE(String cIRCLE) {
		this.cIRCLE = cIRCLE;
	}

	/**
	 * 
	 * @return
	 *     The lLOFFNETNIGHTRATEOFFPEAK
	 */
	public String getLLOFFNETNIGHTRATEOFFPEAK() {
		return lLOFFNETNIGHTRATEOFFPEAK;
	}

	/**
	 * 
	 * @param lLOFFNETNIGHTRATEOFFPEAK
	 *     The LL_OFFNET_NIGHT_RATE_OFFPEAK
	 */
	public void setLLOFFNETNIGHTRATEOFFPEAK(String lLOFFNETNIGHTRATEOFFPEAK) {
		this.lLOFFNETNIGHTRATEOFFPEAK = lLOFFNETNIGHTRATEOFFPEAK;
	}

	/**
	 * 
	 * @return
	 *     The lLTOMOBONNETPUSLEINSEC
	 */
	public String getLLTOMOBONNETPUSLEINSEC() {
		return lLTOMOBONNETPUSLEINSEC;
	}

	/**
	 * 
	 * @param lLTOMOBONNETPUSLEINSEC
	 *     The LL_TO_MOB_ONNET_PUSLE_IN_SEC
	 */
	public void setLLTOMOBONNETPUSLEINSEC(String lLTOMOBONNETPUSLEINSEC) {
		this.lLTOMOBONNETPUSLEINSEC = lLTOMOBONNETPUSLEINSEC;
	}

	/**
	 * 
	 * @return
	 *     The lLAMOUNTFREE
	 */
	public String getLLAMOUNTFREE() {
		return lLAMOUNTFREE;
	}

	/**
	 * 
	 * @param lLAMOUNTFREE
	 *     The LL_AMOUNT_FREE
	 */
	public void setLLAMOUNTFREE(String lLAMOUNTFREE) {
		this.lLAMOUNTFREE = lLAMOUNTFREE;
	}

	/**
	 * 
	 * @return
	 *     The lLNIGHTUL
	 */
	public String getLLNIGHTUL() {
		return lLNIGHTUL;
	}

	/**
	 * 
	 * @param lLNIGHTUL
	 *     The LL_NIGHT_UL
	 */
	public void setLLNIGHTUL(String lLNIGHTUL) {
		this.lLNIGHTUL = lLNIGHTUL;
	}

	/**
	 * 
	 * @return
	 *     The pLANTYPE
	 */
	public String getPLANTYPE() {
		return pLANTYPE;
	}

	/**
	 * 
	 * @param pLANTYPE
	 *     The PLAN_TYPE
	 */
	public void setPLANTYPE(String pLANTYPE) {
		this.pLANTYPE = pLANTYPE;
	}

	/**
	 * 
	 * @return
	 *     The bBSPEEDDUP
	 */
	public String getBBSPEEDDUP() {
		return bBSPEEDDUP;
	}

	/**
	 * 
	 * @param bBSPEEDDUP
	 *     The BB_SPEED_DUP
	 */
	public void setBBSPEEDDUP(String bBSPEEDDUP) {
		this.bBSPEEDDUP = bBSPEEDDUP;
	}

	/**
	 * 
	 * @return
	 *     The lLONNETPUSLEINSEC
	 */
	public String getLLONNETPUSLEINSEC() {
		return lLONNETPUSLEINSEC;
	}

	/**
	 * 
	 * @param lLONNETPUSLEINSEC
	 *     The LL_ONNET_PUSLE_IN_SEC
	 */
	public void setLLONNETPUSLEINSEC(String lLONNETPUSLEINSEC) {
		this.lLONNETPUSLEINSEC = lLONNETPUSLEINSEC;
	}

	/**
	 * 
	 * @return
	 *     The lLMONTHLYRENT
	 */
	public String getLLMONTHLYRENT() {
		// Returns text such as "250" or "250.00"; Double.parseDouble gives 250.0 for both, while
		// Integer.parseInt throws NumberFormatException on the second, so pick the parser to suit
		// the source's format.
		return lLMONTHLYRENT;
	}

	/**
	 * 
	 * @param lLMONTHLYRENT
	 *     The LL_MONTHLY_RENT
	 */
	public void setLLMONTHLYRENT(String lLMONTHLYRENT) {
		this.lLMONTHLYRENT = lLMONTHLYRENT;
	}

	/**
	 * 
	 * @return
	 *     The pLANNAME
	 */
	public String getPLANNAME() {
		return pLANNAME;
	}

	/**
	 * 
	 * @param pLANNAME
	 *     The PLAN_NAME
	 */
	public void setPLANNAME(String pLANNAME) {
		this.pLANNAME = pLANNAME;
	}

	/**
	 * 
	 * @return
	 *     The lLTOMOBOFFNETPUSLEINSEC
	 */
	public String getLLTOMOBOFFNETPUSLEINSEC() {
		return lLTOMOBOFFNETPUSLEINSEC;
	}

	/**
	 * 
	 * @param lLTOMOBOFFNETPUSLEINSEC
	 *     The LL_TO_MOB_OFFNET_PUSLE_IN_SEC
	 */
	public void setLLTOMOBOFFNETPUSLEINSEC(String lLTOMOBOFFNETPUSLEINSEC) {
		this.lLTOMOBOFFNETPUSLEINSEC = lLTOMOBOFFNETPUSLEINSEC;
	}

	/**
	 * 
	 * @return
	 *     The fLAG
	 */
	public String getFLAG() {
		return fLAG;
	}

	/**
	 * 
	 * @param fLAG
	 *     The FLAG
	 */
	public void setFLAG(String fLAG) {
		this.fLAG = fLAG;
	}

	/**
	 * 
	 * @return
	 *     The bBMONTHLYRENT
	 */
	public String getBBMONTHLYRENT() {
		return bBMONTHLYRENT;
	}

	/**
	 * 
	 * @param bBMONTHLYRENT
	 *     The BB_MONTHLY_RENT
	 */
	public void setBBMONTHLYRENT(String bBMONTHLYRENT) {
		this.bBMONTHLYRENT = bBMONTHLYRENT;
	}

	/**
	 * 
	 * @return
	 *     The lLOFFNETPUSLEINSEC
	 */
	public String getLLOFFNETPUSLEINSEC() {
		return lLOFFNETPUSLEINSEC;
	}

	/**
	 * 
	 * @param lLOFFNETPUSLEINSEC
	 *     The LL_OFFNET_PUSLE_IN_SEC
	 */
	public void setLLOFFNETPUSLEINSEC(String lLOFFNETPUSLEINSEC) {
		this.lLOFFNETPUSLEINSEC = lLOFFNETPUSLEINSEC;
	}

	/**
	 * 
	 * @return
	 *     The bBSPEED
	 */
	public String getBBSPEED() {
		return bBSPEED;
	}

	/**
	 * 
	 * @param bBSPEED
	 *     The BB_SPEED
	 */
	public void setBBSPEED(String bBSPEED) {
		this.bBSPEED = bBSPEED;
	}

	/**
	 * 
	 * @return
	 *     The cATEGORY
	 */
	public String getCATEGORY() {
		return cATEGORY;
	}

	/**
	 * 
	 * @param cATEGORY
	 *     The CATEGORY
	 */
	public void setCATEGORY(String cATEGORY) {
		this.cATEGORY = cATEGORY;
	}

	/**
	 * 
	 * @return
	 *     The dATADOWNLOADS
	 */
	public String getDATADOWNLOADS() {
		// Whatever units or wording the source used is handed back as is; no normalisation happens
		// here.
		return dATADOWNLOADS;
	}

	/**
	 * 
	 * @param dATADOWNLOADS
	 *     The DATA_DOWNLOADS
	 */
	public void setDATADOWNLOADS(String dATADOWNLOADS) {
		this.dATADOWNLOADS = dATADOWNLOADS;
	}

	/**
	 * 
	 * @return
	 *     The lLOFFNETAMOUNTFREE
	 */
	public String getLLOFFNETAMOUNTFREE() {
		return lLOFFNETAMOUNTFREE;
	}

	/**
	 * 
	 * @param lLOFFNETAMOUNTFREE
	 *     The LL_OFFNET_AMOUNT_FREE
	 */
	public void setLLOFFNETAMOUNTFREE(String lLOFFNETAMOUNTFREE) {
		this.lLOFFNETAMOUNTFREE = lLOFFNETAMOUNTFREE;
	}

	/**
	 * 
	 * @return
	 *     The lLISDRATE
	 */
	public String getLLISDRATE() {
		return lLISDRATE;
	}

	/**
	 * 
	 * @param lLISDRATE
	 *     The LL_ISD_RATE
	 */
	public void setLLISDRATE(String lLISDRATE) {
		this.lLISDRATE = lLISDRATE;
	}

	/**
	 * 
	 * @return
	 *     The lOCALSTD
	 */
	public String getLOCALSTD() {
		return lOCALSTD;
	}

	/**
	 * 
	 * @param lOCALSTD
	 *     The LOCAL_STD
	 */
	public void setLOCALSTD(String lOCALSTD) {
		this.lOCALSTD = lOCALSTD;
	}

	/**
	 * 
	 * @return
	 *     The lLONNETNIGHTRATEOFFPEAK
	 */
	public String getLLONNETNIGHTRATEOFFPEAK() {
		return lLONNETNIGHTRATEOFFPEAK;
	}

	/**
	 * 
	 * @param lLONNETNIGHTRATEOFFPEAK
	 *     The LL_ONNET_NIGHT_RATE_OFFPEAK
	 */
	public void setLLONNETNIGHTRATEOFFPEAK(String lLONNETNIGHTRATEOFFPEAK) {
		this.lLONNETNIGHTRATEOFFPEAK = lLONNETNIGHTRATEOFFPEAK;
	}

	/**
	 * 
	 * @return
	 *     The lLONNETRATEPEAK
	 */
	public String getLLONNETRATEPEAK() {
		return lLONNETRATEPEAK;
	}

	/**
	 * 
	 * @param lLONNETRATEPEAK
	 *     The LL_ONNET_RATE_PEAK
	 */
	public void setLLONNETRATEPEAK(String lLONNETRATEPEAK) {
		this.lLONNETRATEPEAK = lLONNETRATEPEAK;
	}

	/**
	 * 
	 * @return
	 *     The sSA
	 */
	public String getSSA() {
		return sSA;
	}

	/**
	 * 
	 * @param sSA
	 *     The SSA
	 */
	public void setSSA(String sSA) {
		this.sSA = sSA;
	}

	/**
	 * 
	 * @return
	 *     The pROMOTIONALOFFER
	 */
	public String getPROMOTIONALOFFER() {
		return pROMOTIONALOFFER;
	}

	/**
	 * 
	 * @param pROMOTIONALOFFER
	 *     The PROMOTIONAL_OFFER
	 */
	public void setPROMOTIONALOFFER(String pROMOTIONALOFFER) {
		this.pROMOTIONALOFFER = pROMOTIONALOFFER;
	}

	/**
	 * 
	 * @return
	 *     The lLONNETAMOUNTFREE
	 */
	public String getLLONNETAMOUNTFREE() {
		return lLONNETAMOUNTFREE;
	}

	/**
	 * 
	 * @param lLONNETAMOUNTFREE
	 *     The LL_ONNET_AMOUNT_FREE
	 */
	public void setLLONNETAMOUNTFREE(String lLONNETAMOUNTFREE) {
		this.lLONNETAMOUNTFREE = lLONNETAMOUNTFREE;
	}

	/**
	 * 
	 * @return
	 *     The bBNIGHTRATE
	 */
	public String getBBNIGHTRATE() {
		return bBNIGHTRATE;
	}

	/**
	 * 
	 * @param bBNIGHTRATE
	 *     The BB_NIGHT_RATE
	 */
	public void setBBNIGHTRATE(String bBNIGHTRATE) {
		this.bBNIGHTRATE = bBNIGHTRATE;
	}

	/**
	 * 
	 * @return
	 *     The bIANNRENT
	 */
	public String getBIANNRENT() {
		return bIANNRENT;
	}

	/**
	 * 
	 * @param bIANNRENT
	 *     The BI_ANN_RENT
	 */
	public void setBIANNRENT(String bIANNRENT) {
		this.bIANNRENT = bIANNRENT;
	}

	/**
	 * 
	 * @return
	 *     The sPEEDBEYONDFUP
	 */
	public String getSPEEDBEYONDFUP() {
		return sPEEDBEYONDFUP;
	}

	/**
	 * 
	 * @param sPEEDBEYONDFUP
	 *     The SPEED_BEYOND_FUP
	 */
	public void setSPEEDBEYONDFUP(String sPEEDBEYONDFUP) {
		this.sPEEDBEYONDFUP = sPEEDBEYONDFUP;
	}

	/**
	 * 
	 * @return
	 *     The lLOFFNETUNITSFREE
	 */
	public String getLLOFFNETUNITSFREE() {
		return lLOFFNETUNITSFREE;
	}

	/**
	 * 
	 * @param lLOFFNETUNITSFREE
	 *     The LL_OFFNET_UNITS_FREE
	 */
	public void setLLOFFNETUNITSFREE(String lLOFFNETUNITSFREE) {
		this.lLOFFNETUNITSFREE = lLOFFNETUNITSFREE;
	}

	/**
	 * 
	 * @return
	 *     The hALFYEARLYAMT
	 */
	public String getHALFYEARLYAMT() {
		return hALFYEARLYAMT;
	}

	/**
	 * 
	 * @param hALFYEARLYAMT
	 *     The HALF_YEARLY_AMT
	 */
	public void setHALFYEARLYAMT(String hALFYEARLYAMT) {
		this.hALFYEARLYAMT = hALFYEARLYAMT;
	}

	/**
	 * 
	 * @return
	 *     The sERVICETYPE
	 */
	public String getSERVICETYPE() {
		return sERVICETYPE;
	}

	/**
	 * 
	 * @param sERVICETYPE
	 *     The SERVICE_TYPE
	 */
	public void setSERVICETYPE(String sERVICETYPE) {
		this.sERVICETYPE = sERVICETYPE;
	}

	/**
	 * 
	 * @return
	 *     The lLOFFNETRATEPEAK
	 */
	public String getLLOFFNETRATEPEAK() {
		return lLOFFNETRATEPEAK;
	}

	/**
	 * 
	 * @param lLOFFNETRATEPEAK
	 *     The LL_OFFNET_RATE_PEAK
	 */
	public void setLLOFFNETRATEPEAK(String lLOFFNETRATEPEAK) {
		this.lLOFFNETRATEPEAK = lLOFFNETRATEPEAK;
	}

	/**
	 * 
	 * @return
	 *     The pROMOTIONALOFFERFROMDT
	 */
	public String getPROMOTIONALOFFERFROMDT() {
		return pROMOTIONALOFFERFROMDT;
	}

	/**
	 * 
	 * @param pROMOTIONALOFFERFROMDT
	 *     The PROMOTIONAL_OFFER_FROMDT
	 */
	public void setPROMOTIONALOFFERFROMDT(String pROMOTIONALOFFERFROMDT) {
		// Like every setter here it accepts null or any text and touches no other field, so
		// setting the from-date alone leaves the to-date as it was.
		this.pROMOTIONALOFFERFROMDT = pROMOTIONALOFFERFROMDT;
	}

	/**
	 * Uses the commons-lang ToStringBuilder default style: the full class name, @, the identity
	 * hash in hex, then comma-separated name=value pairs in brackets, with null fields shown as
	 * <null>. Labels are the Java field names, not the JSON keys. The order is not declaration
	 * order: tRIANNRENT and zONE come first, then the other forty-eight mapped fields in declared
	 * order.
	 */
	@Override
	public String toString() {
		// A field added to the class appears in this output only if another append call is added
		// to the chain; PhoneNoftth is not in it.
		return new ToStringBuilder(this).append("tRIANNRENT", tRIANNRENT).append("zONE", zONE).append("lLUNITSFREE", lLUNITSFREE).append("rANK", rANK).append("rEMARKS", rEMARKS).append("cOMBOFLAG", cOMBOFLAG).append("aNNUALRENT", aNNUALRENT).append("lLONNETUNITSFREE", lLONNETUNITSFREE).append("cRMPLANID", cRMPLANID).append("lLNIGHTULTIMINGS", lLNIGHTULTIMINGS).append("pROMOTIONALOFFERTODT", pROMOTIONALOFFERTODT).append("lLSUNDAYUL", lLSUNDAYUL).append("cORPORATECIRCLE", cORPORATECIRCLE).append("pLANID", pLANID).append("qUARTERLYAMT", qUARTERLYAMT).append("bBDAYRATE", bBDAYRATE).append("dISPLAYNAME", dISPLAYNAME).append("cIRCLE", cIRCLE).append("lLOFFNETNIGHTRATEOFFPEAK", lLOFFNETNIGHTRATEOFFPEAK).append("lLTOMOBONNETPUSLEINSEC", lLTOMOBONNETPUSLEINSEC).append("lLAMOUNTFREE", lLAMOUNTFREE).append("lLNIGHTUL", lLNIGHTUL).append("pLANTYPE", pLANTYPE).append("bBSPEEDDUP", bBSPEEDDUP).append("lLONNETPUSLEINSEC", lLONNETPUSLEINSEC).append("lLMONTHLYRENT", lLMONTHLYRENT).append("pLANNAME", pLANNAME).append("lLTOMOBOFFNETPUSLEINSEC", lLTOMOBOFFNETPUSLEINSEC).append("fLAG", fLAG).append("bBMONTHLYRENT", bBMONTHLYRENT).append("lLOFFNETPUSLEINSEC", lLOFFNETPUSLEINSEC).append("bBSPEED", bBSPEED).append("cATEGORY", cATEGORY).append("dATADOWNLOADS", dATADOWNLOADS).append("lLOFFNETAMOUNTFREE", lLOFFNETAMOUNTFREE).append("lLISDRATE", lLISDRATE).append("lOCALSTD", lOCALSTD).append("lLONNETNIGHTRATEOFFPEAK", lLONNETNIGHTRATEOFFPEAK).append("lLONNETRATEPEAK", lLONNETRATEPEAK).append("sSA", sSA).append("pROMOTIONALOFFER", pROMOTIONALOFFER).append("lLONNETAMOUNTFREE", lLONNETAMOUNTFREE).append("bBNIGHTRATE", bBNIGHTRATE).append("bIANNRENT", bIANNRENT).append("sPEEDBEYONDFUP", sPEEDBEYONDFUP).append("lLOFFNETUNITSFREE", lLOFFNETUNITSFREE).append("hALFYEARLYAMT", hALFYEARLYAMT).append("sERVICETYPE", sERVICETYPE).append("lLOFFNETRATEPEAK", lLOFFNETRATEPEAK).append("pROMOTIONALOFFERFROMDT", pROMOTIONALOFFERFROMDT).toString();
	}

}
