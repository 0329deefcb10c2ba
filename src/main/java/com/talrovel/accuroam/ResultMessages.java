package com.talrovel.accuroam;

/**
 * Some static enums of common result messages
 * 
 */
public class ResultMessages {

    /**
     * Results of a call home attempt.
     */
    public static enum CallHomeResult {
        /**
         * Callers compare against these constants by identity, so renaming one changes every
         * caller.
         */
        CALL_HOME_SUCCESSFUL,
        CALL_HOME_SUCCESSFUL_IDENTIFY_CHANGED,
        CALL_HOME_FAILED
    };

    /**
     * Results of registration attempt.
     *
     */
    public static enum RegistrationResult {
        /**
         * Only this value signals success. Every other constant names a distinct failure cause.
         */
        REGISTRATION_SUCCESSFUL,
        NO_SIM_CARD_PRESENT,
        SMS_SEND_ERROR,
        REGISTRATION_FAILED_GENERIC,
        REGISTRATION_FAILED_NO_SUBSCRIPTION,
        SERVER_RESPONSE_FIXED_FAILURE,
        KEY_GENERATION_FAILED,
        KEY_STORAGE_FAILED
    }

}
