/*
 * Defines a set of shared event-name strings, each value spelled exactly as its own field name.
 */
package com.ca.Utils;

public class CSExplicitEvents {
	/**
	 * Changing a value alters the event string itself while the field name stays the same.
	 */
	public static String CSCallReceiver = "CSCallReceiver";
	public static String CSChatReceiver = "CSChatReceiver";
	public static String CSStreamReceiver = "CSStreamReceiver";
	public static String CSGroupNotificationReceiver = "CSGroupNotificationReceiver";
	public static String CSAddedAsAdminToChannel = "CSAddedAsAdminToChannel";
	public static String CSUserJoined = "CSUserJoined";
	public static String CSPromotionalMessage = "CSPromotionalMessage";
	public static String CSCallMissed = "CSCallMissed";
}
