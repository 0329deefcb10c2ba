/*
 * Mutable holder for key-exchange reply fields, including do-not-call seconds.
 */
package com.sollevel.themis;

public class ThemisKeyExchangeResponse {
	
	public String id;
	public String serverX;
	public String serverY;
	public String cid;
	public int dncs;

}
