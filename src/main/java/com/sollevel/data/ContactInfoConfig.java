/*
 * Parses a ContactInformation XML document into contact details for display. The display attribute
 * is read from the ContactDisplayInfo start tag, and the Name, Company, Email, Phone, URL and
 * Other element texts are taken with getText() when each element closes. The parsed values are
 * stored in static fields, so every instance reads the same data, and each new parse overwrites
 * whatever an earlier one set. The availability flag is per instance and is changed only through
 * its setter.
 */
package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactInfoConfig extends XmlConfig { 

	private final String CONTACT_INFORMATION = "ContactInformation";
	private final String CONTACT_DISPLAY_INFO = "ContactDisplayInfo";

	//Attributes,Elements
	private final String DISPLAY = "display";
	private final String NAME = "Name";
	private final String COMPANY = "Company";
	private final String EMAIL = "Email";
	private final String PHONE = "Phone";
	private final String URL = "URL";
	/**
	 * The description getter is filled from the element named "Other".
	 */
	private final String DESCRIPTION = "Other";

	public static final String FILENAME = "ContactInformation";

	//Class level attributes, shared by all instances.
	private static String mDisplay;
	private static String mName;
	private static String mCompany;
	private static String mEmail;
	private static String mPhone;
	private static String mUrl;
	private static String mDescription;
	/**
	 * Never set during parsing; it changes only through setContactInfoAvailable.
	 */
	private boolean misContactInfoAvailable;
	
	private final String[] CONTACT_INFO_DISPLAY_PATH = {CONTACT_INFORMATION,
		CONTACT_DISPLAY_INFO};
	private final String[] CONTACT_INFO_NAME_PATH = {CONTACT_INFORMATION,
		CONTACT_DISPLAY_INFO,
		NAME};
	private final String[] CONTACT_INFO_COMPANY_PATH = {CONTACT_INFORMATION,
		CONTACT_DISPLAY_INFO,
		COMPANY};
	private final String[] CONTACT_INFO_EMAIL_PATH = {CONTACT_INFORMATION,
		CONTACT_DISPLAY_INFO,
		EMAIL};
	private final String[] CONTACT_INFO_PHONE_PATH = {CONTACT_INFORMATION,
		CONTACT_DISPLAY_INFO,
		PHONE};
	private final String[] CONTACT_INFO_URL_PATH = {CONTACT_INFORMATION,
		CONTACT_DISPLAY_INFO,
		URL};

	private final String[] CONTACT_INFO_OTHER_PATH = {CONTACT_INFORMATION,
		CONTACT_DISPLAY_INFO,
		DESCRIPTION};
	
	@Override
	protected boolean processXml(XmlPullParser parser)
	throws IOException,
	XmlPullParserException {
		boolean retVal = true;

		switch (parser.getEventType()) {
		case XmlPullParser.START_TAG:

			if (isCurrentPath(CONTACT_INFO_DISPLAY_PATH)) {
				// Stored from the attribute but never returned by any getter shown here.
				mDisplay = getAttributeValue(parser, DISPLAY);
			}
			break;
		case XmlPullParser.END_TAG:
			// Text fields are read at END_TAG, once the element's content has been read.
			if(isCurrentPath(CONTACT_INFO_NAME_PATH)) {
				mName = getText();				
			}
			if(isCurrentPath(CONTACT_INFO_COMPANY_PATH)) {
				mCompany = getText();			
			}
			else if(isCurrentPath(CONTACT_INFO_EMAIL_PATH)) {
				mEmail = getText();					
			}
			else if(isCurrentPath(CONTACT_INFO_PHONE_PATH)) {
				mPhone = getText();					
			}
			else if(isCurrentPath(CONTACT_INFO_URL_PATH)) {
				mUrl = getText();					
			}
			else if(isCurrentPath(CONTACT_INFO_OTHER_PATH)) {
				mDescription = getText();					
			}
			break;
		}

		return retVal;
	}

	private String getAttributeValue(XmlPullParser parser, String attribute) {
		return parser.getAttributeValue(null, attribute);
	}

	public String getName() {
		return mName;
	}

	public String getCompany() {
		return mCompany;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getURL() {
		return mUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Reports the flag last passed to setContactInfoAvailable, or false if the setter was never
	 * called.
	 */
	public boolean isContactInfoAvailable() {
		return misContactInfoAvailable;
	}

	public void setContactInfoAvailable(boolean isvailable) {
		misContactInfoAvailable = isvailable;
	}

}
