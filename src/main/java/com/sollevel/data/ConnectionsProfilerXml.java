/*
 * Reads a connections-profiler XML configuration one pull-parser event at a time and builds a
 * ConnectionQualityProfile along with lists of download and upload server URLs. For each start
 * tag, processXml uses isCurrentPath to check the element position against fixed path arrays, and
 * the matching branch reads that element's attributes into Application, Range, Param, Grade, URL
 * or manual-test objects. Some state carries over between events. A Param created at its Param
 * start tag collects Grade entries until the Grades end tag adds it to the profile. The
 * manual-test parameters created at the ManualTest start tag get their download resource from the
 * element text at the matching end tag. After parsing, the getters return the collected results.
 */
package com.sollevel.data;

import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;
import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConnectionsProfilerXml extends XmlConfig {

	/**
	 * Element and attribute names. The parsed document's names must match these exactly for a
	 * branch to fire, except for values that are compared ignoring case.
	 */
	private final String CONNECTIONS_PROFILER = "ConnectionsProfiler";
	private final String MONITORQUALITY = "MonitorQuality";
	private final String ENABLEMANUALTEST = "EnableManualTest";
	private final String PROFILERPROPERTIES = "ProfilerProperties";

	// Quality params
	private final String QUALITY = "Quality";
	private final String APPLICATIONS = "Applications";
	private final String APPLICATION = "Application";
	private final String TYPE = "Type";
	private final String MINDOWNLOADKILOBITSPERSECOND = "MinDownloadKilobitsPerSecond";
	private final String MINUPLOADKILOBITSPERSECOND = "MinUploadKilobitsPerSecond";
	private final String MAXPKTLOSSPERCENT = "MaxPktLossPercent";
	private final String MAXLATENCYMS = "MaxLatencyMS";

	private final String RANGE = "Range";
	private final String VALUE = "Value";
	private final String MINSCORE = "MinScore";

	private final String PARAMS = "Params";
	private final String PARAM = "Param";
	private final String GRADES = "Grades";
	private final String GRADE = "Grade";
	private final String SCORE = "Score";
	private final String UNIT = "Unit";
	private final String WEIGHT = "Weight";
	private final String MINTHRESHOLD = "MinThreshold";
	/**
	 * Possible values of the Grade Unit attribute, compared ignoring case, so "MS" and "ms" both
	 * map to QosUnit.MILLISEC.
	 */
	private static final String MEGABITSPERSEC = "MEGABITSPERSECOND";
	private static final String MILLISEC = "ms";
	private static final String PERCENT = "PERCENT";

	// SpeedTest params
	private final String SPEEDTESTCONFIG = "SpeedTestConfig";
	private final String PROVIDERS = "Providers";
	private final String HTTP = "HTTP";
	private final String DOWNLOADSERVERS = "DownloadServers";
	private final String SERVER = "Server";
	private final String URL = "URL";
	private final String UPLOADSERVERS = "UploadServers";
	private final String AUTOTEST = "AutoTest";
	private final String MANUALTEST = "ManualTest";
	private final String MAXDOWNLOADTIME = "MaxDownloadTime";
	private final String MAXUPLOADTIME = "MaxUploadTime";
	private final String DOWNLOADSIZEMB = "DownloadSizeMB";
	private final String UPLOADSIZEMB = "UploadSizeMB";
	
	/**
	 * Set only when a MonitorQuality start tag is seen; stays false if the document has none.
	 */
	private boolean mIsManualTestEnabled;
	public static final String TAG = "OM.ConnectionProfiler";

	public static final OMFilename FILENAME = new OMFilename(
			"ConnectionsProfiler", "XML");

	public enum QosUnit {
		NONE, MEGABITSPERSEC, MILLISEC, PERCENT
	}

	public enum ApplicationType {
		NONE, EMAIL, WEBBROWSING, VOICE, VIDEO
	}

	enum RangeType {
		EXCELLENT, GOOD, FAIR, POOR
	}

	public enum TestType {
		Auto, Manual
	}

	/**
	 * Element chains from the root. Each is passed to isCurrentPath to choose which branch handles
	 * the current event.
	 */
	private final String[] MONITOR_QUALITY_PATH = { CONNECTIONS_PROFILER,
			MONITORQUALITY };

	private final String[] APPLICATION_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, QUALITY, APPLICATIONS, APPLICATION };

	private final String[] RANGE_VALUE_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, QUALITY, RANGE, VALUE };

	private final String[] PARAM_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, QUALITY, PARAMS, PARAM };

	/**
	 * Checked only on end tags, to detect when a Param's Grades list closes.
	 */
	private final String[] GRADES_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, QUALITY, PARAMS, PARAM, GRADES };

	private final String[] GRADE_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, QUALITY, PARAMS, PARAM, GRADES, GRADE };

	private final String[] DOWNLOADSERVER_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, SPEEDTESTCONFIG, PROVIDERS,
			HTTP, DOWNLOADSERVERS, SERVER };

	private final String[] UPLOADSERVER_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, SPEEDTESTCONFIG, PROVIDERS,
			HTTP, UPLOADSERVERS, SERVER };

	private final String[] AUTO_TEST_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, SPEEDTESTCONFIG, PROVIDERS,
			HTTP, AUTOTEST };

	private final String[] MANUAL_TEST_PATH = { CONNECTIONS_PROFILER,
			PROFILERPROPERTIES, SPEEDTESTCONFIG, PROVIDERS,
			HTTP, MANUALTEST };

	// data members
	ConnectionQualityProfile mQualityProfile = new ConnectionQualityProfile();
	private ArrayList<URL> mDownloadServerList = new ArrayList<URL>();
	private ArrayList<URL> mUploadServerList = new ArrayList<URL>();

	
	/**
	 * The Param currently collecting grades, from its Param start tag until its Grades end tag. It
	 * is null until the first Param, so Grade elements must come after a Param.
	 */
	private Param mParam = null;

	@Override
	protected boolean processXml(XmlPullParser parser)
			throws IOException,
				XmlPullParserException {
		boolean retVal = true;

		// Only start and end tags are handled; any other event type falls through and returns
		// true.
		switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				if (isCurrentPath(MONITOR_QUALITY_PATH)) {
					String manualTestEnabled = parser.getAttributeValue(null,
							ENABLEMANUALTEST);
					// Any value other than "no" (ignoring case) enables manual tests, including a
					// missing attribute: null makes equalsIgnoreCase false, so the flag becomes
					// true.
					mIsManualTestEnabled = !("no"
							.equalsIgnoreCase(manualTestEnabled));
				}
				else if (isCurrentPath(APPLICATION_PATH)) {
					// Type is required, since equalsIgnoreCase is called on it. It is compared to
					// the enum names ignoring case, so "Email" gives EMAIL, and an unrecognised
					// name leaves NONE.
					String strApplication = getAttributeValue(parser, TYPE);
					ApplicationType appType = ApplicationType.NONE;
					String email = ApplicationType.EMAIL.toString();
					String video = ApplicationType.VIDEO.toString();
					String voice = ApplicationType.VOICE.toString();
					String web = ApplicationType.WEBBROWSING.toString();
					if (strApplication.equalsIgnoreCase(email)) {
						appType = ApplicationType.EMAIL;
					}
					else if (strApplication.equalsIgnoreCase(video)) {
						appType = ApplicationType.VIDEO;
					}
					else if (strApplication.equalsIgnoreCase(voice)) {
						appType = ApplicationType.VOICE;
					}
					else if (strApplication.equalsIgnoreCase(web)) {
						appType = ApplicationType.WEBBROWSING;
					}

					String strMinDownloadKiloBits = getAttributeValue(parser,
							MINDOWNLOADKILOBITSPERSECOND);
					String strMinUploadKiloBits = getAttributeValue(parser,
							MINUPLOADKILOBITSPERSECOND);
					String strMaxPacketLossPercent = getAttributeValue(parser,
							MAXPKTLOSSPERCENT);
					String strMaxLatency = getAttributeValue(parser,
							MAXLATENCYMS);
					// A missing threshold stays Application.NOT_CONFIGURED rather than a number.
					int minDownloadBytes = Application.NOT_CONFIGURED;
					if (strMinDownloadKiloBits != null) {
						int kiloBits = NumberUtil
								.getInteger(strMinDownloadKiloBits);
						// Kilobits per second become bytes per second, e.g. 512 gives 512 * 1024 /
						// 8 = 65536.
						minDownloadBytes = convertKbtoBytes(kiloBits);
					}
					int minUploadBytes = Application.NOT_CONFIGURED;
					if (!StringUtil.isNullOrEmpty(strMinUploadKiloBits)) {
						int kiloBits = NumberUtil
								.getInteger(strMinUploadKiloBits);
						minUploadBytes = convertKbtoBytes(kiloBits);
					}
					int packetLossPercent = Application.NOT_CONFIGURED;
					if (!StringUtil.isNullOrEmpty(strMaxPacketLossPercent)) {
						packetLossPercent = NumberUtil
								.getInteger(strMaxPacketLossPercent);
					}
					int maxLatency = Application.NOT_CONFIGURED;
					if (!StringUtil.isNullOrEmpty(strMaxLatency)) {
						maxLatency = NumberUtil.getInteger(strMaxLatency);
					}

					Application application = new Application(appType,
							maxLatency, minDownloadBytes, minUploadBytes,
							packetLossPercent);
					mQualityProfile.getApplicationList().add(application);
				}
				else if (isCurrentPath(RANGE_VALUE_PATH)) {
					String strRangeType = getAttributeValue(parser, TYPE);
					String strMinScore = getAttributeValue(parser, MINSCORE);
					int nMinScore = NumberUtil.getInteger(strMinScore);
					// The Type string is stored as given, with no mapping to RangeType.
					mQualityProfile.getRangeList().add(new Range(strRangeType,
							nMinScore));
				}
				else if (isCurrentPath(PARAM_PATH)) {
					// The parameter type is mapped from its name the same way as application
					// types; an unrecognised name gives NONE.
					String strParamType = getAttributeValue(parser, TYPE);
					String strWeight = getAttributeValue(parser, WEIGHT);
					float weight = NumberUtil.getFloat(strWeight);
					Param.QosParamType type = Param.QosParamType.NONE;
					String download = Param.QosParamType.DOWNLOAD.toString();
					String upload = Param.QosParamType.UPLOAD.toString();
					String latency = Param.QosParamType.LATENCY.toString();
					String packetLoss = Param.QosParamType.PACKETLOSS.toString();
					if (strParamType.equalsIgnoreCase(download)) {
						type = Param.QosParamType.DOWNLOAD;
					}
					else if (strParamType.equalsIgnoreCase(upload)) {
						type = Param.QosParamType.UPLOAD;
					}
					else if (strParamType.equalsIgnoreCase(latency)) {
						type = Param.QosParamType.LATENCY;
					}
					else if (strParamType.equalsIgnoreCase(packetLoss)) {
						type = Param.QosParamType.PACKETLOSS;
					}
					// Replaces the previous Param, which was already added to the profile at its
					// Grades end tag.
					mParam = new Param(type, weight);
				}
				else if (isCurrentPath(GRADE_PATH)) {
					// Unit must be present, since equalsIgnoreCase is called on it; an
					// unrecognised unit gives QosUnit.NONE.
					String strMinThreshold = getAttributeValue(parser,
							MINTHRESHOLD);
					String strScore = getAttributeValue(parser, SCORE);
					String strUnit = getAttributeValue(parser, UNIT);
					float minThreshold = NumberUtil.getFloat(strMinThreshold);
					int score = NumberUtil.getInteger(strScore);

					QosUnit unit = QosUnit.NONE;
					if (strUnit.equalsIgnoreCase(MEGABITSPERSEC)) {
						unit = QosUnit.MEGABITSPERSEC;
					}
					else if (strUnit.equalsIgnoreCase(MILLISEC)) {
						unit = QosUnit.MILLISEC;
					}
					else if (strUnit.equalsIgnoreCase(PERCENT)) {
						unit = QosUnit.PERCENT;
					}
					Grade grade = new Grade(minThreshold, score, unit);
					// The grade goes to the most recently started Param.
					mParam.getGradeList().add(grade);
				}
				else if (isCurrentPath(DOWNLOADSERVER_PATH)) {
					// A URL that fails to parse is logged and skipped, so the list holds only
					// successfully built URLs, in document order.
					String downloadUrl = getAttributeValue(parser, URL);
					URL url;
					try {
						url = new URL(downloadUrl);
						mDownloadServerList.add(url);
					}
					catch (MalformedURLException e) {
						Log.e(TAG, "MalformedURLException", e.getMessage());
					}
				}
				else if (isCurrentPath(UPLOADSERVER_PATH)) {
					String uploadUrl = getAttributeValue(parser, URL);
					URL url;
					try {
						url = new URL(uploadUrl);
						mUploadServerList.add(url);
					}
					catch (MalformedURLException e) {
						Log.e(TAG, "MalformedURLException", e.getMessage());
					}
				}
				else if (isCurrentPath(MANUAL_TEST_PATH)) {
					String strMaxDownloadTime = getAttributeValue(parser,
							MAXDOWNLOADTIME);
					// -1 marks each optional manual-test value as not given.
					long nDownloadTime = -1; 

					//Set the default value for the optional parameter "MaxDownloadTime"
					if (!StringUtil.isNullOrEmpty(strMaxDownloadTime)) {
						// "HH:mm:ss" becomes milliseconds, e.g. "00:01:30" gives 90000. If parsing
						// fails, the result is -1, the same as not given.
						nDownloadTime = convertToMillis(strMaxDownloadTime);
					}					
					String strMaxUploadTime = getAttributeValue(parser,
							MAXUPLOADTIME);

					//Set the default value for the optional parameter "MaxUploadTime"
					long nUploadTime = -1;
					if (!StringUtil.isNullOrEmpty(strMaxUploadTime)) {
						nUploadTime = convertToMillis(strMaxUploadTime);
					}					
					String strDownloadSizeInMB = getAttributeValue(parser,
							DOWNLOADSIZEMB);

					//Set the default value for the optional parameter "DownloadSizeMB"
					int nDownloadSize = -1;
					if (!StringUtil.isNullOrEmpty(strDownloadSizeInMB)) {
						nDownloadSize = NumberUtil.getInteger(strDownloadSizeInMB);
						// Megabytes become bytes, e.g. 2 gives 2097152.
						nDownloadSize = convertMBtoBytes(nDownloadSize);
					}					
					String strUploadSizeInMB = getAttributeValue(parser,
							UPLOADSIZEMB);

					//Set the default value for the optional parameter "UploadSizeMB"
					int nUploadSize = -1;
					if (!StringUtil.isNullOrEmpty(strUploadSizeInMB)) {
						nUploadSize = NumberUtil.getInteger(strUploadSizeInMB);
						nUploadSize = convertMBtoBytes(nUploadSize);
					}					
					// A later ManualTest element replaces any earlier one.
					mQualityProfile.mManualTestParams = new ConnectionQualityTestParams(
							TestType.Manual, 
							nDownloadTime, 
							nUploadTime,
							nDownloadSize,
							nUploadSize);
				}
				break;
			case XmlPullParser.END_TAG:
				// Relies on the start-tag branch having already created mManualTestParams; the
				// element's text becomes the download resource.
				if (isCurrentPath(MANUAL_TEST_PATH)) {
					mQualityProfile.mManualTestParams.setDownloadResource(getText());
				}
				else if (isCurrentPath(GRADES_PATH)) {
					// Only a Param that has a Grades element is added to the profile.
					mQualityProfile.getParamList().add(mParam);
				}
				break;
		}
		return retVal;
	}

	private int convertMBtoBytes(int megabytes) {
		// Computed in int, so values of 2048 MB or more overflow.
		return megabytes * 1024 * 1024;
	}

	private int convertKbtoBytes(int kilobits) {
		// Multiplying before dividing keeps small values exact: 1 kbit gives 128 bytes. Inputs
		// above 2097151 overflow int before the division.
		return kilobits * 1024 / 8; // 1Kilobyte = 1024, 1byte = 8bits
	}

	/**
	 * Looks the attribute up with no namespace; returns null when the attribute is absent.
	 */
	public String getAttributeValue(XmlPullParser parser, String attribute) {
		return parser.getAttributeValue(null, attribute);
	}

	private long convertToMillis(String hourFormat) {
		try{
			// Parsing in UTC makes the epoch milliseconds of the parsed time of day equal the
			// duration, because the date defaults to the epoch.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			try
            {
				return simpleDateFormat.parse(hourFormat).getTime();
            }
            catch (ParseException e)
            {
            	Log.e(TAG, "Exception: " , e.getMessage());
        	}
		}
		catch (IllegalArgumentException ex) {
			Log.i(TAG, "IllegalArgumentException: ", ex.getMessage());
		}
		// Reached only after a parse or argument failure, so -1 means both "not given" and
		// "invalid".
		return -1; 
	}

	/**
	 * Returns the live profile that parsing fills in, not a snapshot.
	 */
	public ConnectionQualityProfile getQualityProfile() {
		return mQualityProfile;
	}

	public boolean isManualTestEnabled() {
		return mIsManualTestEnabled;
	}


	public ArrayList<URL> getDownloadServerList() {
		return mDownloadServerList;
	}

	public ArrayList<URL> getUploadServerList() {
		return mUploadServerList;
	}

	/**
	 * Returns the configured param of the given type (latency, packet loss,
	 * download or upload), or null if none is configured.
	 */
	public Param getParameter(Param.QosParamType type) {
		// Linear scan that returns the first param whose type matches, in document order.
		ArrayList<Param> paramList = mQualityProfile.getParamList();
		Param param = null;
		
		for(Param p : paramList) {
			if (type == p.getType()) {
				param = p;				
				break;
			}
		}
		return param;
	}
}
