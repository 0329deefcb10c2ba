package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;
import com.sollevel.util.StringUtil;

//A class to evaluate the condition based on if connection was inherited or client initiated
public class ConnectionCondition extends AbstractFilterCondition
{
	
	/**
	 * @param  sqmRec - the sqm record 
	 * @param subRecType - the subrectype of record
	 * @return true if condition is satisfied.
	 */
	@Override
	public boolean isConditionSatisfied(SQMRecord sqmRec, String subRecType) {
		Boolean status = false;
		String value = this.getConditionValue();
		// An empty condition value, or a record without connectionStatusCode, never satisfies the
		// condition.
		if(!StringUtil.isNullOrEmpty(value) && sqmRec.containsAttribute("connectionStatusCode"))
		{
			String connectionstatuscode  =sqmRec.getAtrributeValue("connectionStatusCode");
			// "inherited" matches only status code 14407 and "clientinitiated" matches every other
			// code. Any other value never matches.
			if (value.equalsIgnoreCase("inherited"))
			{
				if(connectionstatuscode.equalsIgnoreCase("14407"))
					status = true;
			}
			else 
			{
				if(value.equalsIgnoreCase("clientinitiated") && !connectionstatuscode.equalsIgnoreCase("14407"))
					status = true;
			}
		}
		return status;	
	}
}
