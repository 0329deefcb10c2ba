package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;
import com.sollevel.util.StringUtil;

// This condition class checks for the provisioner type specified in the rule with the current user provisioner type
public class ProvisionerCondition  extends AbstractFilterCondition
{
	/**
	 * @param  sqmRec - the sqm record 
	 * @param subRecType - the subrectype of record
	 * @return true if condition is satisfied.
	 */
	@Override
	public boolean isConditionSatisfied(SQMRecord sqmRec, String subRecType) {
		String provisionerId = this.getConditionValue();
		boolean status = false;
		if(!StringUtil.isNullOrEmpty(provisionerId))
		{
			// "personal" holds when the record has no non-empty directoryId, and "provisioned"
			// holds when it has one. Any other value, or an empty one, is never satisfied.
			if (provisionerId.equalsIgnoreCase("personal"))
			{
				if(!isDirectoryValuePresent(sqmRec))
				{
					status = true;
				}
			}
			else
			{
				if(provisionerId.equalsIgnoreCase("provisioned"))
				{
					if (isDirectoryValuePresent(sqmRec))
						status = true;
				}
			}	
		}
		return status;
	}

	/**
	 * Returns true if directory id is not empty and false otherwise.
	 * @return true if the directory id is not empty and false otherwise
	 */
	private boolean isDirectoryValuePresent(SQMRecord sqmRec) {
		boolean directoryValuePresent;

		// A missing attribute and an empty value both count as absent.
		if(sqmRec.containsAttribute("directoryId"))
		{
			if (!StringUtil.isNullOrEmpty(sqmRec.getAtrributeValue("directoryId")))
				directoryValuePresent = true;
			else
				directoryValuePresent = false;
		}
		else
		{
			directoryValuePresent = false;
		}
		return directoryValuePresent;
	}

}
