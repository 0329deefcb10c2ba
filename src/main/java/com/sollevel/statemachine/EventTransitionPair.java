package com.sollevel.statemachine;

/**
 * An object which contains both a StateMachineEvent and a StateTransition 
 *  		
 *
 */
final class EventTransitionPair
{
	/**
	 * Stored in TransitionTable under the event class name and from-state key. The class is kept
	 * here for toString.
	 */
	final Class<? extends StateMachineEvent> mClass;
	final StateTransition mTransition;
	
	/**
	 * Constructor
	 * 
	 * @param clazz type of the event
	 * @param t associated transition
	 */
	public EventTransitionPair(Class<? extends StateMachineEvent> clazz, StateTransition t)
	{
		mClass = clazz;
		mTransition = t;
	}
	
	/**
	 * Get the Event's class
	 * @return the class
	 */
	public Class<? extends StateMachineEvent> getEventClass()
	{
		return mClass;
	}
	
	public StateTransition getTransition()
	{
		return mTransition;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Evt: ").append(mClass.getName());
		sb.append(" ").append(mTransition.toString());
		return sb.toString();
	}
}
