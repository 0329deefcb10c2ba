package com.talrovel.accuroam.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This class contains helper functions for String manipulation.
 *
 */
public class StringUtil {
	public static final String EMPTY = "";
	    /**
	     * Lower-case only; isHex lowercases its input before matching against this table.
	     */
	    private static final char[] HEX_DIGITS = {
	    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * Checks if a String is whitespace, empty ("") or null.
	 * <pre>
	 * StringUtil.isBlank(null)      = true
	 * StringUtil.isBlank("")        = true
	 * StringUtil.isBlank(" ")       = true
	 * StringUtil.isBlank("bob")     = false
	 * StringUtil.isBlank("  bob  ") = false
	 * </pre>
	 *
	 * @param str  the String to check, may be null
	 * @return <code>true</code> if the String is null, empty or whitespace
	 */
	public static boolean isBlank(String str) {
	    // Returns false at the first non-whitespace char; null, "" and all-whitespace strings
	    // return true.
	    if (str != null) {
		int length = str.length();
		if(length != 0) {
		    for (int i = 0; i < length; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
			    return false;
			}
		    }
		} else 
		    return true;
	    } else 
		return true;
	    // Reached only when every char is whitespace.
	    return true;
	}

	/**
		* Counts how many chars from given array, the char sequence contains.
		*
		* @param buf the char sequence to check, sequence must not be null
		* @param charsToCount array of chars to be counted (must not be null)
		* @return total number of count that were in the sequence
		* from charsToCount
		*/
		public static int countChars(final String buf,
					  final char[] charsToCount) {

			int count = 0;
			char tempChar;

			// buf and charsToCount must not be null. Each char of buf counts at most once even if
			// listed twice in charsToCount, e.g. ("aab", {'a','a'}) gives 2.
			for(int curIndx = 0; curIndx < buf.length(); curIndx++) {

				tempChar = buf.charAt(curIndx);

				for(int indx = 0; indx < charsToCount.length; indx++) {

					if(tempChar == charsToCount[indx]) {
						count++;
						break;
					}
				} // for(int indx = 0;...
			} // for(int curIndx = 0;...
			return count;
		} // countChars
		
		/**
		* Counts how many digits the given string contains.
		*
		* @param buf the char sequence to check (must not be null)
		* @return total number digits that were in the sequence
		*/
	    public static int countDigits(String buf) {

		int count = 0;

		if (buf != null){
		     
		    for(int curIndx = 0; curIndx < buf.length(); curIndx++) {
		    	// Character.isDigit also accepts non-ASCII Unicode digits, not only 0-9.
		    	if(Character.isDigit(buf.charAt(curIndx))) count++;

		    }
		
		    return count;
		}else
		    return 0;
	     } // countDigits
	    /**
		* Checks whether the String's characters comprise a number.
		*
		* @param buf the char sequence to check, sequence must not be null
		* @return true if the char sequence is digits
		*/
	     public static boolean isNumber(String buf) {
		// Null throws NullPointerException here, since countDigits returns 0 and buf.length() is
		// then called. An empty string returns true (0 == 0).
		return(countDigits(buf) == buf.length());
	     } // isNumber

	     
	 	/**
		 * Checks weather the String is Hex.
		* @param buf the char sequence to check, sequence must not be null
		* @return true if the char sequence is hex digits
		 */
	    public static boolean isHex(String buf) {
	        // Unlike isNumber, null and "" return false.
	        if(buf != null && buf.length()>0) {
	        	// Lowercasing lets A-F match the lower-case table.
	        	buf = buf.toLowerCase();
	            return (countChars(buf, HEX_DIGITS) == buf.length());
	        } else
	            return false;
	    }
	    
		/**
		 * A helper method that reads an input stream and returns its contents as a String.
		 *
		 * @param inputStream - an input stream, can be null.
		 * @return an empty String if the input stream was null, a String representation of the input stream otherwise.
		 * @throws IOException
		 */
		public static String toString(InputStream inputStream) throws IOException {
			if (inputStream == null) {
				return EMPTY;
			}

			final char[] buffer = new char[1024];
			final Writer writer = new StringWriter();

			try {
				// Decodes as UTF-8 in 1024-char chunks; setup sits inside the try so the stream is
				// closed even if it fails.
				final Reader reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				int charsRead;
				while ((charsRead = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, charsRead);
				}
			} finally {
				// Closes the caller's stream in every case, including when reading throws.
				inputStream.close();
			}
			return writer.toString();
		}
		
		
}
