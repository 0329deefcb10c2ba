package com.sollevel.demeter;

import com.sollevel.accumulator.AbstractAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;

import java.util.List;

/**
 * This is a utility class to read data from accumulator.
 * This is used by DemeterManager for creating Records
 * from accumulator data
 */
class DemeterUtil 
{
	private static String TAG = "OM.DemeterUtil";
	
	/**
	 * returns the Authentication Procedure method used for
	 * login
	 */
	public static String getAuthMethod(OMAccumulator accumulator)
	{
		return accumulator != null ? accumulator.getValue("accessProcedure") : null;
	}
	
	/**
	 * returns the login result, which is the
	 * last accumulated connectionStatus in the
	 * Authentication list within accumulator
	 */
	public static int getLoginResult(OMAccumulator accumulator)
	{
		int nConnectionStatus = 0;
		
		if (accumulator != null) {
			OMAccumulator authNode = accumulator.getAccumulator("Authentication");
			
			if (authNode != null) {
				List<AbstractAccumulator> authNodeList = authNode.getList();
				if (authNodeList != null)
				{
		 			// Each pass overwrites the previous value, so only the last Authentication
		 			// entry's status is returned. An empty or missing list gives 0. Every entry is
		 			// cast to OMAccumulator.
		 			for(int i = 0; i < authNodeList.size(); i++)
		 			{
		 				String connectionStatus = ((OMAccumulator)authNodeList.get(i)).getValue("connectionStatus");
		 				nConnectionStatus = NumberUtil.getInteger(connectionStatus);
		 			}
		 		}
			}	
		 }	 
		return nConnectionStatus;
	}
	
	/**
	 * returns the baseSessionId accumulated,
	 * if set , else null
	 */
	public static String getBaseSessionId(OMAccumulator accumulator)
	{
		return accumulator != null ? accumulator.getValue("baseSessionId") : null;
		
	}
	
	/**
	 * returns the final sessionId from the 
	 * Authentication object, if undefined, returns
	 * baseSessionId.
	 */
	public static String getSessionId(OMAccumulator accumulator)
	{
		String usid = null;
		
		if (accumulator != null)
		{
			//by default, use the baseSessionId
			String baseSessionID = accumulator.getValue("baseSessionId");
			usid = baseSessionID;
		
			//If Authentication object exist, get the sessionid inside it,
			//this should be considered as usid.
			OMAccumulator authAccumulator = accumulator.getAccumulator("Authentication");
  			if (authAccumulator != null)
  			{
  			 	// Takes the last Authentication entry. An empty list throws
  			 	// IndexOutOfBoundsException, which is not caught here.
  			 	AbstractAccumulator acc = (AbstractAccumulator)authAccumulator.getList().get(authAccumulator.getList().size()-1);
  			 	// The last entry's sessionId replaces the base id when it is set.
  			 	if (acc != null && acc instanceof OMAccumulator)
  			 	{
  			 		String sessionId = ((OMAccumulator)acc).getValue("sessionId");
  			 		if (sessionId != null)
  			 			usid = sessionId;
  			 	}
  			 	else
  		 			Log.e(TAG, new Object[]{"invalid data inside AuthAccumulator"});
  		 	}
		}
		return usid;
	}
	
	/**
	 * @param connMode
	 * returns the a string to indicate the connection source (auto/user/os)
	 */
	public static String getConnectionSource(EnumConnectionMode connMode)
	{
		String connectionSource = "os";
		// A null connMode throws NullPointerException. Any mode not listed stays "os".
		switch (connMode)
		{
			case AUTO_CONN :
			case FORCED_CONN :
				connectionSource = "auto";
				break;				
			case USER_CONN : 
				connectionSource = "user";
				break;
			default:
		}
		return connectionSource;
	}
	
	/**
	 * @param freq
	 * returns the a string to indicate the frequency value
	 */
	public static String getFrequency(Double freq)
	{
					
		String frequency = "F:";
		// Example: 2437.0 gives "F:2437.0:MHz". A null freq throws NullPointerException when it is
		// unboxed.
		frequency += Double.toString(freq);
		frequency += ":MHz";
		return frequency;
	}
	
	/**
	 * returns connection start time in milliseconds
	 */
	public static long getConnectionStartTime(OMAccumulator accumulator)
	{
		long connectionStartTime = 0;
		// Returns 0 when there is no accumulator. The getters below follow the same rule.
		if (accumulator != null) {
			String startTime = accumulator.getValue("ConnectionStartMillis");
			connectionStartTime = NumberUtil.getLong(startTime);
		}
		return connectionStartTime;
	}
	
	/**
	 * returns connection end time in milliseconds
	 */
	public static long getConnectionEndTime(OMAccumulator accumulator)
	{
		long connectionEndTime = 0;
		if (accumulator != null) {
			String endTime = accumulator.getValue("ConnectionEndTimeMillis");
			connectionEndTime = NumberUtil.getLong(endTime);
		}
		return connectionEndTime;
	}
	
	/**
	 * returns dhcp acquired time in milliseconds
	 */
	public static long getDhcpAcquiredTime(OMAccumulator accumulator)
	{
		long dhcpAcquiredTime = 0;
		if (accumulator != null) {
			String strDhcpAcquiredTime = accumulator.getValue("dhcpAcquiredMillis");
			dhcpAcquiredTime = NumberUtil.getLong(strDhcpAcquiredTime);
		}
		return dhcpAcquiredTime;
	}
	
	/**
	 * returns AmIOn start/end time in milliseconds
	 */
	public static long getAmIOnTime(OMAccumulator accumulator , boolean isStart)
	{
		long amIOnTime = 0;
		if (accumulator != null) {
			if (isStart)
			{
				String startTime = accumulator.getValue("AmIOnStartMillis");
				amIOnTime = NumberUtil.getLong(startTime);
			}
			else
			{
				String endTime = accumulator.getValue("AmIOnEndMillis");
				amIOnTime = NumberUtil.getLong(endTime);
			}
		}
		return amIOnTime;
	}	
}
