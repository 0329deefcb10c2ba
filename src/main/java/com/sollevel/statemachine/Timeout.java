package com.sollevel.statemachine;

/**
 * A class used by the state machine to store a state against a timeout value
 * 
 *
 */
final class Timeout 
{
	/**
	 * The value is in seconds. It is multiplied by 1000 when the state timer is scheduled.
	 */
	private int mTimeOut;
	private AbstractState mState;
	
	public Timeout(int time, AbstractState state)
	{
		mTimeOut = time;
		mState = state;
	}
	
	public int getTimeout()
	{
		return mTimeOut;
	}
	
	public AbstractState getState()
	{
		return mState;
	}
}
