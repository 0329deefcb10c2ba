/*
 * Status record whose three strings start as "fail", empty and empty.
 */
package com.calbelia.status;

public class StatusHolder{
	String status;
	String message;
	String detail;
	
	static String tag = "";
	public static String value = "";
	   
	public StatusHolder() {
		status = "fail"; message = ""; detail = "";
	}
}
