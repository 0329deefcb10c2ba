package com.sollevel.statemachine;

import com.sollevel.jsonlog.connection.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Creates and manages the lookup-table for transition between states. basically
 * contains a hashmap between statemachineevents and their associated transitions
 * for which functionality is added by the base class.
 * 
 * 
 */
final class TransitionTable
{
	private final String TAG = "OM.TransitionTable";

	/**
	 * Keys join the event class name and the state name with a dot, e.g. "pkg.FooEvent.Idle".
	 */
	final String KEY_FORMAT = "%s.%s";
	protected HashMap<String, EventTransitionPair> mStateTransitions;
	protected List<Class<? extends StateMachineEvent>> mEvents;

    /**
     * Constructor.
     */
    public TransitionTable()
	{
		mStateTransitions = new HashMap<String, EventTransitionPair>();
		mEvents = new ArrayList<Class<? extends StateMachineEvent>>();
	}

    /**
     * Add events to the transition table
     * 
     * @param transition state transition
     * @param clazz the event causing such transition
     */
	public void addTransitionForEvent(StateTransition transition, Class<? extends StateMachineEvent> clazz)
	{
		// The from state is formatted through toString, which gives its name. Only one transition
		// exists per event class and from state. The first one added wins and later duplicates are
		// logged and ignored.
		String key = String.format(KEY_FORMAT, clazz.getName(), transition.getFromState());

		if(mStateTransitions.containsKey(key))
		{
			Log.e(TAG, new Object[]{ String.format("ignoring duplicate transition: key %s exists already", key) });
		}
		else
		{
			EventTransitionPair value = new EventTransitionPair(clazz, transition);
			mStateTransitions.put(key, value);
			if(!mEvents.contains(clazz))
			{
				mEvents.add(clazz);
			}
		}
	}
	
    /**
     * Determine if the event is added to the transition table
     * 
     * @param evt received event
     * @return true if the event is updated to the transition table, false
     *         otherwise
     */
	public boolean isMyEvent(StateMachineEvent evt)
	{
		// Matches the exact class, so a subclass of a registered event is not recognized.
		return mEvents.contains(evt.getClass());
	}
	
	/**
	 * look for the next transition given the current state and the state event
	 * @param currentState
	 * @param evt
	 * @return a StateTransition corresponding to the input or null
	 */
	public StateTransition getNextTransition(AbstractState currentState, StateMachineEvent evt)
	{
		StateTransition next = null;
		// An empty table returns null without logging.
		if(!mStateTransitions.isEmpty())
		{
			next = getTransition(currentState, evt);
			if(next == null)
			{
				Log.i(TAG, new Object[]{String.format("no transition from current state: %s for event %s", currentState.getName(), evt.getName())});
			}
		}
		
		return next;
	}
	
    /**
     * Get required transition from states
     * 
     * @param state current state
     * @param e received StateMachineEvent
     * @return the matching transition or null
     * @see StateTransition
     */
	private StateTransition getTransition(AbstractState state, StateMachineEvent e)
	{		
		// Exact event class only. A transition from the specific state takes precedence over one
		// from AnyState.
		String key = String.format(KEY_FORMAT, e.getClass().getName(), state);
		EventTransitionPair value = mStateTransitions.get(key);
		if(value == null)
		{
			//fall back to a transition registered from AnyState
			String anykey = String.format(KEY_FORMAT, e.getClass().getName(), AnyState.CLASSNAME);
			value = mStateTransitions.get(anykey);
		}
		
		return value != null ?  value.getTransition() : null;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		Set<String> set = mStateTransitions.keySet();
		for(String key : set)
		{
			EventTransitionPair value = mStateTransitions.get(key);
			if(value != null)
			{
				sb.append(value.toString()).append("\n");
			}
			else
			{
				sb.append("\n MISSING EVENT-TRANSITION PAIR").append("\n");
			}

		}
		return sb.toString();
	}
	
}
