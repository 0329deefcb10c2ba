package com.calbelia.model;

/**
 * Channel and stream kinds. The ChannelType and ChannelCategory orders follow the numbers that
 * CallController.toChannelType and toChannelCategory map.
 */
public class ChannelEnums {
    public enum ChannelType {
        E_ALL_CHANNEL_TYPES, E_COMEDY, E_COOKING, E_DEVOTIONAL, E_EDUCATION, E_ENTERTAINMENT,
        E_FASHION, E_GAMING, E_HEALTH, E_KIDS, E_MOVIES, E_MUSIC, E_NEWS, E_POLITICS, E_SCIENCE,
        E_TECHNOLOGY, E_SPORTS, E_UNKNOWN_CHANNEL_TYPE
    }

    public enum ChannelCategory {
        E_UNKNOWN_CHANNEL_CATEGORY, E_USER_CHANNEL, E_BROADCAST_CHANNEL, E_PUBLIC_CHANNEL,
        E_ALL_CHANNEL_CATEGORY
    }

    public enum StreamType {
        E_LIVEVIDEO
    }
}
