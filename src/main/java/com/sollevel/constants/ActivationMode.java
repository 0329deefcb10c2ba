package com.sollevel.constants;

/*
 * How the client was activated
 */
public enum ActivationMode {
    NONE, URL_DRIVEN, WEB_WIZARD
}
