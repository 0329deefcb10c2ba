/*
 * Reads an INR configuration from XML pull-parser events and answers lookups against it. As start
 * tags arrive, each condition group under Conditions (AuthMethods, Confidences, Errors, States,
 * NetworkNames) is built in mINPRConditions, appended to mINPRConditionsList when it closes, and
 * the list is sorted by order when Conditions closes. Each Expr element then turns its criteria
 * string into a path in the tree under mParentNode, with the resource on a leaf. Conditions must
 * be fully parsed before any Expr, since building paths reads orders and list positions.
 * getINRResource walks that tree level by level, in the same order, with caller values.
 */
package com.sollevel.data;

import com.sollevel.data.inr.ExpressionNode;
import com.sollevel.data.inr.INRConditions;
import com.sollevel.data.inr.INRConditions.Condition;
import com.sollevel.data.inr.INRConditions.EnumConditionsType;
import com.sollevel.data.inr.INRCriteria;
import com.sollevel.data.inr.INRResource;
import com.sollevel.data.inr.LeafExpressionNode;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class INRConfigXml extends XmlConfig {

	public static final OMFilename FILENAME = new OMFilename("INR", "XML");
	
	private final String INR          		   			= "INR";
	private final String CONDITIONS   		   			= "Conditions";
	private final String AUTHMETHODS  		   			= "AuthMethods";
	private final String AUTHMETHOD  		   			= "AuthMethod";
	private final String ORDER                     		= "order";
    private final String NAME            		   		= "name";
    private final String OP      						= "op";
    private final String VAL             				= "val";
    /**
     * Group currently being filled, created at a group's start tag and completed by its child
     * elements.
     */
    private INRConditions mINPRConditions;
    private final String CONFIDENCES  					= "Confidences";
    private final String CONFIDENCE   					= "Confidence";
    private final String ERRORS  					    = "Errors";
    private final String ERROR   					    = "Error";
    private final String NETWORKNAMES  					= "NetworkNames";
    private final String NETWORKNAME   					= "NetworkName";
    private final String STATES        					= "States";
    private final String STATE         					= "State";
    private final String EXPRESSIONS   					= "Expressions";
    private final String EXPR          					= "Expr";
    private final String CRITERIA      					= "criteria";
    private final String ANNRESID      					= "annResId";
    private final String MSGRESID      					= "msgResId";
    /**
     * Element-name paths from the document root, matched through isCurrentPath.
     */
    private final String[] CONDITIONS_PATH              = {INR, CONDITIONS};
    private final String[] AUTH_METHODS_PATH            = {INR, CONDITIONS, AUTHMETHODS};
    private final String[] AUTH_METHOD_PATH             = {INR, CONDITIONS, AUTHMETHODS, AUTHMETHOD};
    private final String[] CONFIDENCES_PATH             = {INR, CONDITIONS, CONFIDENCES};
    private final String[] CONFIDENCE_PATH              = {INR, CONDITIONS, CONFIDENCES, CONFIDENCE};
    private final String[] ERRORS_PATH                  = {INR, CONDITIONS, ERRORS};
    private final String[] ERROR_PATH                   = {INR, CONDITIONS, ERRORS, ERROR};
    private final String[] STATES_PATH                  = {INR, CONDITIONS, STATES};
    private final String[] STATE_PATH                   = {INR, CONDITIONS, STATES, STATE};
    private final String[] NETWORKNAMES_PATH            = {INR, CONDITIONS, NETWORKNAMES};
    private final String[] NETWORKNAME_PATH             = {INR, CONDITIONS, NETWORKNAMES, NETWORKNAME};
    private final String[] EXPR_PATH                    = {INR, EXPRESSIONS, EXPR};
    /**
     * Condition groups, sorted ascending by order once Conditions closes; createCriteriaNode
     * treats index i as the group with order i + 1.
     */
    private ArrayList<INRConditions> mINPRConditionsList;
    /**
     * Root of the expression tree that every criteria path hangs from.
     */
    private ExpressionNode mParentNode;
    
    public INRConfigXml()
	{
		mINPRConditionsList = new ArrayList<INRConditions>();
		mParentNode = new ExpressionNode("root");
	}
    
	protected boolean processXml(XmlPullParser parser) 
	throws IOException, XmlPullParserException 
	{
		
		int eventType = parser.getEventType();
		
		switch(eventType)
		{
			case XmlPullParser.START_TAG:
			{
				if(isCurrentPath(AUTH_METHODS_PATH))
				{
					String strOrder = getOrder(parser);
					
					mINPRConditions = new INRConditions(strOrder, EnumConditionsType.AUTH);
				}
				else if(isCurrentPath(AUTH_METHOD_PATH))
				{
					// Child elements add their name, val and op attributes to the group opened by
					// the enclosing start tag.
					mINPRConditions.add(getName(parser), getValue(parser), getOperand(parser));
				}
				else if(isCurrentPath(CONFIDENCES_PATH))
				{
					getOrder(parser);
					mINPRConditions = new INRConditions(getOrder(parser), EnumConditionsType.CONFIDENCE);
				}
				else if(isCurrentPath(CONFIDENCE_PATH))
				{
					mINPRConditions.add(getName(parser), getValue(parser), getOperand(parser));
				}
				else if(isCurrentPath(ERRORS_PATH))
				{
					getOrder(parser);
					mINPRConditions = new INRConditions(getOrder(parser), EnumConditionsType.ERROR);
				}
				else if(isCurrentPath(ERROR_PATH))
				{
					mINPRConditions.add(getName(parser), getValue(parser), getOperand(parser));
				}
				else if(isCurrentPath(STATES_PATH))
				{
					getOrder(parser);
					mINPRConditions = new INRConditions(getOrder(parser), EnumConditionsType.STATE);
				}
				else if(isCurrentPath(STATE_PATH))
				{
					mINPRConditions.add(getName(parser), getValue(parser), getOperand(parser));
				}
				else if(isCurrentPath(NETWORKNAMES_PATH))
				{
					getOrder(parser);
					mINPRConditions = new INRConditions(getOrder(parser), EnumConditionsType.NETWORK);
				}
				else if(isCurrentPath(NETWORKNAME_PATH))
				{
					mINPRConditions.add(getName(parser), getValue(parser), getOperand(parser));
				}
				else if (isCurrentPath(EXPR_PATH))
				{
					// Criteria is a ".AND."-joined list of condition identifiers; the message and
					// annotation ids become the resource stored at the end of its path.
					String criteria = parser.getAttributeValue(null, CRITERIA);
					String annotationId = parser.getAttributeValue(null, ANNRESID);
					String messageId = parser.getAttributeValue(null, MSGRESID);
					
					createCriteriaNode(criteria, new INRResource(messageId, annotationId));
				}
				break;
			}
			case XmlPullParser.END_TAG:
				// When a group element closes, the group filled since its start tag joins the
				// list.
				if (isCurrentPath(AUTH_METHODS_PATH) || isCurrentPath(CONFIDENCES_PATH)
						|| isCurrentPath(ERRORS_PATH) || isCurrentPath(STATES_PATH)
						|| isCurrentPath(NETWORKNAMES_PATH))
					mINPRConditionsList.add(mINPRConditions);
				else if(isCurrentPath(CONDITIONS_PATH))
				{
					// Sort the list based on the Order field		
					Collections.sort(mINPRConditionsList, new Comparator<INRConditions>() {
						// Ascending by order, so tree levels and lookup both follow the configured
						// order.
						public int compare(INRConditions condition1, INRConditions condition2) {
							return (condition1.getOrder() > condition2.getOrder() ?
									1 : (condition1.getOrder() < condition2.getOrder() ?
										-1 : 0));
						} 
					});
				} 
				break;
			default:
				break;
		}
		
		return true;
	}
	 
	/**
	 * Returns the order of the first group with a condition whose identifier is token, or -1 when
	 * no group has it.
	 */
	private int getOrder(String token)
	{
		int order = -1;
		
		for (INRConditions ingnoreCase : mINPRConditionsList)
		{
			if (ingnoreCase == null)
				continue;
			
			Condition objCondition = ingnoreCase.hasIdentifier(token);
			if (objCondition != null)
			{
				order = ingnoreCase.getOrder();
				break;
			}
		}
		return order;
	}
	
	
	/**
	 * Placeholder identifier for a tree level whose type a criteria string leaves out, and the
	 * fallback used in lookup when a value matches nothing.
	 */
	private String getGenericIdentifier(EnumConditionsType type)
	{
		String genericIdentifier = "";
		switch(type)
		{
			case CONFIDENCE:
				genericIdentifier = "Cn";
				break;
			case STATE:
				genericIdentifier = "Sn";
				break;
			case AUTH:
				genericIdentifier = "An";
				break;
			case ERROR:
				genericIdentifier = "En";
				break;
			case NETWORK:
				genericIdentifier = "An";
			default:
				break;

		}
		
		return genericIdentifier;
	}
	
	private void createCriteriaNode(String criteria, INRResource resource)
	{
		ExpressionNode rootNode = null;
		
		if (!StringUtil.isNullOrEmpty(criteria))
		{
			// Spaces are removed before splitting, so "A1 .AND. S2" gives the tokens A1 and S2.
			String criteriaTokens[] = criteria.replace(" ", "").trim().split(".AND.");
		
			criteriaTokens = getSortedToken(criteriaTokens);
			
			// depth is the order of the last level inserted, so the next token with no gap sits at
			// depth + 1.
			int depth = 0;
			for (int index = 0; index < criteriaTokens.length; index++) 
			{
				int order = getOrder(criteriaTokens[index]);
				
				// A gap in orders is filled with placeholders. With groups ordered 1 to 5, tokens
				// of order 2 then 4 give: at depth 0, order 2 inserts the placeholder of list[0],
				// then the token, with depth 2; order 4 inserts the placeholder of list[2], then
				// the token, with depth 4.
				if (order > depth + 1)
				{
					int nodeVal = order - 2;
					for (int i = depth; i <= nodeVal; i++)
					{
						INRConditions conditions = mINPRConditionsList.get(i);
						
						String identifier = getGenericIdentifier(conditions.getType()); 
						
						if (rootNode == null)
							rootNode = mParentNode.insert(identifier);
						else
							rootNode = rootNode.insert(identifier);
					}
					
					if (rootNode != null)
						rootNode = rootNode.insert(criteriaTokens[index]);
					depth = order;
				}
				else
				{
					// Unknown tokens (order -1) also land here, one level below the last.
					if (rootNode == null)
						rootNode = mParentNode.insert(criteriaTokens[index]);
					else
						rootNode = rootNode.insert(criteriaTokens[index]);
					depth++;
				}
			}
				
			// Trailing levels are not padded, so the leaf sits right after the last token.
			if (rootNode != null)
			{
				LeafExpressionNode leaf = new LeafExpressionNode(resource);
				rootNode.addLeaf(leaf);
			}
		}
	}
	
	/**
	 * Insertion sort, in place, ascending by order, with equal orders kept as written. Unknown
	 * tokens (-1) move to the front. Once the prefix is sorted, a token that is not smaller than
	 * its neighbour makes no further swaps.
	 */
	private String[] getSortedToken(String[] criteriaTokens)
	{
		// Sort the criteriaTokens based on Order field
		for (int i = 0; i < criteriaTokens.length; i++) 
		{
			String curToken = criteriaTokens[i];
			int curTokenOrder = getOrder(curToken);
			
			for (int j = i-1; j>=0; j--) 
			{
				String prevToken = criteriaTokens[j];
				int prevTokenOrder = getOrder(prevToken);
				
				if (curTokenOrder < prevTokenOrder)
				{
					criteriaTokens[j+1] = prevToken;
					criteriaTokens[j] = curToken;
				}
				
			}
		}
		return criteriaTokens;
	}
	
	private String getName(XmlPullParser parser)
	{
		return parser.getAttributeValue(null, NAME);
	}

	private String getValue(XmlPullParser parser)
	{
		return parser.getAttributeValue(null, VAL);
	}
	
	private String getOperand(XmlPullParser parser)
	{
		return parser.getAttributeValue(null, OP);
	}
	
	private String getOrder(XmlPullParser parser)
	{
		return parser.getAttributeValue(null, ORDER);
	}
	
	/**
	 * Passes the criteria fields in the argument order the five-value overload expects.
	 */
	public INRResource getINRResource(INRCriteria inpc)
	{
		return getINRResource(inpc.confidence, inpc.auth,inpc.connectionStatus, inpc.error,inpc.networkName);
	}
	
	/**
	 * Walks groups in sorted order, choosing for each the identifier of the condition that holds
	 * the caller's value for that type, or the placeholder. The result is null if no leaf is
	 * passed.
	 */
	public INRResource getINRResource(String valConfidence, String valAuth, String valState, String valError, String valNetworkName)
	{
		INRResource inpResource = null;
		String identifier = null;
		ExpressionNode node = null;
		
		try{

			for (INRConditions objNPRCondition : mINPRConditionsList) 
			{
				EnumConditionsType type = objNPRCondition.getType();
				
				switch(type)
				{
					case CONFIDENCE:
						identifier = objNPRCondition.hasValue(valConfidence);
						break;
					case STATE:
						identifier = objNPRCondition.hasValue(valState);
						break;
					case AUTH:
						identifier = objNPRCondition.hasValue(valAuth);
						break;
					case ERROR:
						identifier = objNPRCondition.hasValue(valError);
						break;
					case NETWORK:
						identifier = objNPRCondition.hasValue(valNetworkName);
					default:
						break;
				}
				
				if (identifier == null)
				{
					identifier = getGenericIdentifier(type);
				}
				
				// While no node has been found, each level is looked up from the root again, so
				// unmatched leading levels are skipped; after the first match, a miss ends the
				// walk.
				if (node == null)
					node = mParentNode.lookup(identifier);
				else
				{
					node = node.lookup(identifier);
					
					if (node == null)
						break;
				}
					
					
				if (node != null) 
				{
					// A deeper leaf replaces an earlier one, so the last leaf on the path wins.
					if (node.getLeafNode() != null)
					{
						inpResource = node.getLeafNode().getResource();
					}
				}
				// Cleared so a type outside the switch falls back to its placeholder instead of
				// reusing the previous identifier.
				identifier = null;
			} 
		
		} 
		catch(Exception ex) 
		{
			if(ex != null)
			{
				// On failure the message is logged and whatever resource was found so far is
				// returned.
				Log.e("INPRConfig","Exception:", ex.getMessage());
			}
			
		}
		return inpResource;
	  }
}
