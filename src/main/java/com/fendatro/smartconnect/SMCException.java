package com.fendatro.smartconnect;

/**
 * This is the base exception thrown by the module
 */
public class SMCException extends Exception {

    /**
     * Constructs an exception with error
     *
     * @param error   error message
     */
    public SMCException(String error) {
        // Only a message is carried; no cause can be chained through this constructor.
        super(error);
    }
}
