package com.sollevel.statemachine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.DeviceInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Creates and defines the framework logic for the State Machine. It uses a
 * HandlerThread with application messages. Any event handling is done by the
 * EventHandler.
 */
public abstract class StateMachine extends HandlerThread
{	
	String TAG = "OM.StateMachine";
	private boolean mRunning = false;
	private TransitionTable mTransitionTbl;
	private AbstractState mCurrentState;
	private AbstractState mPreviousState;
	private final AbstractState mInitialState;
	private final AbstractState mFinalState;
	private HashMap<String, AbstractState> mStates;
	private HashMap<AbstractState, Timeout> mTimeouts;
	private Timer mStateTimer;
	private Handler mEventHandler;
	/**
	 * Used as Message.what. Only messages carrying this code are processed as events.
	 */
	private final int MY_EVENT = 91080;
	protected final Context mContext;
	
	/**
	 * Constructor
	 * @param appContext application or service context
	 * @param name name of state machine
	 */
	protected StateMachine(Context appContext, String name, String tag)
	{
		// The abstract hooks run from inside this constructor. Subclass field initializers have
		// not run yet, so the hooks must not depend on them. States must exist before the initial
		// and final states are fetched, and transitions come last.
		super(name);
		setName(name);
		TAG = tag;
		mContext = appContext;
		mTransitionTbl = new TransitionTable();
		mStates = new HashMap<String, AbstractState>();
		mTimeouts = new HashMap<AbstractState, Timeout>();
		
		createStates();
		mInitialState = getInitialState();
		mCurrentState = mInitialState;
		mFinalState = getFinalState();
		
		// connect events and states
		initializeTransitionTable();
	}
	
	public Context getAppContext()
	{
		return mContext;
	}
	
	/**
	 * create all the states used by the state machine
	 */
	protected abstract void createStates();
	
	/**
	 * get the intial state
	 * @return the first state
	 */
	public abstract AbstractState getInitialState();
	
	/**
	 * get the final state
	 * @return the AbstractState which is the last state in the state machine
	 */
	public abstract AbstractState getFinalState();
	
	/** fill in the transitions between the States and the Events */
	protected abstract void initializeTransitionTable();

	/**
     * Default behavior for activating a state when it is entered. activate the initial state
     */
	void onEnter() 
	{
		//fire enter for initial state
		mInitialState.setActive(true);
		startStateTimer(mInitialState);
		mInitialState.onEnter();
	}

	/**
     * Exit the final state and shut the state machine down
     */
	void onExit() 
	{
		//fire exit for final state
		mFinalState.onExit();
		// Reached from setNewState on the handler thread. It quits the looper, so no further
		// events are handled.
		shutdown();
	}	
	
    /**
     * This method acts as a call-back to client application with the new event
     * 
     * @param evt StateMachineEvent
     */
	protected abstract boolean onEvent(StateMachineEvent evt);

	/**
     * This method creates entries in transition table for which event is to be
     * invoked at which state transition
     * 
     * @param clazz
     * @param from
     * @param to
     */
	public void addTransition(Class<? extends StateMachineEvent> clazz, AbstractState from, AbstractState to)
	{
		// If either state is null, only a log entry results. Otherwise both states are also
		// registered by name.
		if(from != null && to != null)
		{
			StateTransition transition = new StateTransition(from, to);
			mTransitionTbl.addTransitionForEvent(transition, clazz);
			//if for some reason the state wasn't registered, do that here
			addState(from);
			addState(to);
		}
		else
		{
			Log.e(TAG, new Object[]{"null parameter received. Either 'from' or 'to' state is null."});
		}
	}
	
	/**
	 * add a state to an internal map of states
	 * @param state
	 */
	void addState(AbstractState state)
	{
		if(state != null)
		{
			String key = state.getName();
			// The first state registered under a name wins. Later instances with the same name are
			// ignored.
			if(!mStates.containsKey(key))
			{
				mStates.put(key, state);
			}
		}
	}
	
	/**
	 * set a timeout value for a state. a state machine timer will be started when that state becomes the current state
	 * @param state
	 * @param time
	 */
	public final void setStateTimeout(AbstractState state, int time)
	{
		// time is in seconds, and zero is ignored. A second call for the same state replaces the
		// earlier timeout.
		if(state != null && time != 0)
		{
			Timeout t = mTimeouts.get(state);
			if(t != null)
			{
				Log.e(TAG, new Object[]{String.format("timeout for state %s already exists, updating with new timeout %d seconds", state.getName(), time)});
				mTimeouts.remove(state);
			}
			Timeout newTimeout = new Timeout(time, state);
			mTimeouts.put(state, newTimeout);
		}
	}
	
