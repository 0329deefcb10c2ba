package com.sollevel.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses WiFi signal thresholds into one ordered list of SignalLevel per connection type. The map
 * keys are the constants PreConnect and PostConnectFail.
 */
public class SignalThresholdConfig extends XmlConfig 
{

	public static final OMFilename FILENAME = new OMFilename("SignalThreshold", "XML");
	
	private final String SIGNAL_THRESHOLD = "SignalThreashold";
	private final String WIFI = "WiFi";
	
	private final String SIGNAL_NOTIFICATIONS = "SignalNotifications";
	private final String SIGNAL_NOTIFICATION = "SignalNotification";
	private final String SIGNAL_LEVELS = "SignalLevels";
	private final String LEVEL = "Level";
	private final String PRECONNECT = "PreConnect";
	private final String ID = "Id";
	private final String POSTCONNECTFAIL = "PostConnectFail";
	private final String INCLUDE_ERRORS = "IncludeErrors";
	private final String ERROR = "Error";
	
	private final String MIN = "Min";
	private final String MAX = "Max";
	private final String TYPE = "Type";
	private final String NOTIFICATION = "Notification";
	private final String MESSAGE_ID = "MessageId";
	
	private final String WIFI_SIGNAL_NOTIFICATIONPATH_PATH[] = { SIGNAL_THRESHOLD, WIFI, SIGNAL_NOTIFICATIONS, SIGNAL_NOTIFICATION };
	private final String WIFI_SIGNAL_LEVEL_PATH[] = { SIGNAL_THRESHOLD, WIFI, SIGNAL_NOTIFICATIONS, SIGNAL_NOTIFICATION, SIGNAL_LEVELS, LEVEL };
	private final String WIFI_SIGNAL_LEVEL_NOTIFICATION_PATH[] = { SIGNAL_THRESHOLD, WIFI, SIGNAL_NOTIFICATIONS, SIGNAL_NOTIFICATION, SIGNAL_LEVELS, LEVEL, NOTIFICATION };
	private final String WIFI_SIGNAL_LEVEL_EX_ERRS_ERR_PATH[] = { SIGNAL_THRESHOLD, WIFI, SIGNAL_NOTIFICATIONS, SIGNAL_NOTIFICATION, SIGNAL_LEVELS, LEVEL, NOTIFICATION, INCLUDE_ERRORS, ERROR };
	
	String tmpValue;
	/**
	 * The Level currently being parsed. Notification and Error elements attach to it, so they must
	 * appear inside their Level element.
	 */
	SignalLevel sl;
	
	// Map key is Connection Type (i.e., PreConnect or PostConnectFail) and value is a List of SignalLevel
	Map<String, ArrayList<SignalLevel>> mMapConTypeSignalLevels;
	
	// Stores the signal levels and their corresponding notification info
	// for the connection type currently being parsed or looked up.
	private ArrayList<SignalLevel> mLevels;

	public SignalThresholdConfig() 
	{
		mMapConTypeSignalLevels = new HashMap<String, ArrayList<SignalLevel>>();
	}
	
	// Taking in a RSSI, return a SignalLevel object for pre-connect type
	public SignalLevel getPreSignalLevel(int rssi)
	{
		int min;
		int max;
		SignalLevel sl = null;
		
		// get the list of Signal levels for the pre connect type
		mLevels = mMapConTypeSignalLevels.get(PRECONNECT);
		
		// Requires that a PreConnect notification was parsed and that every Min and Max parses as
		// an int. Bands are inclusive and tried in document order, so the first match wins.
		// Example: Min -70, Max -50 matches rssi -50.
		for (int i = 0; i < mLevels.size(); i++)
		{
			sl = mLevels.get(i);
			min = Integer.parseInt(sl.getMin());
			max = Integer.parseInt(sl.getMax());
			if (rssi >= min && rssi <= max)
				return sl;
		}	
		return null;
	}

	// Taking in a RSSI, return a SignalLevel object for post-connect fail type
	public SignalLevel getPostSignalLevel(int rssi)
	{
		int min;
		int max;
		SignalLevel sl = null;
		
		// get the list of Signal levels for the post connect fail type
		mLevels = mMapConTypeSignalLevels.get(POSTCONNECTFAIL);
		
		// Same rules as the PreConnect lookup, applied to the PostConnectFail list.
		for (int i = 0; i < mLevels.size(); i++)
		{
			sl = mLevels.get(i);
			min = Integer.parseInt(sl.getMin());
			max = Integer.parseInt(sl.getMax());
			if (rssi >= min && rssi <= max)
				return sl;
		}	
		return null;
	}

	@Override
	protected boolean processXml(XmlPullParser parser) throws IOException,
			XmlPullParserException 
	{
		switch (parser.getEventType())
		{
			case XmlPullParser.START_TAG :

				// The SIGNAL_NOTIFICATION node has Type attribute.  use this to determine
				// the Connect Type for SignalLevel.  The PRE connect and POST connect fail
				// is associated with the different set of signal levels.
				//
				if (isCurrentPath(WIFI_SIGNAL_NOTIFICATIONPATH_PATH))
				{
					tmpValue = getAttributeValue(parser, TYPE);
					
					// Type is compared ignoring case, but the map key is always the constant. A
					// second notification of the same type replaces the earlier list.
					if (tmpValue.equalsIgnoreCase(PRECONNECT))
					{
						mLevels = new ArrayList<SignalLevel>();
						mMapConTypeSignalLevels.put(PRECONNECT, mLevels);
					}
					else if (tmpValue.equalsIgnoreCase(POSTCONNECTFAIL))
					{
						mLevels = new ArrayList<SignalLevel>();
						mMapConTypeSignalLevels.put(POSTCONNECTFAIL, mLevels);							
					}
				}
				if (isCurrentPath(WIFI_SIGNAL_LEVEL_PATH))
				{
					sl = new SignalLevel();
					// Levels are appended to the list chosen by the enclosing SignalNotification,
					// which sets the later lookup order.
					mLevels.add(sl);
					tmpValue = getAttributeValue(parser, MIN);
					sl.setMin(tmpValue);
					tmpValue = getAttributeValue(parser, MAX);
					sl.setMax(tmpValue);						
				}
				else if (isCurrentPath(WIFI_SIGNAL_LEVEL_NOTIFICATION_PATH))
				{
					tmpValue = getAttributeValue(parser, ID);
					sl.setNotificationId(tmpValue);
					tmpValue = getAttributeValue(parser, MESSAGE_ID);
					sl.setMessageId(tmpValue);
				}
				break;

			case XmlPullParser.END_TAG :

				if (isCurrentPath(WIFI_SIGNAL_LEVEL_EX_ERRS_ERR_PATH))
				{					
					// get Error tag only
					tmpValue = getText();
					// Once at least one Error is added, errorIncludeList matches only the listed
					// errors.
					sl.mPostErrorExcludeList.add(tmpValue);
				}		
				break;
		}

		return true;
	}
	
	private String getAttributeValue(XmlPullParser parser, String attr) {
		return parser.getAttributeValue(null, attr);
	}
	
}
