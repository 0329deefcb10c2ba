/*
 * Value types for signalling messages: a direction enum and a presence record filled through a
 * fluent builder.
 */
package com.calbelia.model;

/**
 * Values that go into signalling messages.
 */
public class ApiModels {

    public enum Direction {
        E_TO_SERVER,
        E_TO_PEER
    }

    /**
     * The presence a user publishes: id, name, status text and profile picture id.
     */
    public static class PresenceInfo {
        /**
         * Fields start as empty strings, so any value the builder never sets reads as "" rather
         * than null.
         */
        public String userId = "";
        public String userName = "";
        public String statusMessage = "";
        public String profilePicId = "";

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * The builder edits one instance and build returns that same object, so setters called
             * after build still change it.
             */
            final PresenceInfo info = new PresenceInfo();

            public Builder setUserId(String value) {
                info.userId = value;
                return this;
            }

            public Builder setUserName(String value) {
                info.userName = value;
                return this;
            }

            public Builder setStatusMessage(String value) {
                info.statusMessage = value;
                return this;
            }

            public Builder setProfilePicId(String value) {
                info.profilePicId = value;
                return this;
            }

            public PresenceInfo build() {
                return info;
            }
        }
    }
}
