package com.sollevel.data;

import com.sollevel.sqmfilters.AbstractFilterCondition;
import com.sollevel.sqmfilters.ApplicationCondition;
import com.sollevel.sqmfilters.ConnectionCondition;
import com.sollevel.sqmfilters.Element;
import com.sollevel.sqmfilters.MediaCondition;
import com.sollevel.sqmfilters.ProvisionerCondition;
import com.sollevel.sqmfilters.Rule;
import com.sollevel.sqmfilters.SqmFilterUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SQMFiltersParser parses SQMFilters.xml downloaded from OM
 */
public class SQMFiltersParser extends XmlConfig
{	
	/**
	 * SQMFiltersParser reads its data only from processXml events; FILENAME names the XML file it
	 * handles.
	 */
	public final static OMFilename FILENAME = new OMFilename("SQMFilters", "XML");
	
	private final String SQMRECORDS = "SQMFilters";
	private final String RECORDS = "Records";
	private final String RECORD = "Record";
	private final String RULES = "Rules";
	private final String RULE = "Rule";
	private final String TYPE = "type";
	private final String COLLECT = "collect";
	private final String NATIVELEMENTS = "NativeElements";
	private final String ELEMENT = "Element";
	private final String CUSTOMELEMENTS = "CustomElements";
	private final String VISIBILITY = "visibility";
	private final String VALUE = "Value";
	private final String FILTERTYPE = "FilterType";
	private final String DATASOURCE = "dataSource";
	private final String EXPATH = "xpath";
	private final String CONDITIONS = "Conditions";
	private final String CONNECTIONTYPE = "ConnectionType";
	private final String PROVISIONERTYPE = "ProvisionerType";
	private final String MEDIATYPE = "MediaType";
	private final String APPLICATIONTYPE = "ApplicationType";
	private final String CONDITIONVALUE = "value";
	
	private final String FILTER_RECORD_PATH[] = {SQMRECORDS,RECORDS,RECORD};
	private final String FILTER_RECORD_RULE[] = {SQMRECORDS,RECORDS,RECORD,RULES,RULE};
	private final String FILTER_RECORD_RULE_VALUE[] = {SQMRECORDS,RECORDS,RECORD,RULES,RULE,VALUE};
	private final String FILTER_RECORD_RULE_CONDITIONS_CONNECTIONTYPE[] = {SQMRECORDS,RECORDS,RECORD,RULES,RULE,CONDITIONS,CONNECTIONTYPE};
	private final String FILTER_RECORD_RULE_CONDITIONS_PROVISIONERTYPE[] = {SQMRECORDS,RECORDS,RECORD,RULES,RULE,CONDITIONS,PROVISIONERTYPE};
	private final String FILTER_RECORD_RULE_CONDITIONS_MEDIATYPE[] = {SQMRECORDS,RECORDS,RECORD,RULES,RULE,CONDITIONS,MEDIATYPE};
	private final String FILTER_RECORD_RULE_CONDITIONS_APPLICATIONTYPE[] = {SQMRECORDS,RECORDS,RECORD,RULES,RULE,CONDITIONS,APPLICATIONTYPE};
	private final String FILTER_RECORD_ELEMENT[] = {SQMRECORDS,RECORDS,RECORD,NATIVELEMENTS,ELEMENT};
	private final String FILTER_RECORD_ELEMENT_RULE[] = {SQMRECORDS,RECORDS,RECORD,NATIVELEMENTS,ELEMENT,RULES,RULE};
	private final String FILTER_RECORD_ELEMENT_RULE_VALUE[] = {SQMRECORDS,RECORDS,RECORD,NATIVELEMENTS,ELEMENT,RULES,RULE,VALUE};
	private final String FILTER_RECORD_ELEMENT_RULE_CONDITION_CONNECTIONTYPE[] = {SQMRECORDS,RECORDS,RECORD,NATIVELEMENTS,ELEMENT,RULES,RULE,CONDITIONS,CONNECTIONTYPE};
	private final String FILTER_RECORD_ELEMENT_RULE_CONDITION_PROVISIONERTYPE[] = {SQMRECORDS,RECORDS,RECORD,NATIVELEMENTS,ELEMENT,RULES,RULE,CONDITIONS,PROVISIONERTYPE};
	private final String FILTER_RECORD_ELEMENT_RULE_CONDITION_MEDIATYPE[] = {SQMRECORDS,RECORDS,RECORD,NATIVELEMENTS,ELEMENT,RULES,RULE,CONDITIONS,MEDIATYPE};
	private final String FILTER_RECORD_ELEMENT_RULE_CONDITION_APPLICATIONTYPE[] = {SQMRECORDS,RECORDS,RECORD,NATIVELEMENTS,ELEMENT,RULES,RULE,CONDITIONS,APPLICATIONTYPE};
	private final String FILTER_RECORD_CUSTELEMENT_RULE[] = {SQMRECORDS,RECORDS,RECORD,CUSTOMELEMENTS,ELEMENT,RULES,RULE};	
	private final String FILTER_RECORD_CUSTELEMENT_RULE_VALUE[] = {SQMRECORDS,RECORDS,RECORD,CUSTOMELEMENTS,ELEMENT,RULES,RULE,VALUE};
	
