/*
 * Performs blocking HTTP GET requests through HttpURLConnection and returns the body as a string
 * or writes it to a file. Helper methods drain an InputStream into a string or into a file in an
 * app-private directory. Each request opens its own connection with 20-second timeouts and reads
 * in 4096-unit chunks. Failures are logged and reported as null or false instead of being thrown,
 * and finally blocks release streams and connections on every path.
 */
package com.sollevel.net.http;

import android.content.Context;

import com.sollevel.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Utility function for making HTTP get requests.
 *
 */
public class HttpClientUtil
{
	private static final String TAG = "OM.HttpGet";
	/**
	 * Used for both connect and read; the read timeout applies to each blocking read, so a slow
	 * but steady stream is not cut off.
	 */
	private static final int SOCKET_TIMEOUT = 20000; // milliseconds

	/**
	 * Create an HTTP GET request to the server and return the response in a string.
	 *
	 */
	public static String HttpGet(String uriAPI)
	{
		Log.i(TAG, "HttpGet: " + uriAPI);
		HttpURLConnection con = null;
		BufferedReader rdr = null;
		try
		{
			URL url = new URL(uriAPI);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(SOCKET_TIMEOUT); // milliseconds
			con.setReadTimeout(SOCKET_TIMEOUT);

			con.connect();

			StringBuilder strBuilder = new StringBuilder();
			// No charset is passed, so bytes are decoded with the platform default.
			rdr = new BufferedReader(new InputStreamReader(con.getInputStream()));

			char buf[] = new char[4096];
			int count;
			// Reading ends when read returns -1 at end of stream.
			while ((count = rdr.read(buf)) > 0)
			{
				strBuilder.append(buf, 0, count);
			}
			con.disconnect();

			return strBuilder.toString();
		}
		catch (Exception e)
		{
			Log.e(TAG, String.format("HttpGet url exception %s", e.getMessage()));
			// Malformed URLs, I/O errors, and HTTP error statuses that make getInputStream throw
			// all yield null, so callers must check for null.
			return null;
		}
		finally
		{
			closeQuietly(rdr);
			if (con != null)
			{
				con.disconnect();
			}
		}
	}

	/**
	 * Swallows close errors so that cleanup in finally cannot replace the method's result with an
	 * exception.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				// nothing more can be done here
			}
		}
	}

	/**
	 * Create an HTTP GET request to the server and downloads the response to the file, creating a new file, if it does not exist.
	 *
	 */
	public static boolean downloadFile(String uriAPI, String downloadPath)
	{
		Log.i(TAG, "HttpGetToFile: " + uriAPI + " " + downloadPath);
		HttpURLConnection con = null;
		FileOutputStream fos = null;
		BufferedInputStream is = null;
		// Tells the finally block whether the written file is complete or should be removed.
		boolean success = false;
		try
		{
			URL url = new URL(uriAPI);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(SOCKET_TIMEOUT); // milliseconds
			con.setReadTimeout(SOCKET_TIMEOUT);

			con.connect();

			// Passing false truncates an existing file instead of appending to it.
			fos = new FileOutputStream(downloadPath, false);
			is = new BufferedInputStream(con.getInputStream());

			byte buffer[] = new byte[4096];
			int count;
			while ((count = is.read(buffer)) > 0)
			{
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			success = true;

			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, String.format("HttpGet url exception %s", e.getMessage()));
			return false;
		}
		finally
		{
			closeQuietly(is);
			closeQuietly(fos);
			// A non-null fos means the file was opened and may be partly written, so it is
			// deleted. A failure before opening leaves any existing file at the path untouched.
			if (!success && fos != null)
			{
				new File(downloadPath).delete();
			}
			if (con != null)
			{
				con.disconnect();
			}
		}
	}

	/**
	 * Convert input stream to string.
	 *
	 */
	public static String convertStreamToString(InputStream is)
	{
		InputStreamReader isR = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isR);
		StringBuilder sb = new StringBuilder();
		String line;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				// readLine strips line terminators and "\n" is appended again, so "a\r\nb" becomes
				// "a\nb\n".
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			// On a read error, the text gathered so far is still returned.
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static void convertFromInputStreamToFileOutputStream(InputStream is, Context context,
			String dirName, String outFileName)
	{
		OutputStream os = null;

		// Context.getDir creates the directory if needed.
		File dir = new File(context.getDir(dirName, Context.MODE_PRIVATE), "");
		if (!dir.exists())
		{
			Log.e(TAG, "Failed to create directory");
		}
		String fileName = dir.getAbsolutePath() + "/" + outFileName;
		try
		{
			os = new FileOutputStream(new File(fileName));
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1)
			{
				os.write(buf, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// This method closes the caller's stream, so the caller must not reuse it.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{

					e.printStackTrace();
				}
			}

		}

	}
}
