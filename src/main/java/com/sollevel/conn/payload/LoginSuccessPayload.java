/*
 * Empty marker class with no fields, extending neither OMPayload nor ConnectivityPayload.
 */
package com.sollevel.conn.payload;

public class LoginSuccessPayload {
}
