package com.sollevel.constants;

/*
 * Why a connection counts as made
 */
public enum EnumConnectSuccessReason {
    AM_I_ON, LOGIN_SUCCESS, WALLED_GARDEN
}