    /**
     * return the current state
     * 
     * @return the current state.
     */
	public final AbstractState getCurrentState()
	{
		return mCurrentState;
	}
	
    /**
     * return the prevous state
     * 
     * @return the prevous state.
     */
	public final AbstractState getPreviousState()
	{
		return mPreviousState;
	}
	
	/**
	 * start the state machine thread and enter the initial state
	 */
	@Override
	public void start()
	{
		// Repeated calls while running do nothing.
		if(mRunning == false)
		{
			mRunning = true;
			Log.i(TAG, new Object[]{String.format("%s started...", getName())});
			super.start();
			//don't allow the machine to be used until we have a thread for it to execute in
			waitTillReady();
			// Runs on the caller's thread, not the handler thread.
			onEnter();
		}
	}
	
	/**
	 * shutdown everything that was started by the state machine
	 */
	public void shutdown()	
	{
		if(mRunning == true)
		{
			stopStateTimer();
			destroyLooper();
			mRunning = false;
			Log.i(TAG, new Object[]{String.format("%s exited...", getName())});
		}
	}
	
	private void destroyLooper() 
	{
		// Stop the event handling thread
		synchronized(this)
		{
			// Pending events are discarded first. On API 18 and later, quitSafely still runs
			// messages already due, such as posted Runnables. quit drops them.
			mEventHandler.removeMessages(MY_EVENT);
			if(DeviceInfo.getAndroidSdkVersion() >= 18)
				mEventHandler.getLooper().quitSafely();
			else
				mEventHandler.getLooper().quit();
			
			mEventHandler = null;
		}
	}
	
	/**
	 * get a handler for this thread's looper
	 * @return
	 */
	private Handler getHandler()
	{
		// A fresh Handler on the same looper for each call, so posted Runnables run on the
		// machine's thread.
		return new Handler(getLooper()); 
	}
	
	/*
	 * getLooper blocks until the thread's looper has started
	 * 
	 * */
	private synchronized void waitTillReady() 
	{
		// Synchronized with destroyLooper so the handler is not created and torn down at the same
		// time.
		mEventHandler = new Handler(getLooper(), new EventHandlerCallback());
	}
	
	/**
	 * Handle the state event 
	 * 
	 * @param evt StateMachineEvent
	 * 
	 */
	private void processEvent(StateMachineEvent evt)
	{
		if(evt == null)
		{
			Log.e(TAG, new Object[]{"Null event received!!!"});
		}
		else
		{
			StateTransition transition = null;
			try
			{				
				transition = mTransitionTbl.getNextTransition(mCurrentState, evt);
			}
			catch (Exception e)
			{
				Log.i(TAG, new Object[]{String.format("No transition for event: %s, CurrentState: %s", evt.getName(), mCurrentState)});
				//most info is logged from inside the transition table
			}
			
			if(transition != null)
			{
				// The subclass can veto the transition by returning false, which keeps the current
				// state.
				boolean validEvent = onEvent(evt);
				
				if(validEvent)
				{
					AbstractState nextState = transition.getToState();
					// The event's payload, context and accumulator replace the target state's
					// values before onEnter, even when they are null.
					nextState.setPayload(evt.getPayload());
					nextState.setContext(evt.getContext());
					nextState.setAccumulator(evt.getAccumulator());
					setNewState(nextState);	
				}
				else
				{
					Log.e(TAG, new Object[]{String.format("Unable to transition to new state for event: %s", evt.getName())});
				}
			}
			//if there was no transition found then pass thru the event only if it is NOT my event
			else if(!mTransitionTbl.isMyEvent(evt))
			{
				onEvent(evt);
			}
		}
	}
	
