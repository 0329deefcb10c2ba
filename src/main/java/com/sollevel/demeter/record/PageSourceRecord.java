package com.sollevel.demeter.record;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This record contains the data gathered from a OWA or CPM
 * 
 *
 */
public class PageSourceRecord extends Record {
	private static final String TAG = "OM.PageSourceRecord";
	
	private String mUserAgent; // User agent string of phone
	private int mRedirectType; // To see what type of portal we got redirect to
	private String mPageContent; // Encoded content of the portal page we received

	public PageSourceRecord(Builder builder) {
		super(builder);
		mUserAgent = builder.mUserAgent;
		mRedirectType = builder.mRedirectType;
		mPageContent = builder.mPageContent;
	}

	/**
	 * Builder class for the PageSourceRecord
	 */
	public static class Builder extends Record.Builder {
		private String mUserAgent;
		private int mRedirectType;
		private String mPageContent;
			
		public Builder addUserAgent(String userAgent) {
			this.mUserAgent = userAgent;
			return this;
		}
		
		public Builder addRedirectType(int redirectType) {
			this.mRedirectType = redirectType;
			return this;
		}
		
		/**
		 * The text is stored as given; no encoding happens here, so the caller passes content that
		 * is already encoded.
		 */
		public Builder addPageContent(String base64PageContent) {
			this.mPageContent = base64PageContent;
			return this;
		}
		
		@Override
		public PageSourceRecord build() {
			return new PageSourceRecord(this);
		}
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject pagesourceRecord = new JSONObject();
		// The tags and their mean are:
		// ua -> user agent
		// rd -> redirect type of received portal
		// ct -> portal's page source
		try {
			// User agent and page content are made non-null so their keys are always present.
			// Redirect type is 0 when addRedirectType was never called.
			pagesourceRecord.put("ua", StringUtil.null2Empty(mUserAgent));
			pagesourceRecord.put("rd", mRedirectType);
			pagesourceRecord.put("ct", StringUtil.null2Empty(mPageContent));
		} catch (JSONException e) {
			// Logs only; the object is returned with whatever was added before the failure.
			Log.e(TAG, new Object[] {"JSONException:", e.getMessage()});
		}
		return pagesourceRecord;
	}

}
