/*
 * Holds the program's shared constant vocabulary. String tags cover roles, call-log kinds, stream
 * origins and log levels. Int codes cover results, call end reasons, message states, chat content
 * types and channel types and categories. Small enums cover ICE transport, codec choice and call
 * recording. No logic runs here: callers compare values against these fields, so the values, not
 * the names, are what must stay stable. Int groups reuse the same small numbers, so an int only
 * has meaning together with the group it came from.
 */
package com.ca.Utils;

public class CSConstants {

	public static final String RESULTCODE = "RESULTCODE";

	public static final String RESULT = "RESULT";

	/**
	 * String.equals is case-sensitive, so a result of "Success" matches neither of these lowercase
	 * values.
	 */
	public static final String RESULT_SUCCESS = "success";

	public static final String RESULT_FAILURE = "failure";

	public static final String CONTACT = "Contact";

	public static final String GROUP = "Group";

	public static final String ADMIN = "Admin";

	public static final String SUBADMIN = "SubAdmin";

	/**
	 * MEMBER and SUBSCRIBER are lowercase while ADMIN and SUBADMIN start with capitals, so any
	 * comparison against them must keep that exact case.
	 */
	public static final String MEMBER = "member";

	public static final String SUBSCRIBER = "subscriber";

	/**
	 * Each audio call kind has a video twin that differs only in the word AUDIO or VIDEO, and
	 * every value keeps its inner spaces.
	 */
	public static final String OUTGOING_AUDIO_CALL = "OUTGOING AUDIO CALL";

	public static final String ANSWERED_ELSEWHERE_AUDIO_CALL = "ANSWERED ELSEWHERE AUDIO CALL";

	public static final String INCOMING_AUDIO_CALL = "INCOMING AUDIO CALL";

	public static final String MISSED_AUDIO_CALL = "MISSED AUDIO CALL";

	public static final String OUTGOING_VIDEO_CALL = "OUTGOING VIDEO CALL";

	public static final String ANSWERED_ELSEWHERE_VIDEO_CALL = "ANSWERED ELSEWHERE VIDEO CALL";

	public static final String INCOMING_VIDEO_CALL = "INCOMING VIDEO CALL";

	public static final String MISSED_VIDEO_CALL = "MISSED VIDEO CALL";

	public static final String PUBLIC = "public";

	public static final String SHARED = "shared";

	/**
	 * E_Error is the field that holds 500; E_500_INTERNALERR below holds 5, not the number in its
	 * name.
	 */
	public static final int E_Error = 500;

	public static final int E_500_INTERNALERR = 5;

	/**
	 * The leading zero makes this an octal literal, so 01 is still 1, and 07, 06 and 02 below are
	 * still 7, 6 and 2; a literal like 08 would not compile.
	 */
	public static final int E_200_OK = 01;
	
	public static final int E_USER_EXITED_TO_GROUP_RQT = 77;

	/**
	 * Each end-reason string has an int twin with the same suffix further down, for example
	 * UserBusy with E_UserBusy and NoMedia with E_NoMedia.
	 */
	public static final String UserTerminated = "UserTerminated";

	public static final String UserBusy = "UserBusy";

	public static final String NoAnswer = "NoAnswer";

	public static final String NoMedia = "NoMedia";

	public static final String UnKnown = "UnKnown";

	/**
	 * STREAMORGINTYPE_GROUP has the same text as GROUP, so "Group" equals both, while
	 * STREAMORGINTYPE_CONTACT's text differs from CONTACT.
	 */
	public static final String STREAMORGINTYPE_GROUP = "Group";

	public static final String STREAMORGINTYPE_CONTACT = "CALAudio";

	public static final String STREAMORGINTYPE_CHANNEL = "Channel";

	public static final String LOG_LEVEL_ALL = "ALL";

	public static final String LOG_LEVEL_TRACE = "TRACE";

	public static final String LOG_LEVEL_DEBUG = "DEBUG";

	public static final String LOG_LEVEL_INFO = "INFO";

	public static final String LOG_LEVEL_WARN = "WARN";

	public static final String LOG_LEVEL_ERROR = "ERROR";

	public static final String LOG_LEVEL_OFF = "OFF";

	/**
	 * E_UnKnown shares the value 0 with the unknown entry of several other int groups in this
	 * class.
	 */
	public static final int E_UserTerminated = 200;

	public static final int E_NoAnswer = 487;

	public static final int E_NoMedia = 415;

	public static final int E_UserBusy = 486;

	public static final int E_UnKnown = 0;

	/**
	 * Message states run from 0 to 9 with no gaps: 0 to 6 follow the send, deliver and read steps,
	 * and the failure states take 7, 8 and 9.
	 */
	public static final int MESSAGE_SENT_FAILED = 7;

	public static final int MESSAGE_NOT_SENT = 0;

	public static final int MESSAGE_SENT = 1;

	public static final int MESSAGE_RECEIVED = 2;

	public static final int MESSAGE_DELIVERED_ACK = 3;

	public static final int MESSAGE_DELIVERED = 4;

	public static final int MESSAGE_READ = 5;

	public static final int MESSAGE_READ_ACK = 6;

	public static final int MESSAGE_DELIVERED_ACK_FAILED = 8;

	public static final int MESSAGE_READ_ACK_FAILED = 9;

	/**
	 * Pause, resume and cancel reuse 0 to 2, the same numbers as MESSAGE_NOT_SENT, MESSAGE_SENT
	 * and MESSAGE_RECEIVED, so the two groups cannot share one field.
	 */
	public static final int MESSAGE_PAUSE = 0;

	public static final int MESSAGE_RESUME = 1;

	public static final int MESSAGE_CANCEL = 2;

