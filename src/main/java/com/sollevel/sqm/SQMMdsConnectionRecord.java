package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.data.UserPref;

/**
 *   The format of the connection record for mobile data has some fields under the mobile tag.
 *  This class inherits from the base SQMConnectionRecord but adds some special fields in the 
 *  getFormattedRecord() output method.
 */
public class SQMMdsConnectionRecord extends SQMConnectionRecord {

	/**
	 * The output is a connection element holding clientId, companyId, stage/index, then mobile.
	 * Unlike addAttribute, these fields are formatted directly, so a missing value appears as the
	 * text "null".
	 */
	@Override
	public String getFormattedRecord(Context context) {
		String common_fields = formatCommonConnectionFields();
		String mds_fields = formatMdsConnectionFields();
		
		// Inside mobile, the common fields come first, then the mobile-data fields.
		String mobile = 
				String.format(" <mobile>\n%s" +
							  "%s</mobile>\n", 
							  common_fields,mds_fields);
		
		String clientidtag = 
				String.format(" <clientId timestamp=\"%s\">%s</clientId>\n", 
							  UserPref.getInstance(context).getClientIDTimestamp(),
							  this.getAttribute("clientId"));
		
		String companyID = 
				String.format(" <companyId>%s</companyId>\n", 
							  this.getAttribute("companyid"));
		
		String stage_index =
				String.format(" <stage>%s</stage><index>%s</index>\n", 
							  this.getAttribute("stage"),
							  this.getAttribute("index"));
		
		String finalconn =  String.format("<connection>%s%s%s%s</connection>\n\n", 
						  clientidtag, companyID, stage_index, mobile );
		return finalconn;
	}
	
	/**
	 * Fixed order. Missing or empty attributes are left out rather than written empty.
	 */
	private String formatMdsConnectionFields()
	{
		StringBuffer theRec = new StringBuffer(1000);   // more than enough
		this.addAttribute( theRec, "cellId" );
		this.addAttribute( theRec, "deviceId" );
		this.addAttribute( theRec, "imei" );
		this.addAttribute( theRec, "imsi" );
		this.addAttribute( theRec, "networkId" );
		this.addAttribute( theRec, "networkName" );
		this.addAttribute( theRec, "networkType" );
		this.addAttribute( theRec, "roamingIndicator" );
		this.addAttribute( theRec, "signalStrength" );
		return theRec.toString();
	}
}
