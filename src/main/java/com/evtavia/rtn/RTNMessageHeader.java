/*
 * Carries the meta string, dialer counter and metaIsDialerID flag that every RTNJniHelper message
 * builder takes as its header argument. Its constructors are package-private, so other packages
 * create instances through RTNJniHelper.createRTNMessageHeader.
 */
package com.evtavia.rtn;

import com.cytaren.proguard.NonObfuscateable;

public class RTNMessageHeader  implements NonObfuscateable {
	
	/**
	 * Leaves meta null and metaIsDialerID false.
	 */
	RTNMessageHeader() {
		dialerCounter = 0;
	}
	//The string that signifies the meta
    public String meta;
    
    //dialer counter
    public int  dialerCounter;
    
    //whether meta is the dialerID
    public boolean metaIsDialerID;
	
	RTNMessageHeader(String meta, int dialerCounter, boolean metaIsDialerID)
	{
		this.meta = meta;
		this.dialerCounter = dialerCounter;
		this.metaIsDialerID = metaIsDialerID;
	}


	
	public String getMeta()
	{
		return meta;
	}
	public int getDialserCounter()
	{
		return dialerCounter;
	}	
	public boolean getmetaIsDialerID()
	{
		return metaIsDialerID;
	}
}