	/**
	 * Records are kept in document order. clearFilterRecord sets this list to null.
	 */
	private ArrayList<com.sollevel.sqmfilters.Record> mRecords;
	/**
	 * These fields hold the most recently opened Record, Rule and native Element. processXml sees
	 * one event per call, so the fields carry the nesting from one call to the next. A Rule or
	 * Element is attached to the Record opened before it, and a condition or Value goes to the
	 * last fetched rule.
	 */
	private com.sollevel.sqmfilters.Record rec;
	private com.sollevel.sqmfilters.Rule rule;
	private com.sollevel.sqmfilters.Element element;
	private String tmpValue;
	
	/**
	 * Constructor
	 */
	public SQMFiltersParser()
	{
		mRecords = new ArrayList<com.sollevel.sqmfilters.Record>();
	}
	
	/**
	 * Process the xml file
	 */
	@Override
	protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException
	{	
		// Each call handles a single parser event and always returns true. Records, rules,
		// elements and conditions are built on start tags from their attributes. Only a rule's
		// Value text is taken on the end tag.
		switch(parser.getEventType())
		{
			case XmlPullParser.START_TAG:
				if (isCurrentPath(FILTER_RECORD_PATH))
				{
					// The record is added to mRecords before its attributes are read. A missing
					// type or collect attribute is stored as null.
					rec = new com.sollevel.sqmfilters.Record();
					mRecords.add(rec);
					tmpValue = getAttributeValue(parser, TYPE);
					rec.setType(tmpValue);
					tmpValue = getAttributeValue(parser, COLLECT);
					rec.setCollect(tmpValue);
				}
				else if (isCurrentPath(FILTER_RECORD_RULE))
				{				
					// The rule joins the record before its conditions and Value arrive. Those are
					// set on it later through the rule field.
					fetchRule(parser);					
					rec.addRule(rule);	
				}
				else if (isCurrentPath(FILTER_RECORD_RULE_CONDITIONS_CONNECTIONTYPE) || isCurrentPath(FILTER_RECORD_ELEMENT_RULE_CONDITION_CONNECTIONTYPE))
				{
					tmpValue = getAttributeValue(parser, CONDITIONVALUE);
					AbstractFilterCondition filterCondition = new ConnectionCondition();
					filterCondition.setConditionValue(tmpValue);
					rule.addConditions(filterCondition);
				}
				else if (isCurrentPath(FILTER_RECORD_RULE_CONDITIONS_APPLICATIONTYPE) || isCurrentPath(FILTER_RECORD_ELEMENT_RULE_CONDITION_APPLICATIONTYPE))
				{
					tmpValue = getAttributeValue(parser, CONDITIONVALUE);
					AbstractFilterCondition filterCondition = new ApplicationCondition();
					filterCondition.setConditionValue(tmpValue);
					rule.addConditions(filterCondition);
				}
				else if (isCurrentPath(FILTER_RECORD_RULE_CONDITIONS_MEDIATYPE) || isCurrentPath(FILTER_RECORD_ELEMENT_RULE_CONDITION_MEDIATYPE))
				{
					tmpValue = getAttributeValue(parser, CONDITIONVALUE);
					AbstractFilterCondition filterCondition = new MediaCondition();
					filterCondition.setConditionValue(tmpValue);
					rule.addConditions(filterCondition);
				}
				else if (isCurrentPath(FILTER_RECORD_RULE_CONDITIONS_PROVISIONERTYPE) || isCurrentPath(FILTER_RECORD_ELEMENT_RULE_CONDITION_PROVISIONERTYPE))
				{
					tmpValue = getAttributeValue(parser, CONDITIONVALUE);
					AbstractFilterCondition filterCondition = new ProvisionerCondition();
					filterCondition.setConditionValue(tmpValue);
					rule.addConditions(filterCondition);
				}
				else if (isCurrentPath(FILTER_RECORD_ELEMENT))
				{
					// The element is added to the current record before its xpath is set. Its
					// rules follow through the FILTER_RECORD_ELEMENT_RULE branch.
					element = new Element();
					rec.addNativeElements(element);
					tmpValue = getAttributeValue(parser, EXPATH);
					element.setXpath(tmpValue);
				}
				else if (isCurrentPath(FILTER_RECORD_ELEMENT_RULE))
				{
					fetchRule(parser);
					element.addRule(rule);
				}
				else if (isCurrentPath(FILTER_RECORD_CUSTELEMENT_RULE))
				{
					
				}
				else if (isCurrentPath(FILTER_RECORD_CUSTELEMENT_RULE_VALUE))
				{
					
				}
				break;
			case XmlPullParser.END_TAG:
				// Value is read on the closing tag, once its content has been passed, because the
				// start tag carries no text.
				if (isCurrentPath(FILTER_RECORD_RULE_VALUE))
				{
					tmpValue = this.getText();
					rule.setValue(tmpValue);					
				}
				else if (isCurrentPath(FILTER_RECORD_ELEMENT_RULE_VALUE))
				{
					tmpValue = this.getText();
					rule.setValue(tmpValue);					
				}
				break;
		}
		return true;
	}
	
