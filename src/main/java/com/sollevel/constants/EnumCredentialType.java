package com.sollevel.constants;

/*
 * Where the user's credentials come from
 */
public enum EnumCredentialType {
    MANUAL_ASSIGNED, AUTO_ASSIGNED, ACA_MIGRATED
}
