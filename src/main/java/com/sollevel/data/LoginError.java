package com.sollevel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A Retry of the login error policy: its type (0 login, 1 am-i-on) and the error codes it covers.
 */
public class LoginError
{
	public int type;
	public List<Integer> errors = new ArrayList<Integer>();
}
