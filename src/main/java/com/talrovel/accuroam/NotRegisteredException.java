package com.talrovel.accuroam;

/**
 * Thrown when a method requests information about a user who is unregistered.
 * 
 */
public class NotRegisteredException extends Exception {

    /**
     * Fixed so the serialized form stays compatible. Changing it breaks deserialization of earlier
     * instances.
     */
    private static final long serialVersionUID = 8208402106100344053L;

}
