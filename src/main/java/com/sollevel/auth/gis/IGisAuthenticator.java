package com.sollevel.auth.gis;

import com.sollevel.auth.IAuthenticator;

/**
 * A GIS (WISPr) authenticator: also tells the logoff URL that the gateway gave.
 */
public interface IGisAuthenticator extends IAuthenticator
{
	String getLogOffURL();
}
