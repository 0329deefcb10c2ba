/*
 * Holds timeout settings read from the GlobalCMPolicy XML: a default timeout and a list of retry
 * timeouts per timeout type, optionally overridden per network. initialize clears both maps and
 * then parses the file, whose reader reports per-network and per-type entries through the callback
 * object. getTimeout looks up the network-specific entry under a "network:TYPE" key and falls back
 * to the per-type default. Retry values are read through an iterator over a snapshot array that
 * stops at the first null.
 */
package com.sollevel.cmpolicy;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.data.OMFilename;
import com.sollevel.data.TimeoutPolicyXml;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

//reads the timeouts from the xml file
public class TimeoutPolicy
{
	public enum Type {NONE, AM_I_ON, AUTH_POST_CRED };

	private String TAG = TimeoutPolicy.class.getName();
	private static final OMFilename GLOBAL_CMPOLICY_XML_FILENAME = new OMFilename("GlobalCMPolicy", "XML");

	/**
	 * Iterates an array in index order, treating a null element as the end: over {10, null, 30} it
	 * yields only 10.
	 */
	static class RetryAttempts<T> implements Iterable<T>
	{
		private T[] mAttemptsList;

		RetryAttempts(T[] list)
		{
			mAttemptsList = list;
		}

		int getSize()
		{
			return mAttemptsList.length;
		}

		public Iterator<T> iterator()
		{
			Iterator<T> it = new Iterator<T>()
			{
				private int nCurrentIndex = 0;

				public boolean hasNext()
				{
					return nCurrentIndex < getSize() && mAttemptsList[nCurrentIndex] != null;
				}

				public T next()
				{
					return mAttemptsList[nCurrentIndex++];
				}

				public void remove()
				{
					throw new UnsupportedOperationException();
				}
			};
			return it;
		}
	}

	public static class Timeout
	{
		//one or more than one retry attempts
		protected ArrayList<Integer> mRetryAttemptsList = new ArrayList<Integer>();
		protected Type mType;
		//default timeout
		protected int mDefaultTimeout;


		public Timeout(int defaultTimeout, Type type, ArrayList<Integer> retryTimeoutList)
		{
			// The caller's list is kept by reference, replacing the empty list created by the
			// field initializer.
			mRetryAttemptsList = retryTimeoutList;
			mType = type;
			mDefaultTimeout  = defaultTimeout;
		}

		public int getDefaultTimeout()
		{
			return mDefaultTimeout;
		}

		/**
		 * Counts every element, nulls included, so it can exceed what the iterator yields: with
		 * [10, null, 30] it returns 3 while iteration stops after 10.
		 */
		public int getRetryAttempts()
		{
			return mRetryAttemptsList.size();
		}

		public Type getType()
		{
			return mType;
		}

		public Iterator<Integer> getRetryAttemptsIterator()
		{
			// Each call copies the list into a fresh array, so later changes to the list do not
			// affect an iterator already handed out.
			Integer[] retryArrayList = new Integer[mRetryAttemptsList.size()];
			Integer[] retryArrayList1 = mRetryAttemptsList.toArray(retryArrayList);

			RetryAttempts<Integer> retryAttempts = new RetryAttempts<Integer>(retryArrayList1);
			return retryAttempts.iterator();

		}
	}

	//maps the timeout type -> default timeout, and network:type -> timeout
	private HashMap<Type, Timeout> mDefaultTimeoutMap = new HashMap<Type, Timeout>();
	private HashMap<String, Timeout> mNetworkTimeoutMap = new HashMap<String, Timeout>();
	
	public void initialize(Context context)
	{
		// Clearing first lets initialize be repeated without keeping entries the file no longer
		// has.
		mDefaultTimeoutMap.clear();
		mNetworkTimeoutMap.clear();

		//read CMPolicy file from filesystem here
		load(context);

	}

	TimeoutPolicyXml policyParamsXml = new TimeoutPolicyXml(new TimeoutPolicyXml.ITimeout() {
        public void addNetworkTimeout(String networkName , int defaultTimeout, Type timeoutType , ArrayList<Integer> retryAttemptsList)
        {
			// Entries missing a network name or type are logged and skipped; a repeat of the same
			// network and type replaces the earlier one.
			if (networkName != null && timeoutType != null)
			{
				Timeout networkTimeout = new Timeout(defaultTimeout, timeoutType, retryAttemptsList);
				String mapKey = getKey(networkName, timeoutType);
				mNetworkTimeoutMap.put(mapKey, networkTimeout);
            }
            else
            {
				Log.e(TAG, new Object[] {"invalid ssid/type"});
			}

        }

		public void addDefaultTimeout(int defaultTimeout, Type type,
									  ArrayList<Integer> retryTimeoutList) {
            if (type == null)
            {
				Log.e(TAG, new Object[] {"invalid type"});
            }
            else
            {
				Timeout networkTimeout = new Timeout(defaultTimeout, type, retryTimeoutList);
				// One default per type; a later one for the same type wins.
				mDefaultTimeoutMap.put(type, networkTimeout);
			}
		}

	});

	private void load(Context context)
	{
		FileInputStream fis = null;

		File file;
		Config.EnumFileLocation[] locs = { Config.EnumFileLocation.AppProfile };
		Config cfg = Config.getInstance(context);


		// load GlobalCMPolicy.xml file
		file = cfg.findConfigFile( locs , GLOBAL_CMPOLICY_XML_FILENAME );
		if (file != null && file.exists())
		{
		    try
			{

				fis = new FileInputStream(file);
				policyParamsXml.readXML(fis);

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
	
	public Timeout getTimeout(String networkName, Type timeoutType)
	{
		Timeout result = null;
		// A null network name gives the key "", which never matches because every stored key
		// contains a colon, so the lookup falls through to the type default.
		String lookupKey = getKey(networkName, timeoutType);

		result = mNetworkTimeoutMap.get(lookupKey);
		// fall back to the default timeout for the type
		if (result == null)
		{
			result = mDefaultTimeoutMap.get(timeoutType);
		}
		// Null when neither a network entry nor a default exists for the type.
		return result;
	}

	private String getKey(String networkName ,Type connMode)
	{
		// Keys use the enum's name, so network "Home" with AM_I_ON gives "Home:AM_I_ON".
		String key = "";
		if (networkName != null)
			key = networkName + ":" +  connMode;
		return key;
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


}
