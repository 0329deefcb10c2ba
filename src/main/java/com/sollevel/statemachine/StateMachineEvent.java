package com.sollevel.statemachine;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.events.OMEvent;

/**
 * Defines a state machine event. These events are passed along the mState Transition
 * Table and are a main trigger for executing actions resulting in state
 * transition
 */
public abstract class StateMachineEvent extends OMEvent
{
	protected final String mName;
	/**
	 * No setter exists here, so subclasses fill this in.
	 */
	protected OMPayload mPayload;
	
	private StateContext mContext;
	
	private OMAccumulator mAccumulator;
	
    /**
     * constructor
     * 
     * @param name name of the event.
     */
	public StateMachineEvent(String name)
	{
		// The name is used only in logs. Transitions are looked up by the event's class.
		mName = name;
	}
	
	final public String getName()
	{
		return mName;
	}
	
	/**
	 * Get the OMPayload
	 */
	public OMPayload getPayload()
	{
		return mPayload;
	}
	
    /**
     * get the context of the event
     * 
     * @return the context of the event
     */
	public StateContext getContext()
	{
		return mContext;
	}

    /**
     * set the context of the event
     * 
     * @param mContext the context of the event
     */
	public void setContext(StateContext mContext)
	{
		this.mContext = mContext;
	}

    /**
     * return OMAccumulator associated with this event
     * 
     * @return the OMAccumulator
     */
	public OMAccumulator getAccumulator()
	{
		return mAccumulator;
	}

    /**
     * set the OMAccumulator associated with this event
     * 
     * @param mAccumulator the OMAccumulator
     */
	public void setAccumulator(OMAccumulator mAccumulator)
	{
		this.mAccumulator = mAccumulator;
	}
}
