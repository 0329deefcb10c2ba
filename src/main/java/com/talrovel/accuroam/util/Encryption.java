package com.talrovel.accuroam.util;

import android.util.Base64;
import android.util.Log;

import com.talrovel.accuroam.AccuROAMConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryption {

	private static final String LOG_TAG = AccuROAMConstants.tag(Encryption.class);
	
	private static final byte[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B',
			'C', 'D', 'E', 'F',
	} ;
		

	/**
	 * Hashes the bytes of the platform default charset, so non-ASCII input depends on that
	 * charset. Returns null only when SHA1 is unavailable.
	 */
	public static byte[] encodeToSHA1(String stringToEncode) {
		MessageDigest digest = null;

		try {
			digest = MessageDigest.getInstance("SHA1");
			return digest.digest(stringToEncode.getBytes());
		} catch (NoSuchAlgorithmException e) {
			Log.e(LOG_TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * Two lower-case hex characters per byte, high nibble first; e.g. 0x3F gives "3f" and -1 gives
	 * "ff".
	 */
	public static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			int half = (data[i] >>> 4) & 0x0F;
			// high nibble first, then low nibble
			int halves = 0;
			// Runs exactly twice, once per nibble, because halves goes 0 then 1.
			do {
				if ((0 <= half) && (half <= 9))
					buf.append((char) ('0' + half));
				else
					buf.append((char) ('a' + (half - 10)));
				half = data[i] & 0x0F;
			} while (halves++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Converts data to Base64 representation and returns it in string.
	 * @param data Input data bytes.
	 * @param offset Offset to start converting.
	 * @param modulusLen End index (exclusive) of the bytes to convert.
	 * @param flags Flags to use as passed to {@link android.util.Base64#encode(byte[], int, int, int)}.
	 * @return Base64 encoded string.
	 */
	public static String encodeToBase64(byte[] data, int offset, int modulusLen, int flags) {
		// modulusLen is an end index, so the length is end minus offset; e.g. offset 2 and end 10
		// encode 8 bytes.
		return Base64.encodeToString(data, offset, modulusLen - offset, flags);
	}
	
	/**
	 * Each byte becomes "0x", two upper-case digits and a space, e.g. {10, -1} gives "0x0A 0xFF ";
	 * null gives "".
	 */
	public static final String dumpBytes(final byte[] buff) {
		
		if (buff == null) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < buff.length; i++) {
			
			sb.append("0x").append((char) HEX_DIGITS[(buff[i] & 0xF0) >> 4]).append((char) HEX_DIGITS[buff[i] & 0x0F]).append(" ");
			
		}
		
		return sb.toString();
	}

}