	/**
	 * Chat content types run from 0 to 8 with no gaps, with 0 as the unknown type.
	 */
	public static final int E_UNKNOWN_CHAT_TYPE = 0;

	public static final int E_TEXTPLAIN = 1;

	public static final int E_TEXTHTML = 2;

	public static final int E_LOCATION = 3;

	public static final int E_IMAGE = 4;

	public static final int E_VIDEO = 5;

	public static final int E_CONTACT = 6;

	public static final int E_DOCUMENT = 7;

	public static final int E_AUDIO = 8;

	/**
	 * Channel types are 0 unknown, 1 E_USER_CHANNEL, 2 broadcast and 3 public, and
	 * E_ALL_CHANNEL_TYPES holds 17; the type with value 1 is declared further down.
	 */
	public static final int E_UNKNOWN_CHANNEL_TYPE = 0;

	public static final int E_BROADCAST_CHANNEL = 2;

	public static final int E_PUBLIC_CHANNEL = 3;

	/**
	 * Categories with values 2 (E_ENTERTAINMENT) and 16 (E_DEVOTIONAL) are declared further down,
	 * not in this run.
	 */
	public static final int E_UNKNOWN_CHANNEL_CATEGORY = 0;

	public static final int E_KIDS = 1;

	public static final int E_MOVIES = 3;

	public static final int E_SPORTS = 4;

	public static final int E_MUSIC = 5;

	public static final int E_COMEDY = 6;

	public static final int E_GAMING = 7;

	public static final int E_NEWS = 8;

	public static final int E_POLITICS = 9;

	public static final int E_COOKING = 10;

	public static final int E_HEALTH = 11;

	public static final int E_SCIENCE = 12;

	public static final int E_EDUCATION = 13;

	public static final int E_TECHNOLOGY = 14;

	public static final int E_FASHION = 15;

	private static final String CLIENT_ID = "iamlive-Android";

	public static final int E_ALL_CHANNEL_CATEGORY = 4;

	public static final int E_ENTERTAINMENT = 2;

	public static final int E_DEVOTIONAL = 16;

	public static final int E_ALL_CHANNEL_TYPES = 17;

	public static final int E_409_NOINTERNET = 13;

	public static final int E_USER_CHANNEL = 1;

	public static final String GROUPADMINSOMEONEELSE = "someoneelse";

	public static final int E_409_NOTALLOWED = 4;

	private static final String FIREBASE_URL = "";

	private static final String FCM_SENDER_ID_VALUE = "";

	private static final String IMAGETYPE_CONTACT = "contact";

	private static final String IMAGETYPE_GROUP = "group";

	private static final String IMAGETYPE_CHANNEL = "channel";

	/**
	 * As with E_200_OK, these fields hold small sequence numbers, not the numbers in their names;
	 * E_403_FORBIDDEN holds 7, for example. Together with E_UNKNOWN_RETURN_CODE, the result codes
	 * cover 0 to 14 with no gaps.
	 */
	public static final int E_422_UNPROCESSABLE_ENTITY = 12;

	public static final int E_403_FORBIDDEN = 07;

	public static final int E_702_WRONG_OPCODE = 9;

	public static final int E_701_INACTIVE_OPCODE = 8;

	public static final int E_499_USER_ALREADY_ATTACHED = 11;

	public static final int E_703_LIMIT_EXCEEDED = 10;

	public static final int E_401_UNAUTHORIZED = 3;

	public static final int E_204_RESENDACTIVATIONCODE = 06;

	public static final int E_409_INITALREADYINPROGRESS = 14;

	private static final int HEADER_SIZE = 10;

	private static int CHAT_SEQ_NUMBER = 01;

	private static long TRANSACTION_COUNTER = 1;

	public static final int CONTACTTYPE_MOBILE = 0;

	public static final int CONTACTTYPE_EMAIL = 1;

	public static final int CONTACTTYPE_OTHER = 2;

	public static final int E_UNKNOWN_RETURN_CODE = 0;

	public static final int E_202_OK = 02;

	public enum IceTransportsType {
		NONE, RELAY, NOHOST, ALL
	}

	public enum PreferredVideoCodec {
		H264, VP8, VP9
	}

	/**
	 * Enum names keep their declared case, so PreferredAudioCodec.valueOf("OPUS") throws
	 * IllegalArgumentException, while "opus" resolves.
	 */
	public enum PreferredAudioCodec {
		opus, ISAC, G729
	}

	/**
	 * The group request codes 47, 49, 69, 73, 75, 77 and 600 are all distinct, so any one of them
	 * picks out a single group event.
	 */
	public static final int E_ADMIN_ADDED_TO_GROUP_RQT = 69;

	public static final int E_USER_ADDED_TO_GROUP_RQT = 47;

	public static final int E_GROUP_DELETED_TO_GROUP_RQT = 75;

	public static final int E_DELETED_FROM_GROUP_RQT = 600;

	public static final int E_USER_DELETED_TO_GROUP_RQT = 49;

	public static final int E_ADMIN_DELETED_TO_GROUP_RQT = 73;

	/**
	 * ordinal() follows declaration order, so reordering the constants of any of these enums
	 * changes every value derived from ordinal.
	 */
	public enum CallRecordingStatus {
		IDLE, RECORDING, PAUSED, RESUMED, CANCELED, DONE
	}

	public enum RECORDING_WHITE_LIST_OR_BLACK_LIST {
		WHITE_LIST, BLACK_LIST
	}

	public enum RECORDING_CALL_TYPE {
		AUDIO, VIDEO, AUDIO_AND_VIDEO
	}

	public enum CALLRECORD {
		DONTRECORD, RECORD, ASPERSETTINGS
	}

}
