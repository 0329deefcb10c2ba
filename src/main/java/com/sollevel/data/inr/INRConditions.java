/*
 * Holds, for one order and one condition type, a table of conditions keyed by identifier, each an
 * operator and value pair, and answers lookups either by identifier or by a value compared with
 * "EQ".
 */
package com.sollevel.data.inr;

import com.sollevel.util.NumberUtil;

import java.util.HashMap;
import java.util.Map;

public class INRConditions 
{
	public class Condition
	{
		private String mOperator;
		private String mValue;
		
		public Condition(String operator, String value)
		{
			mOperator = operator;
			mValue = value;
		}
		
		public String getOperator()
		{
			return mOperator;
		}
		
		public String getValue()
		{
			return mValue;
		}
	}
	
	public enum EnumConditionsType
	{
		CONFIDENCE, STATE, ERROR, AUTH, NETWORK;
	}
	
	private int mOrder;
	private EnumConditionsType mType;
	
	private HashMap<String, Condition> mConditionTable = new HashMap<String, INRConditions.Condition>();
	
	public INRConditions(String order, EnumConditionsType type)
	{
		mOrder = NumberUtil.getInteger(order);
		mType = type;
	}
	
	public void add(String identifer, String value, String operator)
	{
		// Duplicates are ignored: the first operator and value added for an identifier stay in
		// place.
		if(!mConditionTable.containsKey(identifer))
			mConditionTable.put(identifer, new Condition(operator, value));
	}
	
	public String hasValue(String value)
	{
		String searchKey = null;
		// Returns the key of an "EQ" condition whose value matches, or null if none does; HashMap
		// order is unspecified, so with several matches any one of their keys may come back.
		for(Map.Entry<String, Condition> e: mConditionTable.entrySet())
		{
			String key = e.getKey();
			Condition cond = e.getValue();
			if(cond.getOperator().equals("EQ") && cond.getValue().equals(value))
			{
				searchKey = key;
				break;
			}			
		}
		
		return searchKey;
	}
	
	public Condition hasIdentifier(String identifier)
	{
		Condition condition = null;
		if(mConditionTable.containsKey(identifier))
			condition = mConditionTable.get(identifier);
		
		return condition;
	}
	
	public int getOrder()
	{
		return mOrder;
	}
	
	public EnumConditionsType getType()
	{
		return mType;
	}
}
