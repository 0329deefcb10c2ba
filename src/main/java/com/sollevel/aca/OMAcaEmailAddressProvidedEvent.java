/*
 * Event carrying an e-mail address; the constructor stores its argument as given, so the getter
 * may return null.
 */
package com.sollevel.aca;

import com.sollevel.events.OMEvent;

public class OMAcaEmailAddressProvidedEvent extends OMEvent {
    private String mEmailAddress = "";

    public OMAcaEmailAddressProvidedEvent(String emailAddress) {
        this.mEmailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }
}
