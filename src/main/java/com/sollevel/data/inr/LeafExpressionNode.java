package com.sollevel.data.inr;

/**
 * This is the leaf node in the expression tree cache.
 * It carries the loaded resource info along with the expression when it matches a certain criteria
 */
public class LeafExpressionNode extends ExpressionNode 
{
	private INRResource mResource;
	
	/**
	 * A leaf has no identifier; it hangs off its parent through addLeaf.
	 */
	public LeafExpressionNode(INRResource resource)
	{
		super(null);
		mResource = resource;
	}
	
	public INRResource getResource()
	{
		return mResource;
	}
	
}
