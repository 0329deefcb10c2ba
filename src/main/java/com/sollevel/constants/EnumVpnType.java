package com.sollevel.constants;

/*
 * Kind of VPN
 */
public enum EnumVpnType {
    OPENVPN
}
