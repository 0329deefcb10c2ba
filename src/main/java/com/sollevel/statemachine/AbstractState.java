package com.sollevel.statemachine;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;

/**
 * Represent the state in OM. This class is subclassed to create different
 * states for use by the state machine
 * A state should refrain from doing actual work. It is supposed to react to a 
 * StateMachineEvent, change states, establish StateContext, allow for state
 * timeouts, provide entry and exit behavior
 * 
 *
 */
public abstract class AbstractState implements IState
{
	/** Owner of this state */
	protected final StateMachine mOwner;
	
	/** Name of this state */
	protected final String mName;
	
	protected final Context mAppContext;
	
	/** Is this state active */
	private boolean mIsActive;
	
	/** accumulate data for OM */
	protected OMAccumulator mAccumulator;
	
	/** contextual information of a state */
	protected StateContext mStateContext;
	
	/** accumulate transient data for OM */
	protected OMPayload mPayload;
	
	/** state-specific log tag */
	protected final String TAG;
	
	/**
	 * owner must not be null because its context is read first. The log tag is the state name.
	 */
	public AbstractState(String name, StateMachine owner)
	{		
		mAppContext = owner.getAppContext();
		mName = name;
		TAG = mName;
		mOwner = owner;
	}
		
	final public String getName()
	{
		return mName;
	}
	
	final public StateMachine getOwner()
	{
		return mOwner;
	}
	
    /**
     * Called when the state is entered. Does nothing by default.
     * Not supposed to do actual work here since there is no way to stop doing work.
     */
	@Override
	public void onEnter() 
	{
	}

	/**
     * Called when the state is left. Does nothing by default.
     * Not supposed to do actual work here either.
     */
	@Override
	public void onExit() 
	{
	}
	
	/**Default behavior of a timeout. Client supposed to do
	 * its custom implementation of handling this event
	 * 
	 *
	 */
	@Override
	public void onTimeout() 
	{
	}

	/**
	 * TransitionTable builds its lookup keys from this string, so changing it changes which
	 * transitions are found.
	 */
	@Override
	public String toString()
	{
		return mName;
	}

	/**
	 * Equality is by name only. StateMachine relies on it to detect self-transitions and the final
	 * state.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		AbstractState s = (AbstractState) obj;
		if(s == null)
		{
			return false;
		}
		else
		{
			return this.mName.equals(s.mName);
		}
	}

    /**
     * return the state context
     * 
     * @return the state context
     */
	public StateContext getContext()
	{
		return mStateContext;
	}
	
	/**
	 * set the state context
	 * 
	 * @param mContext the state context
	 */
	public void setContext(StateContext mContext)
	{
		this.mStateContext = mContext;
	}
	
	/**
	 * Get the OMAccumulator
	 */
	public OMAccumulator getAccumulator()
	{
		return mAccumulator;
	}

	/**
	 * Set the OMAccumulator
	 */
	public void setAccumulator(OMAccumulator mAccumulator)
	{
		this.mAccumulator = mAccumulator;
	}

	/**
	 * Get OMPayload
	 */
	public OMPayload getPayload()
	{
		return mPayload;
	}

	/**
	 * Set OMPayload
	 */
	public void setPayload(OMPayload mPayload)
	{
		this.mPayload = mPayload;
	}
	
    /**
     * Report the active state of the state
     * 
     * @return true if action for active state has been activated, false
     *         otherwise
     */
	public boolean isActive()
	{
		return mIsActive;
	}

    /**
     * This method is used to set this state to be active or not
     * 
     * @param active set to true for the active state and false for the inactive
     *            state
     */
	final void setActive(boolean active) 
	{
		mIsActive = active;
	}
	
    /**
     * This method post Event using Android's message queue
     * 
     * @param evt StateMachineEvent to be posted
     */
	protected boolean postEvent(StateMachineEvent evt)
	{
		// Returns false when there is no owner, or when the owner is not running and drops the
		// event.
		return mOwner == null ? false : mOwner.postEvent(evt);
	}
	
    /**
     * This method post Event using Android's message queue
     * 
     * @param evt StateMachineEvent to be posted
     * @param delayMillis delay in milli seconds for posting the event
     */
	protected boolean postEvent(StateMachineEvent evt, long delayMillis)
	{
		return mOwner == null ? false : mOwner.postEvent(evt, delayMillis);
	}
	
	/**
	 * The child is dropped and false returned when this state has no accumulator yet or the child
	 * is null. The accumulator arrives from the triggering event on each transition.
	 */
	protected boolean addAccumulator(OMAccumulator accumulator)
	{
		boolean result = false;
		if ((mAccumulator != null) && (accumulator != null)) 
		{
			mAccumulator.addAccumulator(accumulator);
			result = true;
		}
		
		return result;
	}
	
	protected boolean addLeafAccumulator(OMLeafAccumulator accumulator)
	{
		boolean result = false;
		if ((mAccumulator != null) && (accumulator != null)) 
		{
			mAccumulator.addLeafAccumulator(accumulator);
			result = true;
		}
		
		return result;
	}
}
