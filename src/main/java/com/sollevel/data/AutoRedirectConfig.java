/*
 * Holds one auto-redirect setting: a policy type and whether it is enabled, both fixed by the
 * constructor and read through getters.
 */
package com.sollevel.data;

import com.sollevel.cmpolicy.AutoRedirectPolicy;

public class AutoRedirectConfig {

	AutoRedirectPolicy.Type mType;
	boolean isEnabled;
	public AutoRedirectConfig(AutoRedirectPolicy.Type type,
			boolean isEnabled) {
		this.mType = type;
		this.isEnabled = isEnabled;
	}
	
	public AutoRedirectPolicy.Type getType(){
		return mType;
	}
	
	public boolean getIsEnabled() {
		return isEnabled;
	}

}
