package com.sollevel.cmpolicy;

/**
 * A connection-manager policy.
 */
public interface CMPolicyInterface
{
}
