package com.sollevel.preauth.data;

/**
 * This class is used to track whether any pre auth action performed 
 * <p/>
 */
public class PreAuthActionResult {
    public boolean actionExecuted;
    public boolean doNotProceedForLogin;

    public PreAuthActionResult() {
        actionExecuted = false;
        doNotProceedForLogin = false;
    }
}
