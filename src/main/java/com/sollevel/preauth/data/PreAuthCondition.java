package com.sollevel.preauth.data;

/**
 * A Condition of the PreAuthV2 XML, checked against the landing page of a network.
 */
public class PreAuthCondition
{
	public String id = "";
	public String state = "";
	public String type = "";
	public String value = "";
	public String path = "";
}
