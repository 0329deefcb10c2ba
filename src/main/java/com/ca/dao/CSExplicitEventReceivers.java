package com.ca.dao;

/**
 * Class names of the app's manifest receivers that get explicit broadcasts for the events in
 * com.ca.Utils.CSExplicitEvents. An empty name means no receiver for that event.
 */
public class CSExplicitEventReceivers {
    private String userJoined;
    private String callReceiver;
    private String chatReceiver;
    private String groupNotification;
    private String callMissed;
    private String promotionalMessage = "";

    public CSExplicitEventReceivers(String userJoined, String callReceiver, String chatReceiver,
                                    String groupNotification, String callMissed) {
        this.userJoined = userJoined;
        this.callReceiver = callReceiver;
        this.chatReceiver = chatReceiver;
        this.groupNotification = groupNotification;
        this.callMissed = callMissed;
    }

    public String getCSUserJoinedReceiver() {
        return userJoined;
    }

    public String getCSCallReceiverReceiver() {
        return callReceiver;
    }

    public String getCSChatReceiverReceiver() {
        return chatReceiver;
    }

    public String getCSGroupNotificationReceiverReceiver() {
        return groupNotification;
    }

    public String getCSCallMissedReceiver() {
        return callMissed;
    }

    public String getCSPromotionalMessage() {
        return promotionalMessage;
    }
}
