package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;

//Condition on the origin of the record; currently never satisfied.
public class ApplicationCondition extends AbstractFilterCondition 
{
	@Override
	public boolean isConditionSatisfied(SQMRecord sqmRec, String subRecType) 
	{
		// Always false, so any rule that includes this condition never passes checkConditions.
		return false;
	}
}
