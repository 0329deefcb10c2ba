package com.sollevel.auth.gis.states;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.TimeUtil;

/**
 * Base state class for the GIS states
 */
public abstract class GISState extends AbstractState 
{
	/**
	 * The name is handed to AbstractState along with the owning state machine.
	 */
	public GISState(String name, StateMachine owner) {
		super(name, owner);
	}
	
	/**
	 * Adds an ErrorTrace accumulator object
	 * 
	 * @param status error code
	 * @param detail error details
	 */
	protected void addErrorTrace(String status, String detail) {
		// Each call adds a separate ErrorTrace entry, so repeated failures leave several traces.
		OMAccumulator errorTrace = new OMAccumulator("ErrorTrace");
		errorTrace.addLeafAccumulator(new OMLeafAccumulator("Code", status));
		errorTrace.addLeafAccumulator(new OMLeafAccumulator("Detail", detail));
		addAccumulator(errorTrace);
	}
	
	/**
	 * adds the connection result and end time to the accumulator
	 * 
	 * @param errCode connection status code
	 * @param status connection status, "0" on failure
	 */
	protected void addAuthenticationResult(int errCode, String status) {
		// Writes into this state's own accumulator, which the posted event carries. The end time
		// is recorded twice, as formatted text and as epoch milliseconds.
		mAccumulator.addLeafAccumulator(new OMLeafAccumulator("connectionStatusCode", "" + errCode));
		mAccumulator.addLeafAccumulator(new OMLeafAccumulator("connectionStatus", status));
        mAccumulator.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
        mAccumulator.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis", Long.toString(System.currentTimeMillis())));
	}
}
