package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;

//This condition class checks for media type specified in the rule with the current media type.
public class MediaCondition extends AbstractFilterCondition {
	
	/**
	 * @param  sqmRec - the sqm record 
	 * @param subRecType - the subrectype of record
	 * @return true if condition is satisfied.
	 */
	@Override
	public boolean isConditionSatisfied(SQMRecord sqmRec, String subRecType)
	{
		String mediaType = this.getConditionValue();

		// Compared ignoring case, so a rule value of "WiFi" matches a subtype of "wifi".
		return mediaType.equalsIgnoreCase(subRecType);
	}
}
