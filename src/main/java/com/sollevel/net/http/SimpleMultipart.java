/*
 * Holds a multipart/form-data body whose boundary is "----" followed by the creation time in hex
 * milliseconds, and returns it with the closing delimiter appended.
 */
package com.sollevel.net.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A multipart/form-data body of AsyncHttpClient.
 */
public class SimpleMultipart
{
	private final String mBoundary = "----" + Long.toHexString(System.currentTimeMillis());
	private final ByteArrayOutputStream mParts = new ByteArrayOutputStream();

	public String getContentType()
	{
		return "multipart/form-data; boundary=" + mBoundary;
	}

	/**
	 * the parts written so far and the closing boundary
	 */
	public InputStream getContent()
	{
		byte[] end = ("--" + mBoundary + "--\r\n").getBytes();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(mParts.toByteArray(), 0, mParts.size());
		body.write(end, 0, end.length);
		// Each call builds a new stream from a copy, so the stored parts stay unchanged and the
		// content can be read again.
		return new ByteArrayInputStream(body.toByteArray());
	}
}
