/*
 * Loads SSL error handling rules from the global policy XML into a map from policy name to a list
 * of error-type and ignore-flag entries, which getSslConfig returns. The parser field is built
 * with the object, and its callback appends into the map. initialize clears the map and reloads
 * the file.
 */
package com.sollevel.cmpolicy;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.data.OMFilename;
import com.sollevel.data.SslErrorPolicyXml;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SslErrorPolicy
{
    public enum Type {NONE, UNTRUSTED, EXPIRED, INVALID};
    
    private String TAG = SslErrorPolicy.class.getName();
	
	private static final OMFilename GLOBAL_CMPOLICY_XML_FILENAME = new OMFilename("GlobalCMPolicy", "XML");

	private HashMap<String, List<SslConfig>> mSslPolicyConfig  = new HashMap<String, List<SslConfig>>();

	public void initialize(Context context)
	{
		// Cleared first, so a reload keeps no entries of an earlier file ahead of the new ones.
		mSslPolicyConfig.clear();
		load(context);
	}

	/**
	 * Appends to the named policy's list, creating the list on first use. Repeats are kept in
	 * order, so two calls for the same policy yield a list of two entries, even for the same error
	 * type.
	 */
	public SslErrorPolicyXml sslErrorPolicyXml = new SslErrorPolicyXml(new SslErrorPolicyXml.ISslError() {
		@Override
		public void addSslError(Type errorType, String sslPolicyName, boolean isIgnore)
		{
			List<SslConfig> sslConfigList= mSslPolicyConfig.get(sslPolicyName);
			if (sslConfigList == null)
			{
				sslConfigList = new ArrayList<SslConfig>();
				sslConfigList.add(new SslConfig(errorType, isIgnore));
				mSslPolicyConfig.put(sslPolicyName, sslConfigList);
			}
			else
			{
				sslConfigList.add(new SslConfig(errorType, isIgnore));
				mSslPolicyConfig.put(sslPolicyName, sslConfigList);
			}
		}
	});


	private void load(Context context)
	{
		FileInputStream fis = null;

		File file;
		// Only the app profile location is searched for this file.
		Config.EnumFileLocation[] locs = { Config.EnumFileLocation.AppProfile };
		Config cfg = Config.getInstance(context);


		// load GlobalCMPolicy.xml file
		file = cfg.findConfigFile( locs , GLOBAL_CMPOLICY_XML_FILENAME );
		// A missing file leaves the map empty; a parse error is logged, and entries added before
		// it remain.
		if (file != null && file.exists())
		{
		    try
			{

				fis = new FileInputStream(file);
				sslErrorPolicyXml.readXML(fis);

			}
			catch (Exception e)
			{
				Log.e(TAG, new Object[] { "Exception:", e.getMessage() });
			}
			finally
			{
				close(fis);
			}
		}

	}


	/**
	 * Returns null for an unknown name. The list returned is the one stored in the map, so changes
	 * made by a caller alter the policy.
	 */
	public List<SslConfig> getSslConfig(String name)
	{
		List<SslConfig> configList = mSslPolicyConfig.get(name);
		return configList;
	}

	private void close(FileInputStream fis)
	{
		if (fis != null)
		{
			try
			{
				fis.close();

			}
			catch (IOException io)
			{
				Log.e(TAG, new Object[] { "IOException:", io.getMessage() });
			}
		}
	}

	/**
	 * One rule of a policy: an SSL error type and whether that error is to be ignored.
	 */
	public class SslConfig
	{
		private Type mType;
		private boolean mIsIgnore;


		SslConfig(Type type, boolean mIsIgnore)
		{
			this.mType = type;
			this.mIsIgnore = mIsIgnore;
		}

		public Type getErrorType()
		{
			return mType;
		}

		public boolean shouldIgnore()
		{
			return mIsIgnore;
		}
	}
}
