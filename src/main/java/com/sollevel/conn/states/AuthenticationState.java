/*
 * Base for connection states that wait on authenticator results. While the state is active it
 * subscribes to OMAuthenticatorEvent through EventCenter and unwraps each event's
 * AuthNotification. It routes each notification by concrete type to one of four abstract handlers
 * that subclasses implement. On exit it unsubscribes and closes the authenticators.
 */
package com.sollevel.conn.states;

import com.sollevel.auth.AuthNotification;
import com.sollevel.auth.fhis.FHISAuthNotification;
import com.sollevel.auth.gis.CaptchaNotification;
import com.sollevel.auth.gis.DSAuthNotification;
import com.sollevel.auth.gis.GisAuthNotification;
import com.sollevel.conn.AuthenticatorFactory;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;

public abstract class AuthenticationState extends ConnectionState
{

    /**
     * Non-null exactly while subscribed; this serves as the guard against subscribing or
     * unsubscribing twice.
     */
    protected AuthenticatorEventReceiver mEventReceiver;

    public AuthenticationState(String name, ConnectionManagerSM owner)
    {
        super(name, owner);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
        registerAuthenticatorEvents();
    }

    @Override
    public void onExit()
    {
        // Unsubscribes first, so no new authenticator event reaches this state while it closes its
        // authenticators.
        unregisterAuthenticatorEvents();
        this.closeAuthenticators();
        super.onExit();
    }
    
    protected final void registerAuthenticatorEvents()
    {
        // Calling this again while subscribed does nothing, so the state cannot receive each event
        // twice.
        if (mEventReceiver == null)
        {
            mEventReceiver = new AuthenticatorEventReceiver();
            EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, mEventReceiver);
            Log.i(TAG, "registered for authenticator events");
        }
    }

    protected final void unregisterAuthenticatorEvents()
    {
        if (mEventReceiver != null)
        {
            EventCenter.getInstance().unsubscribe(mEventReceiver);
            mEventReceiver = null;
            Log.i(TAG, "unregistered for authenticator events");
        }
    }

    protected void closeAuthenticators()
    {
        AuthenticatorFactory.closeAuthenticators();
    }

    private void processAuthResult(AuthNotification authNotify)
    {
        // A null notification is logged and then falls through: instanceof is false for null, so
        // no handler runs.
        if(authNotify == null)
        {
            Log.e(TAG, "error processing auth result");
        }
        // The first matching type wins; a notification of any other type is ignored without a log
        // line.
        if (authNotify instanceof GisAuthNotification)
        {
            onGisAuthNotification((GisAuthNotification) authNotify);
        }
        else if (authNotify instanceof DSAuthNotification)
        {
            onDSAuthNotification((DSAuthNotification) authNotify);
        }
        else if(authNotify instanceof CaptchaNotification)
        {
            onCaptchaNotification((CaptchaNotification) authNotify);
        }
        else if (authNotify instanceof FHISAuthNotification)
        {
            onFHISAuthNotification((FHISAuthNotification) authNotify);
        }
    }

    protected abstract void onGisAuthNotification(GisAuthNotification authNotify);

    protected abstract void onDSAuthNotification(DSAuthNotification authNotify);

    protected abstract void onCaptchaNotification(CaptchaNotification authNotify);

    protected abstract void onFHISAuthNotification(FHISAuthNotification authNotify);


    private class AuthenticatorEventReceiver extends OMEventReceiver<OMAuthenticatorEvent>
    {
        @Override
        public void onEvent(final OMAuthenticatorEvent event)
        {
            // Processing runs in the Runnable given to execute, so execute decides any thread
            // switch or queuing, not the event source.
            execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // The notification is read inside the Runnable, when it runs.
                    AuthNotification notification = event.getAuthNotification();
                    processAuthResult(notification);
                }
            });

        }
    }
}
