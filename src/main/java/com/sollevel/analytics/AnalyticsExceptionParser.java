package com.sollevel.analytics;

import com.google.android.gms.analytics.ExceptionParser;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class AnalyticsExceptionParser implements ExceptionParser
{

	/**
	 * This method handles exception reported by GA.
	 */
	@Override
	public String getDescription(String thread, Throwable throwable)
	{

		// The whole printed trace, causes included, follows the thread name, so the description
		// grows with the depth of the trace.
		String res = String.format("Thread: %s, Exception: %s", thread, getStackTrace(throwable));

		return res;
	}

	/**
	 * This method convert exception stack trace to string
	 * 
	 * @param e
	 *            the exception to convert
	 * @return the stack trace as text
	 */
	private static String getStackTrace(Throwable e)
	{
		String cause, result;
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		result = writer.toString();
		cause = result;

		// Closed only after the text is read; the StringWriter keeps what was written.
		printWriter.close();
		return cause;
	}
}
