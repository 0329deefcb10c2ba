/*
 * Holds event name strings for channel and live-stream features as public static non-final fields,
 * matched by exact text. Channel values start with CSCHANNELS_ and stream values with CSSTREAM_,
 * followed by the operation name in upper case. Values ending in _RESPONSE name replies; the
 * others, such as friendSharedChannelInfo or streamTerminated, carry no suffix.
 */
package com.calbelia.common;

public class ChannelEvents {
	
	/**
	 * The value drops camel case, so giveRatingToChannel becomes GIVERATINGTOCHANNEL; new entries
	 * should follow the same prefix, operation and suffix pattern so they match what the other
	 * side sends.
	 */
	public static String	giveRatingToChannelResponse = "CSCHANNELS_GIVERATINGTOCHANNEL_RESPONSE";
	public static String	getRatingDetailsOfChannelResponse = "CSCHANNELS_GETRATINGDETAILSOFCHANNEL_RESPONSE";
	public static String	getRatingCommentsOfChannelResponse = "CSCHANNELS_GETRATINGCOMMENTSOFCHANNEL_RESPONSE";
	public static String	getMyChannelNumberOfSubscribersResponse = "CSCHANNELS_GETMYCHANNELNUMBEROFSUBSCRIBERS_RESPONSE";
	public static String	getMyChannelSubscribersResponse = "CSCHANNELS_GETMYCHANNELSUBSCRIBERS_RESPONSE";
	public static String	reportChannelAsSpamResponse = "CSCHANNELS_REPORTCHANNELASSPAM_RESPONSE";
	public static String	reportChannelAsIllegalResponse = "CSCHANNELS_REPORTCHANNELASILLEGAL_RESPONSE";
	public static String	deleteChannelResponse = "CSCHANNELS_DELETECHANNEL_RESPONSE";
	public static String	exitAdminFromChannelResponse = "CSCHANNELS_EXITADMINFROMCHANNEL_RESPONSE";
	public static String	searchChannelResponse = "CSCHANNELS_SEARCHCHANNEL_RESPONSE";	
	public static String	subscribeToChannelResponse = "CSCHANNELS_SUBSCRIBETOCHANNEL_RESPONSE";
	public static String	unsubscribeToChannelResponse = "CSCHANNELS_UNSUBSCRIBETOCHANNEL_RESPONSE";
	/**
	 * The stream group starts here; its values use the CSSTREAM_ prefix even though they sit in
	 * this class beside the channel events.
	 */
	public static String	streamError = "CSSTREAM_STREAMERROR";
	public static String 	noMediaInStream = "CSSTREAM_NOMEDIAINSTREAM";
	public static String	streamTerminated = "CSSTREAM_STREAMTERMINATED";
	public static String	exitedFromStream = "CSSTREAM_EXITEDFROMSTREAM";
	public static String	streamStartResponse = "CSSTREAM_STREAMSTART_RESPONSE";
	public static String	streamJoinSuccess = "CSSTREAM_STREAMJOINSUCCESS";
	public static String	streamViewersCountNotification = "CSSTREAM_STREAMVIEWERSCOUNTNOTIFICATION";
	public static String	receivedChatInStream = "CSSTREAM_RECEIVEDCHATINSTREAM";
	public static String	sendChatInStreamResponse = "CSSTREAM_SENDCHATINSTREAM_RESPONSE";
	public static String	streamViewingUsersResponse = "CSSTREAM_STREAMVIEWINGUSERS_RESPONSE";
	/**
	 * Back to the CSCHANNELS_ prefix for the remaining channel entries.
	 */
	public static String	userChannelNameAvailabilityResponse = "CSCHANNELS_USERCHANNELNAMEAVAILABILITY_RESPONSE";
	public static String	createUserChannelResponse = "CSCHANNELS_CREATEUSERCHANNEL_RESPONSE";
	public static String    updateChannelInfoResponse = "CSCHANNELS_UPDATECHANNELINFO_RESPONSE";
	public static String    getChannelInfoResponse = "CSCHANNELS_GETCHANNELINFO_RESPONSE";
	public static String	acceptAdminToChannelResponse = "CSCHANNELS_ACCEPTADMINTOCHANNEL_RESPONSE";
	public static String	shareChannelInfoToFriendsResponse = "CSCHANNELS_SHARECHANNELINFOTOFRIENDS_RESPONSE";
	public static String	friendSharedChannelInfo = "CSCHANNELS_FRIENDSHAREDCHANNELINFO";
	public static String	adminsAddedToChannel = "CSCHANNELS_ADMINSADDEDTOCHANNEL";
	/**
	 * The value keeps the TOCHANNEL wording of the field name, so matching code must use this
	 * exact text.
	 */
	public static String	adminsDeletedToChannel = "CSCHANNELS_ADMINSDELETEDTOCHANNEL";
	public static String	adminExitedFromChannel = "CSCHANNELS_ADMINEXITEDFROMCHANNEL";
	public static String	channelDeletedToUser = "CSCHANNELS_CHANNELDELETEDTOUSER";
	public static String    addAdminsToChannelResponse = "CSCHANNELS_ADDADMINSTOCHANNEL_RESPONSE";
	public static String    delAdminsToChannelResponse = "CSCHANNELS_DELADMINSTOCHANNEL_RESPONSE";
	public static String    blockUserToChannelResponse = "CSCHANNELS_BLOCKUSERTOCHANNEL_RESPONSE";
	public static String    unblockUserToChannelResponse = "CSCHANNELS_UNBLOCKUSERTOCHANNEL_RESPONSE";
	public static String	likeChannelResponse = "CSCHANNELS_LIKECHANNEL_RESPONSE";
	
}
