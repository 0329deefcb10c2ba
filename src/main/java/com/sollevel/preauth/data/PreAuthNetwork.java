package com.sollevel.preauth.data;

import java.util.ArrayList;

/**
 * A Network of the PreAuthV2 XML with its actions, in priority order.
 */
public class PreAuthNetwork
{
	public String networkName = "";
	public String matchType = "";
	public boolean followHTMLRedirect;
	public String userAgent = "";
	public ArrayList<PreAuthAction> actions = new ArrayList<PreAuthAction>();
}
