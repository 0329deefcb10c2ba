/*
 * Hashes a string with MD5 or SHA-1 through java.security.MessageDigest and renders the digest as
 * lowercase hexadecimal, two characters per byte, high nibble first; if the algorithm is
 * unavailable, the result is an empty string.
 */
package com.norbevio.admin.infomosdk.utils.mtrack;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashingFunctions 
{
	
	public static String md5(String str)
	{
		try 
		{
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently under different default charsets.
            algorithm.update(str.getBytes());
            byte[] digest = algorithm.digest();
            return byteToHex(digest);
        }
        catch (NoSuchAlgorithmException e) 
        {
                return "";
        }
	}
	
	public static String sha1(String str)
	{
		try 
		{
            MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
            algorithm.update(str.getBytes());
            byte[] digest = algorithm.digest();
            return byteToHex(digest);
        }
        catch (NoSuchAlgorithmException e) {
        }
        return "";
	}


    private static String byteToHex(byte[] data)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) 
        {
                // The byte is sign-extended before the shift, so masking with 0x0f keeps only the
                // high nibble; for (byte)0xAF this gives 10, and the loop's second pass takes the
                // low nibble 15, appending "af".
                int low = (b >>> 4) & 0x0f;
                for(int i = 0; ;i++)
                {
                        // first time low is "higher" and second time low is "lower" 
                        if(0 <= low && low <= 9 )
                                low = low+48;
                        else
                                low = (low-10)+97;
                        sb.append((char)low);
                        if(i>=1)
                                break;
                        low = b & 0x0f;
                }
        }
        return sb.toString();
    }
}
