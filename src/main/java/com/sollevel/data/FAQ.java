package com.sollevel.data;

/**
 * A question of the help file with its answer.
 */
public class FAQ
{
	private final String mQuestion;
	private final String mAnswer;

	public FAQ(String question, String answer)
	{
		mQuestion = question;
		mAnswer = answer;
	}

	public String getQuestion()
	{
		return mQuestion;
	}

	public String getAnswer()
	{
		return mAnswer;
	}
}
