package com.sollevel.statemachine;

/**
 * Leads to a transition between two states. It basically defines two mState
 * name-value pairs. from mStateName (current mState) to mStateName (mNextState
 * to transition).An object of StateTransition is executed when an event is
 * processed.
 * 
 *
 */
final class StateTransition
{
	/**
	 * The from state's name forms part of the TransitionTable key.
	 */
	private AbstractState mFrom;
	private AbstractState mTo;

    /**
     * Constructor
     * 
     * @param from
     * @param to
     */
	public StateTransition(AbstractState from, AbstractState to)
	{
		mFrom = from;
		mTo = to;
	}
	
	public AbstractState getFromState()
	{
		return mFrom;
	}
	
	public AbstractState getToState()
	{
		return mTo;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Both states must be non-null. addTransition only builds a transition when both are
		// present.
		sb.append("from: ").append(mFrom.getName());
		sb.append(" to: ").append(mTo.getName());
		return sb.toString();
	}	
}
