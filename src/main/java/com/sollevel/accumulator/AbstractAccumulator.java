package com.sollevel.accumulator;

/**
 * Node of the accumulated connection data: a named group (OMAccumulator) or a named value
 * (OMLeafAccumulator).
 */
public abstract class AbstractAccumulator
{
    public abstract String getName();

    @Override
    public abstract AbstractAccumulator clone();
}
