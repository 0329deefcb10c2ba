/*
 * Collects help question and answer texts as their end tags close under Help/HelpItem, appending
 * each to one public queue. getQueAnsQueue returns that same queue, so callers that drain it empty
 * the parser's own copy; question and answer keep only the latest text of each.
 */
package com.sollevel.data;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HelpXml extends XmlConfig {
	private String mFileName = "";
	private final String HELP = "Help";
	private final String HELPITEM = "HelpItem";
	private final String QUESTION = "Question";
	private final String ANSWER = "Answer";

	private final String[] QUESTION_PATH = { HELP, HELPITEM, QUESTION };
	private final String[] ANSWER_PATH = { HELP, HELPITEM, ANSWER };
	
	private String question;
	private String answer;
	public Queue<String> queAnsQueue = new LinkedList<String>();

	public HelpXml() {
	}
	
	public Queue<String> getQueAnsQueue() {
		return queAnsQueue;
	}
	
	public String getQuestion() {
		return question;
	}
	
	public String getAnswer() {
		return answer;
	}


	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	@Override
	protected boolean processXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		switch (parser.getEventType()) {
		case XmlPullParser.END_TAG:
			if (isCurrentPath( QUESTION_PATH )) {
				question = this.getText();
				// Both kinds share one queue in closing-tag order, e.g. Q1, A1, Q2, A2, so an item
				// missing one element shifts the pairing.
				queAnsQueue.add(question);
				break;
			}
			if (isCurrentPath( ANSWER_PATH )) {
				answer = this.getText();
				queAnsQueue.add(answer);
				break;
			}
		}
		return true;
	}
}
