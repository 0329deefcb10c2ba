/*
 * Abstract base for probe states that wait on authenticator results. While the state is active it
 * subscribes to OMAuthenticatorEvent, passes each event to the owning ThemisProbeSM through
 * execute, and then routes the event's notification by its concrete type to one of four abstract
 * handlers a subclass implements. On exit it unsubscribes, closes authenticators through
 * AuthenticatorFactory, and only then runs the superclass exit.
 */
package com.sollevel.themis.probe.states;

import com.sollevel.auth.AuthNotification;
import com.sollevel.auth.fhis.FHISAuthNotification;
import com.sollevel.auth.gis.CaptchaNotification;
import com.sollevel.auth.gis.DSAuthNotification;
import com.sollevel.auth.gis.GisAuthNotification;
import com.sollevel.conn.AuthenticatorFactory;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.themis.probe.ThemisProbeSM;
import com.sollevel.util.Log;

public abstract class AuthenticationState extends AbstractState
{  
    protected AuthenticatorEventReceiver mEventReceiver;

    /**
     * Kept with its ThemisProbeSM type, besides the parent held by the superclass, so execute can
     * reach the machine's executor.
     */
    private ThemisProbeSM mThemisProbeSM; 

    public AuthenticationState(String inStateName, ThemisProbeSM parent)
    {
        super(inStateName, parent);
        mThemisProbeSM = parent;
    }

    /**
     * Runs the task through the owning state machine rather than on the caller's thread.
     */
    public void execute(Runnable r){
        mThemisProbeSM.execute(r);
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
        // Unsubscribing first means authenticators are closed while this state no longer receives
        // their events.
        unregisterAuthenticatorEvents();
        closeAuthenticators();
        super.onExit();
    }

    protected final void registerAuthenticatorEvents()
    {
        // The null check makes repeated calls subscribe only one receiver.
        if (mEventReceiver == null)
        {
            mEventReceiver = new AuthenticatorEventReceiver();
            EventCenter ec = EventCenter.getInstance();
            ec.subscribe(OMAuthenticatorEvent.class, mEventReceiver);
            Log.i(TAG, "registered for authenticator events");
        }
    }

    protected final void unregisterAuthenticatorEvents()
    {
        // A no-op when nothing is subscribed, so it may be called more than once.
        if (mEventReceiver != null)
        {
            EventCenter ec = EventCenter.getInstance();
            ec.unsubscribe(mEventReceiver);
            mEventReceiver = null;
            Log.i(TAG, "unregistered for authenticator events");
        }
    }

    protected void closeAuthenticators()
    {
        AuthenticatorFactory.closeAuthenticators();
    }

    private class AuthenticatorEventReceiver extends OMEventReceiver<OMAuthenticatorEvent>
    {
        @Override
        public void onEvent(final OMAuthenticatorEvent event)
        {
            // hand the notification over to the owning state machine for processing
            execute(new Runnable(){
                public void run(){
                    // The event is read inside the task, so the notification is handled on the
                    // state machine's side.
                    AuthNotification notification = event.getAuthNotification();
                    processAuthResult(notification);
                }});
        }
    }

    private void processAuthResult(AuthNotification authNotify)
    {
        // After logging, a null notification matches none of the instanceof checks, so no handler
        // runs; notifications of other types are likewise dropped.
        if (authNotify == null) Log.e(TAG, "error processing auth result");

        if (authNotify instanceof GisAuthNotification)
        {
            onGisAuthNotification ((GisAuthNotification) authNotify);
        }
        else if (authNotify instanceof DSAuthNotification)
        {
            onDSAuthNotification ((DSAuthNotification) authNotify);
        }
        else if (authNotify instanceof CaptchaNotification)
        {
            onCaptchaNotification ((CaptchaNotification) authNotify);
        }
        else if (authNotify instanceof FHISAuthNotification)
        {
            onFHISAuthNotification ((FHISAuthNotification) authNotify);
        }
    }

    protected abstract void onGisAuthNotification(GisAuthNotification authNotify);

    protected abstract void onDSAuthNotification(DSAuthNotification authNotify);

    protected abstract void onFHISAuthNotification(FHISAuthNotification authNotify);
    
    protected abstract void onCaptchaNotification(CaptchaNotification authNotify);  
}
