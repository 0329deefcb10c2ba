package com.sollevel.constants;

/*
 * Network that the app's traffic is bound to
 */
public enum EnumTransportNetwork {
    NONE, TRANSPORT_NETWORK_WIFI, TRANSPORT_NETWORK_CELLULAR
}
