package com.sollevel.themis.probe;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMThemisProbeDoneEvent;
import com.sollevel.events.ThemisProbeEvent;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.AnyState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.themis.probe.events.DisassociateEvent;
import com.sollevel.themis.probe.events.StartAmiOnEvent;
import com.sollevel.themis.probe.events.StartLoginEvent;
import com.sollevel.themis.probe.events.StopProbeEvent;
import com.sollevel.themis.probe.states.AmIOnState;
import com.sollevel.themis.probe.states.DisassociateState;
import com.sollevel.themis.probe.states.ExitState;
import com.sollevel.themis.probe.states.IdleState;
import com.sollevel.themis.probe.states.LoggingInState;

/**
 * ThemisProbeSM is the state machine handling the THEMIS probe of a single
 * WLAN network.
 *
 * The probe runs through its states (idle, AmIOn, logging in, disassociate)
 * in sequence, driven by the events posted to this state machine.
 */
public class ThemisProbeSM extends StateMachine {
    private final static String TAG = "OM.ThemisProbeSM";

    /**
     * Starts true so shutdown broadcasts an OMThemisProbeDoneEvent by default. Only a handled
     * DisassociateEvent clears it, and nothing in this class sets it back.
     */
    private boolean mSendAnalyticEvent = true;

    private IdleState mIdleState;
    private AmIOnState mAmIOnState;
    private LoggingInState mLoggingInState;
    private DisassociateState mDisassociateState;
    private ExitState mExitState;
    private AnyState mAnyState;

    // New WLAN network being probed for THEMIS capability.
    private WiFiNetwork mProbingNetwork = null;
    /**
     * The same accumulator is passed to the done event and attached to every StartAmiOnEvent, so
     * both report into one place.
     */
    private OMAccumulator mProbingAccumulator;
    /**
     * Set only by setAbortingThemisProbe and never cleared here.
     */
    private boolean mAborted = false;
    // Authentication type of the probing network
    private EnumAuthenticationMethod mAuthMethod;

    /**
     * ThemisProbeSM constructor
     *
     * @param aContext Context
     * @param aProbingNetwork WLAN network being probed for THEMIS capability
     * @param aProbingAccumulator OMAccumulator to persist THEMIS probe
     *                            analytics
     * @param aAuthMethod Authentication type of the probing network
     */
    public ThemisProbeSM(Context aContext,
                         WiFiNetwork aProbingNetwork,
                         OMAccumulator aProbingAccumulator,
                         EnumAuthenticationMethod aAuthMethod) {

        super(aContext, "ThemisProbeSM", TAG);
        mProbingNetwork = aProbingNetwork;
        mProbingAccumulator = aProbingAccumulator;
        mAuthMethod = aAuthMethod;
    }

    /**
     * initializeTransitionTable registers the state transitions of the probe.
     * A DisassociateEvent moves to the DisassociateState from any state.
     */
    @Override
    protected void initializeTransitionTable() {
        // With mAnyState as the source, a disassociate can interrupt the probe at any step.
        addTransition(DisassociateEvent.class, mAnyState, mDisassociateState);
        addTransition(StartAmiOnEvent.class, mIdleState, mAmIOnState);
        addTransition(StartLoginEvent.class, mAmIOnState, mLoggingInState);
        // The machine returns to idle only from DisassociateState, so a finished probe always
        // passes through disassociation first.
        addTransition(StopProbeEvent.class, mDisassociateState, mIdleState);
    }

    @Override
    protected void createStates() {
        // The transition table reads these fields, so they must exist before
        // initializeTransitionTable runs.
        mIdleState = new IdleState(this);
        mAmIOnState = new AmIOnState(this);
        mLoggingInState = new LoggingInState(this);
        mDisassociateState = new DisassociateState(this);
        mExitState = new ExitState(this);
        mAnyState = new AnyState(this);
    }

    @Override
    public AbstractState getInitialState() {
        return mIdleState;
    }

    @Override
    public AbstractState getFinalState() {
        return mExitState;
    }

    /**
     * shutdown broadcasts the probe analytics event, unless a
     * DisassociateEvent has been handled, and then shuts down the state
     * machine.
     */
    @Override
    public void shutdown() {
        if (mSendAnalyticEvent) {
            sendAnalyticEvent();
        }
        super.shutdown();
    }

    /**
     * sendAnalyticEvent creates and broadcasts a OMThemisProbeDoneEvent
     * event for analytics purposes.
     */
    private void sendAnalyticEvent() {
        OMThemisProbeDoneEvent doneEvent = new OMThemisProbeDoneEvent(
                mProbingNetwork, mAuthMethod, mProbingAccumulator);

        AbstractState curState = super.getCurrentState();
        // Only the idle state reports FAILED. AmIOn, logging in, disassociate or any other state
        // reports ABORTED.
        if (curState != mIdleState) {
            // Shut down while the probe was still in progress
            doneEvent.setCompletionType(OMThemisProbeDoneEvent.ProbeCompletionType.ABORTED);
        } else {
            doneEvent.setCompletionType(OMThemisProbeDoneEvent.ProbeCompletionType.FAILED);
        }
        EventCenter.getInstance().broadcast(doneEvent);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    protected boolean onEvent(StateMachineEvent aEvent) {
        // Every recognised event counts as handled. Only unknown event types return false.
        boolean eventHandled = true;

        if (aEvent instanceof StartAmiOnEvent || aEvent instanceof StartLoginEvent) {
            // Do nothing for StartAmiOnEvent, only required to move to
            // mAmIOnState
            // Do nothing for StartLoginEvent, only required to move to
            // mLoggingInState
        } else if (aEvent instanceof DisassociateEvent) {
            eventHandled = onDisassociateEvent((DisassociateEvent) aEvent);
        }
        // No need to do anything for StopProbeEvent
        else if (aEvent instanceof StopProbeEvent) {

        } else {
            eventHandled = false;
        }

        return eventHandled;
    }

    /**
     * Disassociate event handler.
     *
     * @param aEvent DisassociateEvent
     *
     * @return boolean true, the DisassociateEvent is always handled
     */
    private boolean onDisassociateEvent(DisassociateEvent aEvent) {
        // From here on, shutdown sends no done event, whatever state the machine ends in. The
        // payload's own send flag is not read.
        mSendAnalyticEvent = false;
        return true;
    }

    /**
     * PostThemisProbeEvent posts a StartAmiOnEvent to this state machine
     * when the probed link is connected. Other statuses are ignored.
     *
     * @param aEvent ThemisProbeEvent
     */
    public void PostThemisProbeEvent(ThemisProbeEvent aEvent) {
        StartAmiOnEvent event;
        // Only LINK_CONNECTED starts the AmIOn step. Every other status is dropped without posting
        // anything.
        switch (aEvent.getStatus()) {
            case LINK_CONNECTED:
                // The network comes from the incoming event, not from mProbingNetwork. The cast
                // fails if getNetwork returns anything other than a WiFiNetwork.
                event = new StartAmiOnEvent((WiFiNetwork) aEvent.getNetwork(),
                        mAuthMethod);
                // StartAmiOnEvent's constructor does not take the accumulator, so it must be
                // attached here before posting.
                event.setAccumulator(mProbingAccumulator);
                super.postEvent(event);
                break;

            default:
                break;
        }
    }

    /**
     * This only records the flag. It posts no event and changes no state.
     */
    public void setAbortingThemisProbe() {
        mAborted = true;
    }

    public boolean isThemisProbeAborted() {
        return mAborted;
    }
}
