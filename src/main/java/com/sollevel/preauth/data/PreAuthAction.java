package com.sollevel.preauth.data;

/**
 * An Action of a pre-authentication Network (PreAuthV2 XML): the command to execute and the
 * criteria (an expression of condition ids) under which it applies.
 */
public class PreAuthAction
{
	public Execute execute = new Execute();
	public String passCriteria = "";

	/**
	 * The Execute element of an Action.
	 */
	public static class Execute
	{
		public String command = "";
		public String value = "";
		public String nextCommand = "";
	}
}
