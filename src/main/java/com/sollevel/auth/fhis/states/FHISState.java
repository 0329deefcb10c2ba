package com.sollevel.auth.fhis.states;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.fhis.FHISAuthenticator;
import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.StringUtil;
import com.sollevel.util.TimeUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The FHISState class is the superclass of all states spawned within the FHISAuthenticator state machine.
 * This class contains code that is used in all of the states, such as obtaining pointers to useful
 * objects contained within the state machine.
 */
public abstract class FHISState extends AbstractState
{
    /**
     * @param name of state
     * @param machine FHISAuthenticator
     */
    public FHISState(String name, StateMachine machine)
    {
        super(name, machine);
        // The cast throws ClassCastException unless the machine is an FHISAuthenticator; every
        // getter below forwards through this reference.
        mAuthenticator = (FHISAuthenticator) machine;
    }
    
    /**
     * add the error code to the state's accumulator. 
     * @param code from validation step (success/failure) 
     * @param descr corresponding description string
     */
    protected void addErrorTrace(String code, String descr)
    {
        // Each call builds a separate ErrorTrace accumulator holding Code and Detail leaves, and
        // adds it to this state's accumulator, not the main one.
        OMAccumulator errorAccum = new OMAccumulator("ErrorTrace");
        errorAccum.addLeafAccumulator(new OMLeafAccumulator("Code", code));
        errorAccum.addLeafAccumulator(new OMLeafAccumulator("Detail", descr));
        mAccumulator.addAccumulator(errorAccum);
    }
    
    /**
     * Add authentication result info to the main accumulator
     * @param responseCode whose description best describes the reason for failure.
     */
    protected void addAuthenticationResultInMainAccumulator(int responseCode, String connStatus)
    {
        OMAccumulator mainAccumulator = getMainAccumulator();
        
        // String concatenation gives the decimal form, e.g. -1 becomes "-1".
        mainAccumulator.addLeafAccumulator(new OMLeafAccumulator("connectionStatusCode", responseCode + ""));
        mainAccumulator.addLeafAccumulator(new OMLeafAccumulator("connectionStatus", connStatus));
        mainAccumulator.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
        mainAccumulator.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis", Long.toString(System.currentTimeMillis())));
    }
    
    /**
     * Add authentication result info to the state's accumulator and the main accumulator
     * @param responseCode whose description best describes the reason for failure.
     */
    protected void addAuthenticationResult(int responseCode, String connStatus)
    {
        // Records status and end time on this state's accumulator, plus the code again as
        // sqmFhisErrorCode, then mirrors status and time into the main accumulator.
        mAccumulator.addLeafAccumulator(new OMLeafAccumulator("connectionStatusCode", responseCode + ""));
        mAccumulator.addLeafAccumulator(new OMLeafAccumulator("connectionStatus", connStatus));
        mAccumulator.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
        mAccumulator.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis", Long.toString(System.currentTimeMillis())));
        mAccumulator.addLeafAccumulator(new OMLeafAccumulator("sqmFhisErrorCode", Integer.toString(responseCode)));
        // The time in the main accumulator is read in a second call, so it may differ slightly
        // from the one recorded above.
        addAuthenticationResultInMainAccumulator(responseCode, connStatus);
    }
    
    /**
     * @param source string value from which we'll attempt to find a regexPattern
     * @param regexPattern against which we'll test the source for a match
     * @return whether or not we found a match.
     */
    protected boolean foundRegexMatch(String source, String regexPattern)
    {
        boolean success = false;

        // A null or empty pattern or source returns false without compiling, so a missing regex
        // never counts as a match.
        if (!StringUtil.isNullOrEmpty(regexPattern) && !StringUtil.isNullOrEmpty(source))
        {
            // Compiled on every call; a malformed pattern throws PatternSyntaxException out to the
            // caller.
            Pattern pattern = Pattern.compile(regexPattern);
            Matcher matcher = pattern.matcher(source);
            // find() accepts a match anywhere in the source: pattern "ok" matches body "status:
            // ok" even though the whole body does not match.
            success = matcher.find();
        }
        return success;
    }
  
    /**
     * @return ArrayList containing all the various url/method/regexes from the pricing file
     */
    public final ArrayList<AmIOnEntry> getAmIOnList() { return mAuthenticator.getAmIOnList(); }
    
    /**
     * @return String containing url used during lookup process
     */
    public final String getLookUpUrl() { return mAuthenticator.getLookUpUrl(); }
    
    /**
     * Get the FhisData instance held by the authenticator
     * 
     * @return FhisData instance
     */
    public final FhisData getFhisData() { return mAuthenticator.getFhisData(); }
    
    /**
     * @return OMAccumulator which contains all of the data collected during the
     * FHIS authentication process.  This accumulator gets passed along to the 
     * sqmsender and gets submitted.
     */
    public final OMAccumulator getMainAccumulator() { return mAuthenticator.getMainAccumulator(); }
    
    /**
     * @return OMAccumulator which contains all of the data collected during the
     * FHIS authentication process.  This accumulator gets passed along to the 
     * sqmsender and gets submitted.
     */
    public final OMAccumulator getFhisAccumulator() { return mAuthenticator.getFhisAccumulator(); }
    
    FHISAuthenticator mAuthenticator;
}
