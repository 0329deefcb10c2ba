/*
 * Lists the connection modes as enum constants, with UNINITIALIZED declared first.
 */
package com.sollevel.constants;

public enum EnumConnectionMode {UNINITIALIZED, OS_CONN, USER_CONN, AUTO_CONN,FORCED_CONN, THEMIS_PROBE}
