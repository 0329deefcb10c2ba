package com.sollevel.constants;

/*
 * How the client was activated
 */
public enum ActivationMode {
    NONE, EMAIL, URL_DRIVEN, PIN_PROFILEID, DEFAULT_ACTIVATE, WEB_WIZARD
}
