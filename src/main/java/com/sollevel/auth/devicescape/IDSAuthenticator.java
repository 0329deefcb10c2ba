package com.sollevel.auth.devicescape;

import com.sollevel.auth.IAuthenticator;

/**
 * The Devicescape authenticator: also accepts the network's terms and conditions.
 */
public interface IDSAuthenticator extends IAuthenticator
{
    void setNetworkTCAcceptance();
}
