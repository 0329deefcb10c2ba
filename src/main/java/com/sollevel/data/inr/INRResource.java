/*
 * Pairs a message id with an annotation id, both set once in the constructor and only read
 * afterwards.
 */
package com.sollevel.data.inr;

public class INRResource 
{
	private String mMessageId;
	private String mAnnotationId;
	
	public INRResource(String messageId, String annotationId)
	{
		mMessageId = messageId;
		mAnnotationId = annotationId;
	}
	
	public String getMessageId()
	{
		return mMessageId;
	}
	
	public String getAnnotationId()
	{
		return mAnnotationId;
	}

}