	/**
	 * Fetch the rule
	 *
	 * @param parser XmlPullParser 
	 */
	private void fetchRule(XmlPullParser parser)
	{
		// This replaces the rule field with a new Rule built from the tag's type, visibility and
		// dataSource attributes. A missing type attribute reaches convertStringToEnum as null.
		rule = new Rule();
		tmpValue = getAttributeValue(parser, TYPE);
		rule.setType(convertStringToEnum(tmpValue));
		tmpValue = getAttributeValue(parser, VISIBILITY);
		rule.setVisibility(tmpValue);
		tmpValue = getAttributeValue(parser, DATASOURCE);
		rule.setDataSource(tmpValue);
	}
	
	/**
	 * Convert string to enum
	 *
	 * @param type String specifying type of rule i.e discard or replace
	 * @return RuleType Enum type will return
	 */
	private SqmFilterUtil.RuleType convertStringToEnum(String type)
	{
		// Matching ignores case, so "Discard" or "REPLACE" is accepted. Any other text yields
		// null. type must not be null.
		SqmFilterUtil.RuleType eType = null;
		if (type.equalsIgnoreCase(SqmFilterUtil.RuleType.discard.toString()))
			eType = SqmFilterUtil.RuleType.discard;
		else if (type.equalsIgnoreCase(SqmFilterUtil.RuleType.replace.toString()))
			eType = SqmFilterUtil.RuleType.replace;
		return eType;
	}
	
	/**
	 * Given an attribute string, find the attribute value
	 * 
	 * @param parser XmlPullParser object
	 * @param attribute name of the attribute to get value for
	 * @return String value of the attribute
	 */
	private String getAttributeValue(XmlPullParser parser, String attribute)
	{
		// A null namespace looks the attribute up by its name alone. XmlPullParser returns null
		// when the tag lacks the attribute.
		return parser.getAttributeValue(null,attribute);
	}
	
	/**
	 * Clear the filter record list
	 */
	public void clearFilterRecord()
	{
		// After this call, getFilterRecords returns null.
		mRecords = null;
	}
	
	/**
	 * Get FilterRecords
	 *
	 * @return ArrayList<com.sollevel.sqmfilters.Record> list of Record
	 */
	public ArrayList<com.sollevel.sqmfilters.Record> getFilterRecords()
	{
		return mRecords;
	}
}
