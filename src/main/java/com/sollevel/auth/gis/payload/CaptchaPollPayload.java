/*
 * Payload carrying a poll URL fixed at construction; the field is protected so subclasses can read
 * it directly.
 */
package com.sollevel.auth.gis.payload;

import com.sollevel.statemachine.OMPayload;

public class CaptchaPollPayload extends OMPayload
{
    protected final String mPollURL;

    public CaptchaPollPayload(String pollURL)
    {
        mPollURL = pollURL;
    }

    public String getPollURL()
    {
        return mPollURL;
    }
}
