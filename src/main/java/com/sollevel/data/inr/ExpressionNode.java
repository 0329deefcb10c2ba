/*
 * Builds a tree of nodes keyed by identifier strings, each holding its children in a map and at
 * most one leaf; insert grows the tree one level at a time and the two lookup forms read a direct
 * child or search a whole subtree.
 */
package com.sollevel.data.inr;

import java.util.HashMap;

public class ExpressionNode 
{
	private String mIdentifier;
	
	private HashMap<String, ExpressionNode> mNodeMap = new HashMap<String, ExpressionNode>();
	
	private LeafExpressionNode mLeaf;
	
	public ExpressionNode(String identifier)
	{
		mIdentifier = identifier;
	}
		
	public String getIdentifier()
	{
		return mIdentifier;
	}
	
	/**
	 * Depth-first search that starts at the given node, not at the receiver, and is true if that
	 * node or any descendant carries the identifier.
	 */
	public boolean lookup(ExpressionNode node, String identifier)
	{
		if(node == null)
			return false;
		
		if(identifier.equals(node.mIdentifier))
			return true;
		
		for(ExpressionNode child : node.mNodeMap.values())
		{
			if(lookup(child, identifier))
				return true;
		}
		
		return false;
	}
	
	public ExpressionNode lookup(String identifier)
	{
		ExpressionNode expNode = null;
		if(mNodeMap.containsKey(identifier))
		{
			expNode = mNodeMap.get(identifier);			
		}
		
		return expNode;
	}
	
	/**
	 * A repeated identifier returns the existing child, so its subtree and leaf survive.
	 */
	public ExpressionNode insert(String identifier)
	{
		ExpressionNode expNode = null;
		if(mNodeMap.containsKey(identifier))
		{
			expNode = mNodeMap.get(identifier);			
		}
		else
		{
			expNode = new ExpressionNode(identifier);
			mNodeMap.put(identifier, expNode);
		}
		
		return expNode;
	}
	
	public void addLeaf(LeafExpressionNode node)
	{
		mLeaf = node;
	}
	
	public LeafExpressionNode getLeafNode()
	{
		return mLeaf;
	}

}
