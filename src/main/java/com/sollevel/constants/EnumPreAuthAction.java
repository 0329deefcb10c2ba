package com.sollevel.constants;

/*
 * Action that pre-authentication asks for
 */
public enum EnumPreAuthAction {
    ASSOCIATE, DISCONNECT
}
