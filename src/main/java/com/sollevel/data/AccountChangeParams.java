package com.sollevel.data;

/**
 * What an account change changed.
 */
public class AccountChangeParams
{
	public boolean DomainChanged;
	public boolean PrefixChanged;
}
