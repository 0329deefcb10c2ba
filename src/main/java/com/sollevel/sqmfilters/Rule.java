package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;
import com.sollevel.util.EncryptionUtil;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

//The rule class contains information pertaining to the specific attributes of each rule.
public class Rule 
{
	private String TAG = "SqmFilter";			// for logging purposes
	private SqmFilterUtil.RuleType mType;
	private String mVisibility;
	private String mDataSource;	
	private String mValue;
	/**
	 * Prefixes that mark transformed output: "[E]" goes before ciphertext and "[H]" before a hash.
	 */
	private String TEXT_TO_APPEND_ENCRYPTED_DATA = "[E]";
	private String TEXT_TO_APPEND_HASH_DATA = "[H]";

	private ArrayList<AbstractFilterCondition> mConditions = new ArrayList<AbstractFilterCondition>();

	public SqmFilterUtil.RuleType getType()
	{
		return mType;
	}

	public void setType(SqmFilterUtil.RuleType filterType)
	{
		this.mType = filterType;
	}
	public void setVisibility(String visibility)
	{
		this.mVisibility = visibility;
	}
	public void setDataSource(String dataSource)
	{
		this.mDataSource = dataSource;
	}
	public void setValue(String value)
	{
		this.mValue = value;
	}
	public void setConditions(ArrayList<AbstractFilterCondition> conditions)
	{
		this.mConditions = conditions;
	}
	public void addConditions(AbstractFilterCondition condition)
	{
		mConditions.add(condition);
	}
	
	/**
	 * Checks all the conditions for a particular rule for a sqmrecord and subrec type.
	 * @param sqmRec - the sqm record 
	 * @param subRecType - the subrectype of record
	 * @return true if all conditions are satisfied.
	 */
	public boolean checkConditions(SQMRecord sqmRec, String subRecType)
	{
		// Every condition must hold, and the loop stops at the first one that fails. An empty list
		// yields true.
		boolean status = true ;
		Iterator<AbstractFilterCondition> iter = mConditions.iterator();
		while(iter.hasNext())
		{
			AbstractFilterCondition con = iter.next();
			if (status && con.isConditionSatisfied(sqmRec,subRecType))
			{
				status = true;
			}
			else 
			{
				status = false;
				break;
			} 
		}
		return status;
	}
	
	/**
	 * Applies the rule on the given record if its conditions are satisfied.
	 * @param sqmRec current sqmRecord on which rules are to be applied
	 * @param newdata buffer that receives the replacement data
	 * @param recType type of  current sqmRecord
	 * @param recSubType subtype of current sqmRecord
	 * @return returns true if replacement data was appended, false otherwise
	 */
	public boolean processFilter(SQMRecord sqmRec, StringBuffer newdata, String recType, String recSubType)
	{
		boolean appended = false;
		
		// Only if conditions are satisfied, the field data needs to be replaced
		if (mConditions == null || mConditions.size() <= 0 || checkConditions(sqmRec, recSubType))
		{
			String replaceData = null;

			if (mType != null)
			{
				switch (mType)
				{
					// Discard replaces the field with an empty string. This still counts as
					// appended, so the attribute is kept but blanked.
					case discard:
						replaceData = "";
						break;
					case replace:
						// Null when no source data or visibility result is produced. In that case
						// nothing is appended, and Element moves on to the next rule.
						replaceData = replaceData (sqmRec, recType, recSubType);
						break;

					default:
						break;
				}
			}

			if (replaceData != null)
			{
				newdata.append(replaceData);
				appended = true;
			}
		}

		return appended;
	}

	/**
	 * This methods selects the data from source and applies visibility to that data
	 * and returns the data.
	 * @param sqmRec current sqmRecord on which rules are to be applied
	 * @param recType type of  current sqmRecord
	 * @param recSubType subtype of current sqmRecord
	 * @return the transformed value
	 */
	private String replaceData(SQMRecord sqmRec, String recType, String recSubType)
	{
		String replacedData = null;
		StringBuffer newValue = new StringBuffer();

		if (getDataFromSource(sqmRec, recType, recSubType, newValue))
		{
			replacedData = applyVisibility(newValue.toString());
		}
		
		return replacedData;
	}

	/**
	 * "static" copies mValue literally. "sqmelement" treats mValue as an xpath and copies the
	 * named attribute from the same record. An unknown or empty source, or a missing value,
	 * returns false.
	 */
	private boolean getDataFromSource(SQMRecord sqmRec, String recType, String recSubType,StringBuffer newValue) 
	{
		boolean status = false;

		if(!StringUtil.isNullOrEmpty(mDataSource))
		{
			if (mDataSource.equalsIgnoreCase("static"))
			{
				Log.d(TAG, "DataSource=", "static");

				if (!StringUtil.isNullOrEmpty(mValue))
				{
					newValue.append(mValue);
					status = true;
				}
			}
			else
			{
				if(mDataSource.equalsIgnoreCase("sqmelement"))
				{
					Log.d(TAG, "DataSource=", "sqmelement");
					Log.d(TAG, "sourceAttributeName=", mValue);

					if(!StringUtil.isNullOrEmpty(mValue))
					{
						String sourceAttributeName = SqmFilterUtil.getElementNameFromXPath(mValue, recType, recSubType);
						if(!StringUtil.isNullOrEmpty(sourceAttributeName) && sqmRec.containsAttribute(sourceAttributeName))
						{
							newValue.append(sqmRec.getAtrributeValue(sourceAttributeName));
							status = true;
						}
					}
				}
				else 
				{
					status = false;
				}
			}	
		}
		else
		{
			status = false;
		}

		return status;
	}

	private String applyVisibility(String newValue) 
	{
		// Stays null for an unrecognised visibility or a failed encryption, which makes the rule
		// produce no data.
		String transformedData = null;

		// An empty value or an unset visibility passes the data through unchanged.
		if (!StringUtil.isNullOrEmpty(newValue) && !StringUtil.isNullOrEmpty(mVisibility))
		{
			if(mVisibility.equalsIgnoreCase("encrypted"))
			{
				// If the algorithm is unavailable, the result stays null and the rule appends
				// nothing.
				try 
				{
					String cipherText = EncryptionUtil.encryptDataUsingAESWithPasswordIV(newValue);
					transformedData = TEXT_TO_APPEND_ENCRYPTED_DATA + cipherText;
				} 
				catch (NoSuchAlgorithmException e) 
				{
					Log.i(TAG, e.getMessage());
				}
			}
			else if (mVisibility.equalsIgnoreCase("hashed"))
			{
				String hash = SqmFilterUtil.hashData(newValue);
				transformedData = TEXT_TO_APPEND_HASH_DATA + hash;
			}
			else if (mVisibility.equalsIgnoreCase("plain"))
			{
				transformedData = newValue;
			}
		}
		else
		{
			transformedData = newValue;
		}

		return transformedData;
	}
}
