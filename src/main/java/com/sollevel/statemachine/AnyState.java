package com.sollevel.statemachine;

/**
 * AnyState represents the state which defines a transition to newstate
 * from ANY current state.
 * 
 *
 */
public final class AnyState extends AbstractState 
{

	/**
	 * This name is the wildcard key that TransitionTable falls back to when the current state has
	 * no transition for an event.
	 */
	public static final String CLASSNAME = "AnyState";
	
	/**
	 * Constructor
	 * @param owner statemachine owner
	 */
	public AnyState(StateMachine owner) 
	{
		super(CLASSNAME, owner);
	}

	@Override
	public void onEnter() 
	{
	}

	@Override
	public void onExit() 
	{
	}
}