    /**
     * Set the new state. onExit() is called for currentState and onEnter() for
     * newState
     * 
     * @param newState new state to be set.
     */
	protected void setNewState(AbstractState newState)
	{
		// A self-transition causes no exit, no enter and no timer restart.
		if(mCurrentState.equals(newState))
		{
			Log.e(TAG, new Object[]{"not setting new state: current state and new state are same"});
		}
		else
		{
			//stop timer from previous state if there is one
			stopStateTimer();
			mCurrentState.setActive(false);
			mCurrentState.onExit();
			
			mPreviousState = mCurrentState;
			mCurrentState = newState;
			Log.i(TAG, new Object[]{String.format("%s => %s", mPreviousState.getName(), mCurrentState.getName())});
			newState.setActive(true);
			
			//start the timer for the new state if timeout exists
			startStateTimer(newState);
			
			newState.onEnter();
			// When the final state is reached, the machine shuts down right after that state's
			// onEnter.
			if(mCurrentState.equals(mFinalState))
			{
				//final state was reached; exit everything
				Log.i(TAG, new Object[]{"final state reached, exiting state machine"});
				onExit();
			}
		}
	}
	
	private void startStateTimer(AbstractState state)
	{
		final Timeout timeout = mTimeouts.get(state);
		if(timeout != null)
		{
			if(mStateTimer != null)
			{
				mStateTimer.cancel();
				mStateTimer = null;
			}
			
			// The timeout is converted to milliseconds (30 seconds becomes 30000). java.util.Timer
			// calls onTimeout on its own thread, not the handler thread.
			mStateTimer = new Timer();
			mStateTimer.schedule(new TimerTask() 
			{

				@Override
				public void run() 
				{
					onStateTimer(timeout.getState());
				}
				
			}, timeout.getTimeout() * 1000);
			
			Log.i(TAG, new Object[]{String.format("started timer for state: %s %d seconds", state.getName(), timeout.getTimeout())});
		}
	}
	
	private void stopStateTimer()
	{
		if(mStateTimer != null)
		{
			mStateTimer.cancel();
		}
	}
	
	private void onStateTimer(AbstractState state)
	{
		Log.i(TAG, new Object[]{String.format("timeout occurred for state: %s", state.getName())});
		state.onTimeout();
	}
	
	/**
	 * post state change event
	 * 
	 * @param evt StateChangeEvent event to be posted
	 */
	public boolean postEvent(StateMachineEvent evt)
	{
		return _postEvent(evt, 0, MY_EVENT);
	}
	
	/**
	 * post state change event with a message delay in milliseconds
	 */
	public boolean postEvent(StateMachineEvent evt, long delayMillis)
	{
		return _postEvent(evt, delayMillis, MY_EVENT);	
	}
	
	/*
	 * posts a message on Android's msg queue
	 * */
	private synchronized boolean _postEvent(StateMachineEvent evt, long delayMillis, int eventID)
	{
		boolean posted = false;
        // Notify the event handling thread we have new work
		if(mRunning && mEventHandler != null)
		{
			Message msg = Message.obtain(mEventHandler, eventID, evt);
			// A zero or negative delay sends immediately.
			if(delayMillis > 0)
			{
				posted = mEventHandler.sendMessageDelayed(msg, delayMillis);
			}
			else
			{
				posted = mEventHandler.sendMessage(msg);
			}
		}
		else
		{
			Log.e(TAG, new Object[]{"posting event on handler that does not exist"});
		}
		
		return posted;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("StateMachine: ").append(this.getName()).append("\n");
		sb.append("Thread ID: ").append(super.getId()).append("\n");
		sb.append("CurrentState: ").append(mCurrentState).append("\n");
		sb.append("PreviousState: ").append(mPreviousState).append("\n");
		sb.append("TransitionTable").append("\n");
		sb.append(mTransitionTbl.toString()).append("\n");
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * execute a callback into any thread of a state machine
	 * @param r a Runnable
	 */
	public void execute(Runnable r)
	{
		if(mRunning)
		{
			getHandler().post(r);
		}
		else
		{
			Log.w(TAG, "State machine is already stopped!!!");
		}
	}
	
    private class EventHandlerCallback implements Handler.Callback
    {
        public boolean handleMessage(Message msg)
        {
            boolean handled = false;

            if(msg.obj == null)
            {
                Log.i(TAG, new Object[]{
                    "received null StateMachineEvent"
                });
            }
            else if(msg.obj instanceof StateMachineEvent)
            {
                StateMachineEvent evt = (StateMachineEvent) msg.obj;
                Log.i(TAG, new Object[]{String.format("received event: %s", evt.getName())});

                // A message with any other code is marked handled without being processed.
                switch(msg.what)
                {
                    case MY_EVENT:
                        processEvent(evt);
                        break;

                    default:
                        break;
                }
                handled = true;
            }
            else
            {
                Log.e(TAG, new Object[]{"received unidentified state event object"});
            }

            return handled;
        }
    }
}
